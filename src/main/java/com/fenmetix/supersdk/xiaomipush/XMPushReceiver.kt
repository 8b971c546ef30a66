package com.fenmetix.supersdk.xiaomipush

import android.content.Context
import com.fenmetix.libsupersdk.util.LogUtil
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * @ description: 小米消息推送信息接收器
 *
 */
class XMPushReceiver : PushMessageReceiver() {

    /**
     * 消息透传
     */
    override fun onReceivePassThroughMessage(context: Context?, miPushMessage: MiPushMessage?) {
        // Calls the base implementation first and then only logs; the pass-through message content
        // is never read here.
        super.onReceivePassThroughMessage(context, miPushMessage)
        LogUtil.d("小米推送接收服务器传来的透传消息")
    }

    /**
     * 点击通知栏消息事件
     */
    override fun onNotificationMessageClicked(context: Context?, miPushMessage: MiPushMessage?) {
        // As with the other notification callbacks, the base class gets the message and this
        // override adds only a log line.
        super.onNotificationMessageClicked(context, miPushMessage)
        LogUtil.d("小米推送通知栏消息被点击")
    }

    /**
     * 收到通知栏消息
     */
    override fun onNotificationMessageArrived(context: Context?, miPushMessage: MiPushMessage?) {
        super.onNotificationMessageArrived(context, miPushMessage)
        LogUtil.d("小米推送收到通知栏消息")
    }

    /**
     * Handles results of commands sent to the push service; only successful "register" and
     * "set-alias" results are logged, and other commands or non-zero result codes pass silently.
     */
    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        val command = message?.command
        val arguments = message?.commandArguments
        // Takes the first command argument if there is one, so a null or empty argument list logs
        // an empty string.
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else ""
        if ("register" == command) {
            // This branch needs command to equal a non-null string, so message is non-null here
            // and !! cannot throw.
            if (message!!.resultCode == 0L) {
                LogUtil.d("小米推送注册regId：$cmdArg1")
            }
        } else if ("set-alias" == command) {
            if (message!!.resultCode == 0L) {
                LogUtil.d("小米推送设置别名：$cmdArg1")
            }
        }
    }

    /**
     * Uses the same argument extraction as onCommandResult, but only for the register command.
     */
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        val command = message?.command
        val arguments = message?.commandArguments
        val cmdArg1 = if (arguments != null && arguments.size > 0) arguments[0] else ""
        if ("register" == command) {
            // A resultCode of 0 counts as success; failed registrations are not logged.
            if (message!!.resultCode == 0L) {
                LogUtil.d("小米推送regId：$cmdArg1")
            }
        }
    }
}
