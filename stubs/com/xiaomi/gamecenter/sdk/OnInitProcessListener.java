/* Stand-in for Xiaomi's game-center SDK: the init listener. */
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
	void finishInitProcess(List<String> steps, int code);

	void onMiSplashEnd();
}
