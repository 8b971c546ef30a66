/*
 * Reads configuration from manifest meta-data through the Activity held by DataManager. With no
 * Activity set, every lookup, and so every configuration value, is null.
 */
package com.fenmetix.libsupersdk.util

import com.fenmetix.libsupersdk.manager.DataManager

/**
 * 从 manifest meta-data 读取的配置
 */
class DataHelper private constructor() {

    /** 实时上报配置; 没有 submit_realtime_switch 时为 null */
    fun getSubmitConfig(): Map<String, String?>? {
        // The switch key only decides whether a map is returned; the other three entries can still
        // be null individually.
        if (getDataByKey("submit_realtime_switch") == null) return null
        return listOf("submit_realtime_switch", "submit_url", "life_time", "repeat_time").associateWith { getDataByKey(it) }
    }

    fun getDataByKey(key: String) = DataManager.getInstance().getActivity()?.let { AndroidUtil.getAppMetaData(it, key) }

    companion object {
        private val helper = DataHelper()

        @JvmStatic
        fun instance() = helper
    }
}
