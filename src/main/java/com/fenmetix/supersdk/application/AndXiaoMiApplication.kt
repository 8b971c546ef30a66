/*
 * Performs the same Xiaomi platform init as SDKApplication, but an AppCreateEvent on the shared
 * bus triggers it instead of an Application subclass. Construction registers the instance with
 * BusProvider. create then reads the app id and key from the event's application meta-data, and it
 * calls MiCommplatform.Init only when both are non-empty.
 */
package com.fenmetix.supersdk.application

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.fenmetix.libsupersdk.appevent.AppCreateEvent
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.supersdk.config.SDKConfig
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnInitProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo

// 在Application创建事件中初始化小米SDK
open class AndXiaoMiApplication{
    init {
        // Registration happens only when the object is constructed on the main thread; built on
        // any other thread, it is never registered and create never runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BusProvider.getInstance().register(this)
        }
    }
    @Subscribe
    fun create(event: AppCreateEvent){

        var appContext =  event.application
        var appid  =  AndroidUtil.getAppMetaData(appContext, SDKConfig.APP_ID)

        var appKey  =  AndroidUtil.getAppMetaData(appContext, SDKConfig.APP_KEY)

        if(!TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(appKey)){
            val appInfo= MiAppInfo()
            appInfo.setAppId(appid)
            appInfo.setAppKey(appKey)
            MiCommplatform.Init(appContext, appInfo, object : OnInitProcessListener{
                override fun onMiSplashEnd() {
                    Log.d("SuperSDK","小米闪屏页结束回调")
                }

                override fun finishInitProcess(steps: MutableList<String>?, code: Int){
                    Log.d("SuperSDK","小米SDK初始化成功")
                }
            })

        }else{
            Log.d("SuperSDK","参数不全，检查manifest文件")
        }
    }

}
