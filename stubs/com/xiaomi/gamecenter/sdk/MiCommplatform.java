/*
 * Stand-in for Xiaomi's game-center SDK (sign-in and billing service), which no registry serves.
 * It keeps what the plugin hands it and answers each listener at once with a code that a test may
 * set. Billing answers unpaid (-18003) unless a test sets payCode.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.mi.milink.sdk.base.Global;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.ArrayList;
import java.util.UUID;

public class MiCommplatform {

	private static final MiCommplatform INSTANCE = new MiCommplatform();

	public static MiAppInfo appInfo;

	public Activity activity;

	public int loginCode = 0;

	public MiAccountInfo account;

	public RoleData lastRoleData;

	public MiBuyInfo lastBuyInfo;

	public int payCode = -18003;

	public int exitCode = 10001;

	public static void Init(Context context, MiAppInfo info, OnInitProcessListener listener) {
		appInfo = info;
		Global.setContext(context);
		listener.finishInitProcess(new ArrayList<String>(), 0);
		listener.onMiSplashEnd();
	}

	public static MiCommplatform getInstance() {
		return INSTANCE;
	}

	public void onMainActivityCreate(Activity activity) {
		this.activity = activity;
	}

	public void onMainActivityDestory() {
		activity = null;
	}

	public void miLogin(Activity activity, OnLoginProcessListener listener) {
		account = loginCode == 0
				? new MiAccountInfo(String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits())), UUID.randomUUID().toString())
				: null;
		listener.finishLoginProcess(loginCode, account);
	}

	public void submitRoleData(Activity activity, RoleData data) {
		lastRoleData = data;
	}

	public void miUniPay(Activity activity, MiBuyInfo info, OnPayProcessListener listener) {
		lastBuyInfo = info;
		listener.finishPayProcess(payCode);
	}

	public void miAppExit(Activity activity, OnExitListner listener) {
		listener.onExit(exitCode);
	}
}
