/*
 * Runs the three server calls for login and payment through one helper, which adds appid and
 * channel and posts to SUPERSDK_URL plus a path. Every reply is handled on the main looper. Verify
 * and check results go straight to the game's callbacks, while order replies go to the caller's
 * listener as AResData.
 */
package com.fenmetix.libsupersdk.util

import com.fenmetix.libsupersdk.asdk.PaySDKCallback
import com.fenmetix.libsupersdk.asdk.UserSDKCallback
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.common.IInfoListener
import com.fenmetix.libsupersdk.constants.ErrorAction
import com.fenmetix.libsupersdk.event.LoginSuccessEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.manager.HttpManager
import com.fenmetix.libsupersdk.manager.i.IHttpListener
import com.fenmetix.libsupersdk.model.AResData
import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.libsupersdk.model.PayInfo

/**
 * 与 SuperSDK 服务器 (meta-data SUPERSDK_URL) 的登录校验、下单与订单查询
 */
object SDKUtil {

    @JvmStatic
    fun doVerifyUser(uid: String?, session: String?) {
        request("verify", mapOf("uid" to uid, "session" to session)) { reply ->
            val data = AResData(reply)
            if (data.isOk()) {
                // User info is stored before the callback and the event, so their handlers already
                // see the server's uid through getCurUID(). For example, the tests' server replies
                // with xiaomi_ plus the account uid.
                DataManager.getInstance().setUserInfo(data)
                UserSDKCallback.getInstance().loginSuccess(data["uid"])
                BusProvider.getInstance().post(LoginSuccessEvent(data["uid"]))
            } else {
                // A missing msg field appears as null in the message text.
                UserSDKCallback.getInstance().loginFail(ErrorInfo(ErrorAction.SDK_LOGIN_FAILED, "verify failed: ${data["msg"]}"))
            }
        }
    }

    @JvmStatic
    fun createOrder(paymentData: Map<String, String>, listener: IInfoListener) {
        // Adding uid last overrides any uid in paymentData; before login it is null and is sent
        // empty.
        request("order", paymentData + ("uid" to DataManager.getInstance().getCurUID())) { reply ->
            listener.onGotInfo(AResData(reply))
        }
    }

    @JvmStatic
    fun checkOrder(payInfo: PayInfo) {
        // Only orderId is sent, and success is judged by the status field alone.
        request("check", mapOf("orderId" to payInfo.orderId)) { reply ->
            val data = AResData(reply)
            if (data.isOk()) {
                PaySDKCallback.getInstance().paySuccess(payInfo.orderId)
            } else {
                PaySDKCallback.getInstance().payFail(ErrorInfo(ErrorAction.SDK_PAY_FAIL, "check order failed: ${data["msg"]}"))
            }
        }
    }

    private fun request(path: String, params: Map<String, String?>, onReply: (String?) -> Unit) {
        val dataManager = DataManager.getInstance()
        // The path is appended directly, so SUPERSDK_URL must end with a slash, as the tests set
        // it.
        val url = DataHelper.instance().getDataByKey("SUPERSDK_URL") + path
        // appid and channel are added last and win over same-named keys in params.
        val all = params + mapOf("appid" to dataManager.getAppId(), "channel" to dataManager.getAppChannelId())
        HttpManager.doSubmitRequest(dataManager.getActivity(), url, all, null, object : IHttpListener {
            override fun onResponse(response: String?) = onReply(response)

            override fun onCancelled() {
                LogUtil.d("$path cancelled")
            }
        })
    }
}
