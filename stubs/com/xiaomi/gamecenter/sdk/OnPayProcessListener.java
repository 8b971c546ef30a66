/* Stand-in for Xiaomi's game-center SDK: the pay listener. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
