package com.fenmetix.supersdk

import com.fenmetix.libsupersdk.constants.ErrorAction
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.DestroyEvent
import com.fenmetix.libsupersdk.event.ExitEvent
import com.fenmetix.libsupersdk.event.InitEvent
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.AResData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class AndXiaoMiTest : PluginTestBase() {

    private val role = mapOf("roleLevel" to "3", "roleId" to "r1", "roleName" to "hero", "zoneId" to "z9", "zoneName" to "east")

    @Test
    fun createAndDestroyEvents() {
        post(CreateEvent(activity))
        assertSame(activity, mi.activity)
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
        assertEquals(listOf("initSuccess", "initFail ${ErrorAction.GET_SDKCONFIG_FAILED}"), results)
    }

    @Test
    fun roleDataOnlyForRoleEvents() {
        start()
        post(SubmitDataEvent(role + ("ext" to "Pay")))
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
        mi.exitCode = 0
        post(ExitEvent())
        assertEquals("u1", DataManager.getInstance().getCurUID())
        assertTrue(results.isEmpty())
        mi.exitCode = 10001
        post(ExitEvent())
        assertNull(DataManager.getInstance().getCurUID())
        assertEquals(listOf("exitPage"), results)
    }
}
