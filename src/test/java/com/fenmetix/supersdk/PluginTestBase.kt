/*
 * Sets up each plugin test the way a game would. It starts a local HTTP server that records every
 * request and answers with reply, points the meta-data URLs at that server, installs callbacks
 * that append to results, and puts a new Activity in DataManager. Tests then post events and drive
 * the main looper with idle or waitFor, because HTTP replies come back on it.
 */
package com.fenmetix.supersdk

import android.app.Activity
import android.os.Looper
import com.fenmetix.libsupersdk.asdk.PaySDKCallback
import com.fenmetix.libsupersdk.asdk.UserSDKCallback
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.supersdk.application.AndXiaoMiApplication
import com.fenmetix.supersdk.plugin.AndXiaoMi
import com.fenmetix.supersdk.plugin.SubmitBigData
import com.sun.net.httpserver.HttpServer
import com.xiaomi.gamecenter.sdk.MiCommplatform
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList

/** The game's part: the plugin objects built once on the main thread, an Activity, callbacks that record. */
@RunWith(RobolectricTestRunner::class)
abstract class PluginTestBase {
    companion object {
        /**
         * Lazy in the companion, so the plugins are constructed on first access in setUpGame and
         * reused by later tests instead of being built again.
         */
        val plugins by lazy { listOf(AndXiaoMiApplication(), AndXiaoMi(), SubmitBigData()) }
    }

    val results = CopyOnWriteArrayList<String>()
    /**
     * Each entry is the path without its leading slash plus the decoded form fields. The server
     * thread appends while the test thread reads, hence the concurrent list.
     */
    val requests = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
    /**
     * Decides the reply body from the path and params. Tests replace it; the default answers
     * status ok to everything.
     */
    var reply: (String, Map<String, String>) -> String = { _, _ -> """{"status":"ok"}""" }
    val mi: MiCommplatform = MiCommplatform.getInstance()
    lateinit var activity: Activity
    /**
     * Port 0 lets the system choose a free port, which is read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @Before
    fun setUpGame() {
        // Only values are URL-decoded, and keys are used as sent. Empty pieces are dropped, so an
        // empty body yields no fields.
        server.createContext("/") { ex ->
            val params = ex.requestBody.reader().readText().split("&").filter { it.isNotEmpty() }
                .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
            val path = ex.requestURI.path.trimStart('/')
            requests += path to params
            val body = reply(path, params).toByteArray()
            // Always returns status 200, so failures are expressed only through the reply's status
            // field.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        // Ends with a slash because SDKUtil appends the path, e.g. verify, directly.
        setMeta("SUPERSDK_URL", "http://127.0.0.1:${server.address.port}/")
        setMeta("submit_url", "http://127.0.0.1:${server.address.port}/submit")
        // Per-test defaults: login succeeds, payment reports -18003 (a payFail), exit uses 10001,
        // and nothing has been captured yet.
        mi.loginCode = 0; mi.payCode = -18003; mi.exitCode = 10001; mi.lastRoleData = null; mi.lastBuyInfo = null
        UserSDKCallback.setInstance(object : UserSDKCallback() {
            override fun initSuccess() { results += "initSuccess" }
            // initFail and payFail record only the action code; loginFail also records the
            // message.
            override fun initFail(error: ErrorInfo) { results += "initFail ${error.action}" }
            override fun loginSuccess(uid: String?) { results += "loginSuccess $uid" }
            override fun loginFail(error: ErrorInfo) { results += "loginFail ${error.action} ${error.msg}" }
            override fun loginCancel() { results += "loginCancel" }
            override fun exitPage() { results += "exitPage" }
        })
        PaySDKCallback.setInstance(object : PaySDKCallback() {
            override fun paySuccess(orderId: String?) { results += "paySuccess $orderId" }
            override fun payFail(error: ErrorInfo) { results += "payFail ${error.action}" }
            override fun payCancel() { results += "payCancel" }
        })
        // Touching plugins constructs them on the first test only.
        plugins
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DataManager.getInstance().setActivity(activity)
        // DataManager is a process-wide singleton, so the previous test's user must be cleared.
        DataManager.getInstance().setUserInfo(null)
    }

    /** The game's CreateEvent, which the plugin needs before any other event. */
    fun start() {
        post(CreateEvent(activity))
        idle()
        // Clearing logs after creation leaves only the test's own lines for logged().
        ShadowLog.clear()
    }

    fun post(event: Any) = BusProvider.getInstance().post(event)

    @After
    fun stopServer() = server.stop(0)

    fun setMeta(key: String, value: String?) {
        val app = RuntimeEnvironment.getApplication()
        // Edits the meta-data Robolectric serves for this package, which
        // AndroidUtil.getAppMetaData reads; null removes the key.
        val meta = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
        if (value == null) meta.remove(key) else meta.putString(key, value)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Only the SuperSDK tag is searched, which LogUtil.d uses; LogUtil.e logs under the caller's
     * tag.
     */
    fun logged(text: String) = ShadowLog.getLogsForTag("SuperSDK").any { text in it.msg }

    /** Runs the main looper until the condition holds, for replies that come back from the HTTP thread. */
    fun waitFor(condition: () -> Boolean) {
        // Runs up to 500 rounds of idle plus 10 ms, about five seconds, before failing with the
        // recorded state.
        repeat(500) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out; results $results, requests $requests")
    }
}
