/*
 * Checks that MiCommplatform gets its app info both when Robolectric starts the manifest
 * application and when AppCreateEvent is posted. It also checks that a missing key leaves the app
 * info unset and only logs a message.
 */
package com.fenmetix.supersdk

import com.fenmetix.libsupersdk.SDKApplication
import com.fenmetix.libsupersdk.appevent.AppCreateEvent
import com.mi.milink.sdk.base.Global
import com.xiaomi.gamecenter.sdk.MiCommplatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

class AppInitTest : PluginTestBase() {

    @Test
    fun manifestApplicationInitsXiaomi() {
        assertTrue(RuntimeEnvironment.getApplication() is SDKApplication)
        assertTrue(logged("小米SDK初始化成功"))
        assertEquals("sample_xiaomi_app_key", MiCommplatform.appInfo.appKey)
        assertEquals("com.fenmetix.supersdk", Global.getPackageName())
    }

    @Test
    fun appCreateEventInitsXiaomi() {
        ShadowLog.clear()
        // Clearing the app info and logs first means the assertions show the event's own
        // initialisation.
        MiCommplatform.appInfo = null
        post(AppCreateEvent(RuntimeEnvironment.getApplication()))
        assertEquals("sample_xiaomi_app_id", MiCommplatform.appInfo.appId)
        assertTrue(logged("小米SDK初始化成功"))
    }

    @Test
    fun missingKeyOnlyLogs() {
        setMeta("XIAOMI_APP_KEY", null)
        MiCommplatform.appInfo = null
        post(AppCreateEvent(RuntimeEnvironment.getApplication()))
        // Without XIAOMI_APP_KEY nothing is initialised, and only the incomplete-parameters
        // message is logged.
        assertNull(MiCommplatform.appInfo)
        assertTrue(logged("参数不全"))
    }
}
