/*
 * Holds the process-wide receiver for init, login and exit results. Each result is delivered to
 * whatever getInstance() returns at that moment, so replacing the callback with setInstance
 * affects only results delivered afterwards. The default logs each call.
 */
package com.fenmetix.libsupersdk.asdk

import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.libsupersdk.util.LogUtil

/**
 * 用户相关结果的回调; 游戏通过 setInstance 装入自己的实现, 默认实现只打日志
 */
open class UserSDKCallback {
    open fun initSuccess() = LogUtil.d("initSuccess")
    open fun initFail(error: ErrorInfo) = LogUtil.d("initFail $error")
    open fun loginSuccess(uid: String?) = LogUtil.d("loginSuccess $uid")
    open fun loginFail(error: ErrorInfo) = LogUtil.d("loginFail $error")
    open fun loginCancel() = LogUtil.d("loginCancel")
    open fun exitPage() = LogUtil.d("exitPage")

    companion object {
        private var instance = UserSDKCallback()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setInstance(callback: UserSDKCallback) {
            instance = callback
        }
    }
}
