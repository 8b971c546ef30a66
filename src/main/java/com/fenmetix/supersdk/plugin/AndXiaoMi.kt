/*
 * Bridges the shared SuperSDK event bus to the Xiaomi game SDK: each @Subscribe method handles one
 * lifecycle, user or payment event and reports outcomes through UserSDKCallback or PaySDKCallback.
 * CreateEvent must arrive first, because it stores the Activity that every later handler passes to
 * Xiaomi calls. Login hands the Xiaomi uid and session to SDKUtil for verification. Payment first
 * creates an order through SDKUtil, then fills a MiBuyInfo in product-code or amount mode
 * depending on manifest meta-data, and passes a successful result on to SDKUtil.checkOrder.
 */
package com.fenmetix.supersdk.plugin

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.text.TextUtils
import com.fenmetix.libsupersdk.asdk.PaySDKCallback
import com.fenmetix.libsupersdk.asdk.UserSDKCallback
import com.fenmetix.libsupersdk.bus.BusProvider
import com.fenmetix.libsupersdk.bus.Subscribe
import com.fenmetix.libsupersdk.common.IInfoListener
import com.fenmetix.libsupersdk.constants.ErrorAction
import com.fenmetix.libsupersdk.event.CreateEvent
import com.fenmetix.libsupersdk.event.DestroyEvent
import com.fenmetix.libsupersdk.event.ExitEvent
import com.fenmetix.libsupersdk.event.InitEvent
import com.fenmetix.libsupersdk.event.LoginEvent
import com.fenmetix.libsupersdk.event.LoginSuccessEvent
import com.fenmetix.libsupersdk.event.PayEvent
import com.fenmetix.libsupersdk.event.SubmitDataEvent
import com.fenmetix.libsupersdk.manager.DataManager
import com.fenmetix.libsupersdk.model.AResData
import com.fenmetix.libsupersdk.model.ErrorInfo
import com.fenmetix.libsupersdk.model.PayInfo
import com.fenmetix.libsupersdk.util.AndroidUtil
import com.fenmetix.libsupersdk.util.LogUtil
import com.fenmetix.libsupersdk.util.SDKUtil
import com.fenmetix.supersdk.config.SDKConfig
import com.mi.milink.sdk.base.Global
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnExitListner
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.RoleData
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import com.xiaomi.mipush.sdk.MiPushClient
import kotlin.math.roundToInt

class AndXiaoMi{

    /**
     * Only create sets this; any handler that runs before a CreateEvent throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mActivity:Activity

    init {
        // The object subscribes to the bus only when constructed on the main thread; otherwise no
        // handler in this class ever fires.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            BusProvider.getInstance().register(this)
        }
    }
    @Subscribe
    fun create(event: CreateEvent){
        // The event's context must be an Activity, or this cast throws ClassCastException.
        mActivity =  event.context as Activity
        MiCommplatform.getInstance().onMainActivityCreate(mActivity)
        //初始化service等
        var appid  =  AndroidUtil.getAppMetaData(mActivity, SDKConfig.APP_ID)

        var appKey  =  AndroidUtil.getAppMetaData(mActivity, SDKConfig.APP_KEY)

        // Push registration needs both meta-data values and the main process; if any check fails,
        // it is skipped silently.
        if (shouldInit() && !TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appKey)) {
            MiPushClient.registerPush(mActivity, appid, appKey);
        }
    }

    @Subscribe
    fun destroy(event: DestroyEvent){
        /* 通知SDK主Activity销毁。*/
        MiCommplatform.getInstance().onMainActivityDestory()
    }

    // 仅在主进程中注册推送
    private fun shouldInit(): Boolean {
        // Returns true only when the running-process list holds this pid under a name equal to the
        // package name, which is the default name of an app's main process; a secondary process
        // fails the name match.
        val am = mActivity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = am.runningAppProcesses
        val mainProcessName = Global.getPackageName()
        val myPid = Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }


    /*初始化*/
    @Subscribe
    fun init(initEvent: InitEvent){

        var appid  =  AndroidUtil.getAppMetaData(mActivity, SDKConfig.APP_ID)

        var appKey  =  AndroidUtil.getAppMetaData(mActivity, SDKConfig.APP_KEY)
        // Only the presence of both meta-data values decides the result here; MiCommplatform.Init
        // itself is called from SDKApplication or AndXiaoMiApplication.
        if(!TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(appKey)) {
            UserSDKCallback.getInstance().initSuccess();
        }else{
            UserSDKCallback.getInstance().initFail(ErrorInfo(ErrorAction.GET_SDKCONFIG_FAILED,"小米初始化失败，请检查参数"))

        }
    }

    /*登录*/
    @Subscribe
    fun login(loginEvent: LoginEvent){

        MiCommplatform.getInstance().miLogin(mActivity,object : OnLoginProcessListener{
            override fun finishLoginProcess(code: Int, userInfo:  MiAccountInfo?) {
                // Result codes map to outcomes: 0 starts server-side verification, and the
                // in-progress code only logs and reports nothing. -12 reports a cancel. -102 and
                // every other code report a login failure, and the latter include the code in the
                // message.
                when(code){
                0 -> {
                    // A null userInfo passes a null uid and session on to doVerifyUser.
                    SDKUtil.doVerifyUser(userInfo?.uid,userInfo?.sessionId)
                }
                -18006 -> {
                    LogUtil.d("登录中...")
                }
                -102 ->{
                    UserSDKCallback.getInstance().loginFail(ErrorInfo(ErrorAction.SDK_LOGIN_FAILED,"小米登录失败!"))
                }
                -12 ->{//用户取消登录
                    UserSDKCallback.getInstance().loginCancel()
                }
                else -> {
                    UserSDKCallback.getInstance().loginFail(ErrorInfo(ErrorAction.SDK_LOGIN_FAILED,"小米登录失败,code:$code"))
                }
                }
            }

        })

    }
    /*登录成功*/
    @Subscribe
    fun loginSuccess(event:LoginSuccessEvent){
        // Binds the push alias to the SuperSDK uid once login has succeeded.
        MiPushClient.setAlias(mActivity, event.supersdkUid, null);
    }
    /*提交角色数据*/
    @Subscribe
    fun submit(event:SubmitDataEvent){
        val roleInfo = event.data
        // Role data goes to Xiaomi only when ext is CreateRole, login or LevelUp; a missing ext or
        // any other value does nothing.
        if(roleInfo.containsKey("ext")){
            when(roleInfo["ext"]){
                "CreateRole","login","LevelUp" ->{
                    val data = RoleData()
                    data.setLevel(roleInfo["roleLevel"])
                    data.setRoleId(roleInfo["roleId"])
                    data.setRoleName(roleInfo["roleName"])
                    // zoneId and zoneName fill both the server and the zone fields of RoleData.
                    data.setServerId(roleInfo["zoneId"])
                    data.setServerName(roleInfo["zoneName"])
                    data.setZoneId(roleInfo["zoneId"])
                    data.setZoneName(roleInfo["zoneName"])
                    MiCommplatform.getInstance().submitRoleData(mActivity, data)
                }
            }
        }
    }
    /*支付*/
    @Subscribe
    fun pay(payEvent: PayEvent){
        // An order is created first; only an ok PayInfo reaches doPay. Otherwise payFail reports
        // GET_ORDERID_ERROR and the Xiaomi payment UI never opens.
        SDKUtil.createOrder(payEvent.paymentData, object : IInfoListener {
            override fun onGotInfo(data: AResData?) {
                var payInfo = PayInfo(data)
                if(payInfo.isOk){
                    doPay(payInfo)
                }else{
                    PaySDKCallback.getInstance().payFail(ErrorInfo(ErrorAction.GET_ORDERID_ERROR,"create order failed"))
                }

            }
        })
    }
    private fun doPay( payInfo:PayInfo) {

        var payType  =  AndroidUtil.getAppMetaData(mActivity, SDKConfig.PAY_TYPE)

        var buy= MiBuyInfo()
        // A pay-type meta-data value equal to PAY_TYPE_CODE selects product-code mode; any other
        // value, or none, falls back to amount mode.
        if(SDKConfig.PAY_TYPE_CODE.equals(payType)){
            setPayCodeInfo(payInfo,buy)
        }else{
            setPayAmountInfo(payInfo,buy)
        }

        MiCommplatform.getInstance().miUniPay(mActivity, buy, object : OnPayProcessListener {
            override fun finishPayProcess(code: Int) {
                when (code) {
                    // Success is not reported here: the order goes to SDKUtil.checkOrder. Error,
                    // in-progress and unknown codes report payFail, and -18004 reports a cancel.
                    0 -> {
                        SDKUtil.checkOrder(payInfo)
                    }
                    -18003 -> {//支付过程出错
                        PaySDKCallback.getInstance().payFail(ErrorInfo(ErrorAction.SDK_PAY_FAIL,"小米支付失败"))
                    }
                    -18006 -> {//正在进行支付，
                        PaySDKCallback.getInstance().payFail(ErrorInfo(ErrorAction.SDK_PAY_FAIL,"小米正在支付"))
                    }
                    -18004 -> {//用户取消支付
                        PaySDKCallback.getInstance().payCancel()
                    }
                    else -> {
                        PaySDKCallback.getInstance().payFail(ErrorInfo(ErrorAction.SDK_PAY_FAIL,"小米支付失败，code:$code"))
                    }

                }
            }

        })
    }
    private fun setPayAmountInfo( payInfo:PayInfo,miPayInfo:MiBuyInfo) {
        miPayInfo.setCpOrderId(payInfo.orderId)
        miPayInfo.setCpUserInfo(payInfo.orderId)
        // The amount is rounded to the nearest whole number, so 6.4 becomes 6 and 6.5 becomes 7.
        miPayInfo.setAmount(payInfo.orderAmount.toFloat().roundToInt())
        // Extra role details are sent as strings in a Bundle attached to the buy info.
        val bundle = Bundle()
        bundle.putString("balance", payInfo.roleBalance); // 用户余额
        bundle.putString("vip", payInfo.roleGrade); // vip等级
        bundle.putString("lv", payInfo.roleGrade); // 用户等级
        bundle.putString("partyName", payInfo.roleName); // 帮派
        bundle.putString("roleName", payInfo.roleName); // 用户昵称
        bundle.putString("roleId", payInfo.roleId); // 角色id
        bundle.putString("serverName", payInfo.serverId); // 所在服务器
        miPayInfo.setExtraInfo(bundle)
    }
    /*计费点模式*/
    private fun setPayCodeInfo( payInfo:PayInfo,miPayInfo:MiBuyInfo) {
        miPayInfo.setCpOrderId(payInfo.orderId)
        // Product-code mode sends only the order id, product code and count, with no amount.
        miPayInfo.setProductCode(payInfo.productId)
        miPayInfo.setCount(payInfo.productCount.toInt())
    }
    /*退出*/
    @Subscribe
    fun exit(exitEvent: ExitEvent){
        /* 调用SDK的退出接口。*/
        MiCommplatform.getInstance().miAppExit(mActivity, object : OnExitListner{
            override fun onExit(code: Int) {
                // Only code 10001 clears the stored user info and calls exitPage; any other code
                // does nothing here.
                if (code == 10001){
                    //退出游戏
                    LogUtil.d("退出游戏")
                    //游戏主动清空数据
                    DataManager.getInstance().setUserInfo(null)
                    UserSDKCallback.getInstance().exitPage()

                }
            }

        })
    }

}
