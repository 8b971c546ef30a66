/*
 * Process-wide holder for the game's Activity and the verified user reply. The Activity is the
 * context DataHelper uses to read manifest meta-data, so the app id, channel id and device id are
 * all null until setActivity is called.
 */
package com.fenmetix.libsupersdk.manager

import android.app.Activity
import android.provider.Settings
import com.fenmetix.libsupersdk.model.AResData
import com.fenmetix.libsupersdk.util.DataHelper

/**
 * 游戏的 Activity (游戏在发 CreateEvent 前设置) 与登录后的用户信息
 */
class DataManager private constructor() {

    private var activity: Activity? = null

    private var userInfo: AResData? = null

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun getActivity() = activity

    fun setUserInfo(userInfo: AResData?) {
        this.userInfo = userInfo
    }

    /**
     * Returns the uid field of the stored server reply, not the uid that login started with. It is
     * null before login and after setUserInfo(null).
     */
    fun getCurUID() = userInfo?.get("uid")

    fun getAppId() = DataHelper.instance().getDataByKey("SUPERSDK_APP_ID")

    fun getAppChannelId() = DataHelper.instance().getDataByKey("SUPERSDK_CHANNEL_ID")

    fun getDeviceId(): String? = activity?.let { Settings.Secure.getString(it.contentResolver, Settings.Secure.ANDROID_ID) }

    /**
     * Returns exactly the same value as getDeviceId.
     */
    fun getRyDeviceId() = getDeviceId()

    companion object {
        private val manager = DataManager()

        @JvmStatic
        fun getInstance() = manager
    }
}
