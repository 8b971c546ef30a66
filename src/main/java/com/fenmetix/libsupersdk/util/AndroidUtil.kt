package com.fenmetix.libsupersdk.util

import android.content.Context
import android.content.pm.PackageManager

object AndroidUtil {
    /**
     * application 的 meta-data 值; aapt 把 "1", "true" 之类存为带类型的值, 所以用 get 再 toString
     */
    @JvmStatic
    fun getAppMetaData(context: Context, key: String): String? {
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return appInfo.metaData?.get(key)?.toString()
    }
}
