/* Stand-in for Xiaomi's milink base: the package of the context that MiCommplatform.Init was given. */
package com.mi.milink.sdk.base;

import android.content.Context;

public class Global {
	private static Context context;

	public static void setContext(Context c) { context = c; }

	public static String getPackageName() {
		return context == null ? null : context.getPackageName();
	}
}
