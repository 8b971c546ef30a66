/*
 * Sends one broadcast of each push kind to the app's own package, then after idle() checks the log
 * for each handler's expected line.
 */
package com.fenmetix.supersdk

import android.content.Intent
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.Serializable

class XMPushReceiverTest : PluginTestBase() {

    /**
     * The message rides as a Serializable extra that the receiver casts by kind.
     */
    private fun send(kind: String, message: Serializable) = activity.sendBroadcast(
        Intent(PushMessageReceiver.ACTION).setPackage(activity.packageName)
            .putExtra(PushMessageReceiver.KIND, kind).putExtra(PushMessageReceiver.MESSAGE, message))

    @Test
    fun pushBroadcastsReachTheirHandlers() {
        send(PushMessageReceiver.KIND_PASS_THROUGH, MiPushMessage())
        send(PushMessageReceiver.KIND_ARRIVED, MiPushMessage())
        send(PushMessageReceiver.KIND_CLICKED, MiPushMessage())
        // Commands must carry a MiPushCommandMessage, because the receiver casts to it.
        send(PushMessageReceiver.KIND_COMMAND, MiPushCommandMessage("set-alias", listOf("alias1"), 0))
        // sendBroadcast only queues delivery, so the checks follow idle().
        idle()
        assertTrue(logged("透传消息"))
        assertTrue(logged("收到通知栏消息"))
        assertTrue(logged("通知栏消息被点击"))
        assertTrue(logged("设置别名：alias1"))
    }
}
