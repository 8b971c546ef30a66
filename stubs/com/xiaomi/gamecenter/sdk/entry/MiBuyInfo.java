/* Stand-in for Xiaomi's game-center SDK: what a pay asks for. */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Bundle;

public class MiBuyInfo {
	public String cpOrderId, cpUserInfo, productCode;
	public int amount, count;
	public Bundle extraInfo;

	public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }

	public void setCpUserInfo(String cpUserInfo) { this.cpUserInfo = cpUserInfo; }

	public void setAmount(int amount) { this.amount = amount; }

	public void setExtraInfo(Bundle extraInfo) { this.extraInfo = extraInfo; }

	public void setProductCode(String productCode) { this.productCode = productCode; }

	public void setCount(int count) { this.count = count; }
}
