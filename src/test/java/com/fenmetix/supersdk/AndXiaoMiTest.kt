/*
 * Exercises the channel plugin through the bus. Each test posts game events, lets PluginTestBase's
 * local server answer the verify, order and check calls, and then compares three things: the
 * callbacks recorded in results, the requests, and what MiCommplatform captured. Fields such as
 * mi.loginCode, mi.payCode and mi.exitCode choose what MiCommplatform reports back, so each test
 * sets them before posting.
 */
package com.fenmetix.supersdk

import com.fenmetix.libsupersdk.constants.ErrorAction
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.DestroyEvent
import com.fenmetix.libsupersdk.event.ExitEvent
import com.fenmetix.libsupersdk.event.InitEvent
import com.fenmetix.libsupersdk.event.LoginEvent
import com.fenmetix.libsupersdk.event.PayEvent
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.AResData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.json.JSONObject
import org.junit.Test

class AndXiaoMiTest : PluginTestBase() {

    /**
     * Role fields for SubmitDataEvent; zoneId is expected to fill both serverId and zoneId, and
     * zoneName both serverName and zoneName.
     */
    private val role = mapOf("roleLevel" to "3", "roleId" to "r1", "roleName" to "hero", "zoneId" to "z9", "zoneName" to "east")

    /**
     * Payment fields for PayEvent. The order reply echoes them back, so they reappear in the buy
     * info; for example, roleGrade shows up as both vip and lv.
     */
    private val payment = mapOf("orderAmount" to "6.5", "productId" to "p1", "productCount" to "2", "roleId" to "r1",
        "roleName" to "hero", "roleGrade" to "5", "roleBalance" to "100", "serverId" to "s1")
    private val failReply = """{"status":"fail","msg":"no"}"""

    /**
     * Server reply for the payment tests. The order call echoes its params with status ok and
     * orderId o1, and any other path gets checkReply.
     */
    private fun orderCreated(checkReply: String = failReply) = { path: String, params: Map<String, String> ->
        if (path == "order") JSONObject(params + ("status" to "ok") + ("orderId" to "o1")).toString() else checkReply
    }

    /**
     * Results accumulate over a test, so callers pass the running total; for example, pay(2) for
     * the second payment.
     */
    private fun pay(expectedResults: Int) {
        post(PayEvent(payment))
        waitFor { results.size == expectedResults }
    }

    @Test
    fun createAndDestroyEvents() {
        post(CreateEvent(activity))
        assertSame(activity, mi.activity)
        // The push registration logs appear only after posted main-thread work has run.
        idle()
        assertTrue(logged("小米推送注册regId："))
        assertTrue(logged("小米推送regId："))
        post(DestroyEvent())
        assertNull(mi.activity)
    }

    @Test
    fun initEventNeedsIdAndKey() {
        start()
        post(InitEvent())
        setMeta("XIAOMI_APP_KEY", null)
        post(InitEvent())
        // Removing XIAOMI_APP_KEY turns the second init into initFail with GET_SDKCONFIG_FAILED.
        assertEquals(listOf("initSuccess", "initFail ${ErrorAction.GET_SDKCONFIG_FAILED}"), results)
    }

    @Test
    fun roleDataOnlyForRoleEvents() {
        start()
        post(SubmitDataEvent(role + ("ext" to "Pay")))
        // An ext of Pay is not a role event, so no role data reaches MiCommplatform.
        assertNull(mi.lastRoleData)
        post(SubmitDataEvent(role + ("ext" to "CreateRole")))
        val data = mi.lastRoleData
        assertEquals(listOf("3", "r1", "hero", "z9", "east", "z9", "east"),
            listOf(data.level, data.roleId, data.roleName, data.serverId, data.serverName, data.zoneId, data.zoneName))
    }

    @Test
    fun exitOnlyOn10001() {
        start()
        DataManager.getInstance().setUserInfo(AResData("""{"uid":"u1"}"""))
        // Exit code 0 keeps the user and sends no callback, while 10001 clears the user and calls
        // exitPage.
        mi.exitCode = 0
        post(ExitEvent())
        assertEquals("u1", DataManager.getInstance().getCurUID())
        assertTrue(results.isEmpty())
        mi.exitCode = 10001
        post(ExitEvent())
        assertNull(DataManager.getInstance().getCurUID())
        assertEquals(listOf("exitPage"), results)
    }

    @Test
    fun loginVerifiesThenSetsPushAlias() {
        start()
        // Builds the verified uid from the channel and uid params, so the expected uid is xiaomi_
        // plus the account uid.
        reply = { _, params -> """{"status":"ok","uid":"${params["channel"]}_${params["uid"]}"}""" }
        post(LoginEvent())
        waitFor { results.isNotEmpty() }
        // Expects exactly one request, the verify call, carrying MiCommplatform's account uid and
        // session id.
        val (path, params) = requests.single()
        assertEquals(listOf("verify", mi.account.uid, mi.account.sessionId), listOf(path, params["uid"], params["session"]))
        val uid = "xiaomi_" + mi.account.uid
        assertEquals(listOf("loginSuccess $uid"), results)
        assertEquals(uid, DataManager.getInstance().getCurUID())
        // Setting the push alias follows loginSuccess on the main looper, hence the extra idle.
        idle()
        assertTrue(logged("小米推送设置别名：$uid"))
    }

    @Test
    fun loginResultCodes() {
        start()
        for (code in listOf(-12, -102, -7, -18006)) {
            mi.loginCode = code
            post(LoginEvent())
        }
        val fail = ErrorAction.SDK_LOGIN_FAILED
        // Four codes give three results: -12 cancels, -102 and -7 fail with different messages,
        // and -18006 yields no callback. None of them reaches the server.
        assertEquals(listOf("loginCancel", "loginFail $fail 小米登录失败!", "loginFail $fail 小米登录失败,code:-7"), results)
        assertTrue(requests.isEmpty())
        mi.loginCode = 0
        reply = { _, _ -> failReply }
        post(LoginEvent())
        // The earlier three results remain, so the failed verify is the fourth.
        waitFor { results.size == 4 }
        assertTrue(results[3].startsWith("loginFail $fail"))
    }

    @Test
    fun payInAmountAndCodeModes() {
        start()
        DataManager.getInstance().setUserInfo(AResData("""{"uid":"xiaomi_7"}"""))
        reply = orderCreated()
        // Expects one result because the default payCode -18003 reports a failure after the order
        // succeeds.
        pay(1)
        assertEquals("xiaomi_7", requests[0].second["uid"])
        var buy = mi.lastBuyInfo
        // From orderAmount 6.5, amount mode expects 7, with the orderId used as both cpOrderId and
        // cpUserInfo.
        assertEquals(listOf(7, "o1", "o1"), listOf(buy.amount, buy.cpOrderId, buy.cpUserInfo))
        assertEquals(listOf("100", "5", "5", "hero", "hero", "r1", "s1"),
            listOf("balance", "vip", "lv", "partyName", "roleName", "roleId", "serverName").map { buy.extraInfo.getString(it) })
        // XIAOMI_PAY_TYPE 1 switches to code mode: productId and productCount are sent, amount is
        // 0, and there is no extra info.
        setMeta("XIAOMI_PAY_TYPE", "1")
        pay(2)
        buy = mi.lastBuyInfo
        assertEquals(listOf("o1", "p1", 2, 0, null), listOf(buy.cpOrderId, buy.productCode, buy.count, buy.amount, buy.extraInfo))
    }

    @Test
    fun orderFailureSkipsXiaomiPay() {
        start()
        reply = { _, _ -> failReply }
        pay(1)
        // A failing order reply ends the payment with GET_ORDERID_ERROR before MiCommplatform is
        // asked to pay.
        assertEquals(listOf("payFail ${ErrorAction.GET_ORDERID_ERROR}"), results)
        assertNull(mi.lastBuyInfo)
    }

    @Test
    fun payResultCodes() {
        start()
        mi.payCode = 0
        reply = orderCreated("""{"status":"ok"}""")
        pay(1)
        // With payCode 0, the order is checked on the server, and the ok check reply gives
        // paySuccess.
        assertEquals(listOf("check", "o1"), listOf(requests.last().first, requests.last().second["orderId"]))
        reply = orderCreated()
        pay(2)
        mi.payCode = -18004
        pay(3)
        mi.payCode = -18003
        pay(4)
        val fail = "payFail ${ErrorAction.SDK_PAY_FAIL}"
        // Code 0 with a failing check gives payFail, -18004 gives payCancel, and -18003 gives
        // payFail.
        assertEquals(listOf("paySuccess o1", fail, "payCancel", fail), results)
    }
}
