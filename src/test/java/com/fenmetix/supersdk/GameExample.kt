/*
 * Plays one whole game session in order, from application creation to destroy, printing each
 * posted event and each callback answer. The console output therefore shows how the plugin
 * responds at every step, while the run itself asserts nothing.
 */
package com.fenmetix.supersdk

import android.app.Activity
import android.os.Looper
import com.fenmetix.libsupersdk.appevent.AppCreateEvent
import com.fenmetix.libsupersdk.asdk.PaySDKCallback
import com.fenmetix.libsupersdk.asdk.UserSDKCallback
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.DestroyEvent
import com.fenmetix.libsupersdk.event.ExitEvent
import com.fenmetix.libsupersdk.event.InitEvent
import com.fenmetix.libsupersdk.event.LoginEvent
import com.fenmetix.libsupersdk.event.PayEvent
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.supersdk.application.AndXiaoMiApplication
import com.fenmetix.supersdk.plugin.AndXiaoMi
import com.fenmetix.supersdk.plugin.SubmitBigData
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * The start: a game's part, run under Robolectric as the host, against stubs/supersdk_server.py
 * started beforehand. Not in the default test run: mvn -B test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner::class)
class GameExample {

    /**
     * Running count of callback answers; the conditions passed to post compare against it.
     */
    private var answers = 0

    private fun answer(text: String) {
        println("   <- $text")
        answers++
    }

    /** Posts the event and runs the main looper until the plugin has answered, or a while has passed. */
    private fun post(event: Any, answered: () -> Boolean = { true }) {
        println("-> ${event.javaClass.simpleName}")
        BusProvider.getInstance().post(event)
        // Tries up to 300 rounds with 10 ms sleeps. If the condition never holds it just moves on,
        // so a failed step shows only in the printout.
        repeat(300) {
            // Replies and their callbacks arrive through the main looper, which runs only when
            // idled here.
            shadowOf(Looper.getMainLooper()).idle()
            if (answered()) return
            Thread.sleep(10)
        }
    }

    /**
     * Counts rather than tests for presence, because the same report log is expected twice.
     */
    private fun logged(text: String) = ShadowLog.getLogsForTag("SuperSDK").count { text in it.msg }

    @Test
    fun run() {
        // Sends Robolectric's captured logs to the console alongside the answers.
        ShadowLog.stream = System.out
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Activity must be set before any event, because meta-data lookups go through it.
        DataManager.getInstance().setActivity(activity)
        UserSDKCallback.setInstance(object : UserSDKCallback() {
            override fun initSuccess() = answer("initSuccess")
            override fun initFail(error: ErrorInfo) = answer("initFail $error")
            override fun loginSuccess(uid: String?) = answer("loginSuccess $uid")
            override fun loginFail(error: ErrorInfo) = answer("loginFail $error")
            override fun loginCancel() = answer("loginCancel")
            override fun exitPage() = answer("exitPage")
        })
        PaySDKCallback.setInstance(object : PaySDKCallback() {
            override fun paySuccess(orderId: String?) = answer("paySuccess $orderId")
            override fun payFail(error: ErrorInfo) = answer("payFail $error")
            override fun payCancel() = answer("payCancel")
        })
        // The plugin objects are built after the callbacks are installed and before the first
        // event.
        AndXiaoMiApplication()
        AndXiaoMi()
        SubmitBigData()

        post(AppCreateEvent(activity.application))
        post(CreateEvent(activity))
        post(InitEvent())
        // Two answers by now means initSuccess plus the login result, and one alias log line shows
        // the push alias was set.
        post(LoginEvent()) { answers == 2 && logged("设置别名") == 1 }
        val role = mapOf("roleId" to "r1", "roleName" to "hero", "roleLevel" to "1", "zoneId" to "1", "zoneName" to "zone 1")
        // Each role report is awaited by the number of report log lines, first 1 and then 2.
        post(SubmitDataEvent(role + ("ext" to "CreateRole"))) { logged("实时上报数据") == 1 }
        post(SubmitDataEvent(role + ("ext" to "login"))) { logged("实时上报数据") == 2 }
        // Adds order and balance fields to the role fields and waits for the third answer.
        post(PayEvent(role + mapOf("orderAmount" to "6", "roleGrade" to "1", "roleBalance" to "0", "serverId" to "1"))) { answers == 3 }
        // Exit and destroy are not awaited.
        post(ExitEvent())
        post(DestroyEvent())
        // AndXiaoMiTest expects DestroyEvent to clear this Activity.
        println("   Xiaomi's Activity after DestroyEvent: ${com.xiaomi.gamecenter.sdk.MiCommplatform.getInstance().activity}")
    }
}
