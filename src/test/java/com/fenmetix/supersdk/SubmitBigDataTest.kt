/*
 * Checks the plugin's real-time reports to submit_url: which events are sent and how they are
 * signed, the off switch, resending after a failed reply, and holding reports while offline. Timed
 * resends are driven by advancing Robolectric's looper clock with idleFor.
 */
package com.fenmetix.supersdk

import android.net.ConnectivityManager
import android.os.Looper
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.AResData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.math.BigInteger
import java.security.MessageDigest
import java.time.Duration

/** The plugin's classes are instrumented so that their System.currentTimeMillis() is Robolectric's clock. */
@Config(instrumentedPackages = ["com.fenmetix.supersdk.plugin"])
class SubmitBigDataTest : PluginTestBase() {

    private val role = mapOf("zoneId" to "z9", "roleId" to "r1", "orderId" to "o1", "orderAmount" to "6")

    private fun submit(ext: String) = post(SubmitDataEvent(role + ("ext" to ext)))

    private fun idleFor(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /**
     * A signum of 1 and %032x keep leading zeros, matching the two hex digits per byte that
     * EncryptUtil.generateSign produces.
     */
    private fun md5(text: String) = "%032x".format(BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    @Test
    fun roleLoginAndPayAreReportedSigned() {
        start()
        DataManager.getInstance().setUserInfo(AResData("""{"uid":"xiaomi_7"}"""))
        for (ext in listOf("CreateRole", "login", "Pay")) submit(ext)
        waitFor { requests.size == 3 }
        // Compared as a set, so the order in which the three reports arrive does not matter.
        assertEquals(setOf("REGIST", "LOGIN", "PAY"), requests.map { it.second["type"] }.toSet())
        val pay = requests.single { it.second["type"] == "PAY" }.second
        // supersdkuid is the current user's uid, and appid and channel come from meta-data.
        assertEquals(listOf("o1", "6", "xiaomi_7", "z9", "r1", "sample_app", "xiaomi"),
            listOf("orderid", "amount", "supersdkuid", "zone", "playerid", "appid", "channel").map { pay[it] })
        for ((path, params) in requests) {
            // Rebuilds the signed text the way EncryptUtil.generateSign does: every field except
            // sign, sorted by key, joined as k=v with &, then the secret appended.
            val fields = (params - "sign").toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
            assertEquals("submit", path)
            assertEquals(md5(fields + "SIGN_SECRET_PLACEHOLDER"), params["sign"])
        }
        // Ten minutes later there are still three requests, so successful reports are not resent;
        // the sleep lets any late request thread finish.
        idleFor(600)
        Thread.sleep(200)
        idle()
        assertEquals(3, requests.size)
    }

    @Test
    fun switchOffSendsNothing() {
        start()
        // Set after start, the false switch stops the report before any request and logs that the
        // switch is off.
        setMeta("submit_realtime_switch", "false")
        submit("login")
        assertTrue(requests.isEmpty())
        assertTrue(logged("开关关闭"))
    }

    @Test
    fun failedReportIsResentUntilLifeTime() {
        start()
        setMeta("life_time", "100")
        setMeta("repeat_time", "60")
        // Every report fails, so the plugin resends it.
        reply = { _, _ -> """{"status":"fail"}""" }
        submit("login")
        val failures = { ShadowLog.getLogsForTag("SuperSDK").count { "实时上报数据失败" in it.msg } }
        waitFor { failures() == 1 }
        // With repeat_time 60, nothing is resent at 59 seconds; the second attempt comes at 60
        // seconds and the third at 120.
        idleFor(59)
        assertEquals(1, requests.size)
        idleFor(1)
        waitFor { failures() == 2 }
        idleFor(60)
        waitFor { failures() == 3 }
        // No fourth attempt follows, and the resent fields equal the first attempt's, sign
        // included.
        idleFor(600)
        Thread.sleep(200)
        idle()
        assertEquals(3, requests.size)
        assertEquals(requests[0].second, requests[2].second)
    }

    @Test
    fun offlineGoesToRetryWithoutRequest() {
        start()
        val manager = activity.getSystemService(ConnectivityManager::class.java)!!
        val connectivity = shadowOf(manager)
        val online = manager.activeNetworkInfo
        // With no active network, HttpManager.isOnline returns false, so nothing is sent.
        connectivity.setActiveNetworkInfo(null)
        submit("CreateRole")
        assertTrue(requests.isEmpty())
        connectivity.setActiveNetworkInfo(online)
        // Once the network is back, advancing 60 seconds sends the held report exactly once.
        idleFor(60)
        waitFor { requests.size == 1 }
    }
}
