/*
 * Initializes the Xiaomi game platform when the application process starts, using the app id and
 * key read from manifest meta-data under the names in SDKConfig. Init runs only when both values
 * are non-empty; otherwise it just logs. The listener callbacks only log as well.
 */
package com.fenmetix.libsupersdk

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.supersdk.config.SDKConfig
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnInitProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo

open class SDKApplication :Application(){
    override fun onCreate() {
        super.onCreate()


        var appid  =  AndroidUtil.getAppMetaData(this@SDKApplication, SDKConfig.APP_ID)

        var appKey  =  AndroidUtil.getAppMetaData(this@SDKApplication, SDKConfig.APP_KEY)

        // TextUtils.isEmpty treats null and an empty value alike, so a missing meta-data entry
        // also lands in the else branch.
        if(!TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(appKey)){
            val appInfo= MiAppInfo()
            appInfo.setAppId(appid)
            appInfo.setAppKey(appKey)
            MiCommplatform.Init(this, appInfo, object : OnInitProcessListener{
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
