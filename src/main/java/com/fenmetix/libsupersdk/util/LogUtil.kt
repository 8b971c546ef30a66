/*
 * Logs through android.util.Log: d always uses the SuperSDK tag, while e takes the caller's tag.
 */
package com.fenmetix.libsupersdk.util

import android.util.Log

object LogUtil {
    private const val TAG = "SuperSDK"

    @JvmStatic
    fun d(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "")
    }
}
