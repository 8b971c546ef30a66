/*
 * Holds the process-wide receiver for payment results. SDKUtil looks it up with getInstance() at
 * the moment each result arrives, so a callback installed with setInstance receives every later
 * result. The default only logs.
 */
package com.fenmetix.libsupersdk.asdk

import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.libsupersdk.util.LogUtil

/**
 * 支付结果的回调; 游戏通过 setInstance 装入自己的实现, 默认实现只打日志
 */
open class PaySDKCallback {
    open fun paySuccess(orderId: String?) = LogUtil.d("paySuccess $orderId")
    open fun payFail(error: ErrorInfo) = LogUtil.d("payFail $error")
    open fun payCancel() = LogUtil.d("payCancel")

    companion object {
        private var instance = PaySDKCallback()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setInstance(callback: PaySDKCallback) {
            instance = callback
        }
    }
}
