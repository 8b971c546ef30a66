/*
 * Listens on the event bus for submit events and, when the submit config enables real-time
 * reporting, turns CreateRole, login and Pay events into a signed parameter map posted to the
 * configured URL. submitData reads the config and picks the event, getRealTimeData builds and
 * signs the map, and doSubmit sends it. Being offline, a reply whose status is not "ok", an
 * unparseable reply or a null reply all pass the same map to repeatSubmit. repeatSubmit schedules
 * doSubmit again on the handler until the map's own timestamp plus the lifetime window has passed.
 */
package com.fenmetix.supersdk.plugin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.fenmetix.libsupersdk.bus.BusProvider;
import com.fenmetix.libsupersdk.bus.Subscribe;
import com.fenmetix.libsupersdk.event.SubmitDataEvent;
import com.fenmetix.libsupersdk.manager.DataManager;
import com.fenmetix.libsupersdk.manager.HttpManager;
import com.fenmetix.libsupersdk.manager.i.IHttpListener;
import com.fenmetix.libsupersdk.util.DataHelper;
import com.fenmetix.libsupersdk.util.EncryptUtil;
import com.fenmetix.libsupersdk.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBigData{
	
	private static final String LIFE_TIME_KEY = "life_time";
	
	private static final String REPEAT_TIME_KEY = "repeat_time";
		
	/**
	 * Default retry window in milliseconds, used until the config supplies life_time.
	 */
	private static final long LIFE_TIME = 600000; // 10分钟
	
	private static final long RETRY_PERIOD = 60000; // 失败后1分钟重试下
	
	/**
	 * The window starts at the map's "time" field. Each event whose config carries life_time
	 * overwrites this value, and the new value also governs retries that are already pending.
	 */
	private long lifeTimeLong = LIFE_TIME;
	
	private long repeatTimeLong = RETRY_PERIOD;
	
	/**
	 * Bound to the looper of the thread that builds this object, so retries run on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Registration happens only on the main thread. An instance built on another thread never
	 * receives SubmitDataEvent, so nothing is ever reported.
	 */
	public SubmitBigData(){
		// 注册事件
		if(Looper.myLooper() == Looper.getMainLooper()){
			BusProvider.getInstance().register(this);
		} else{
			LogUtil.d("SubmitBigData实例化操作在android子线程中调用, 不会触发event bus");
		}
	}
	
	@Subscribe
	public void submitData(SubmitDataEvent event) {
		Map<String, String> data = event.getData();

		Map<String, String> submitConfig = DataHelper.instance().getSubmitConfig();
		if (submitConfig != null) {
			String switchStr = submitConfig.get("submit_realtime_switch");
			String lifeTimeStr = submitConfig.get(LIFE_TIME_KEY);
			String repeatTimeStr = submitConfig.get(REPEAT_TIME_KEY);
			
			// The config gives seconds: "300" becomes 300000 ms. An absent or empty key keeps the
			// previous value, which is not necessarily the default.
			if (!TextUtils.isEmpty(lifeTimeStr)) {
				lifeTimeLong = Long.parseLong(lifeTimeStr) * 1000;
			}
			
			if (!TextUtils.isEmpty(repeatTimeStr)) {
				repeatTimeLong = Long.parseLong(repeatTimeStr) * 1000;
			}
			
			// Boolean.parseBoolean is false for null or for anything other than "true" in any
			// letter case, so a missing switch turns reporting off.
			boolean switchState = Boolean.parseBoolean(switchStr);
			if (switchState) {
				String url = submitConfig.get("submit_url");

				// 判断事件
				if (data.containsKey("ext")) {
					if (data.get("ext").equals("CreateRole")) {
						doSubmit(getRealTimeData(data, "CreateRole"), url);
					} else if (data.get("ext").equals("login")) {
						doSubmit(getRealTimeData(data, "login"), url);
					} else if (data.get("ext").equals("Pay")) {
						doSubmit(getRealTimeData(data, "Pay"), url);
					}
				}
			} else {
				LogUtil.d("大数据实时上报开关关闭");
			}

		} else {
			LogUtil.d("实时上报，初始化未请求到开关配置");
		}

	}
	
	/**
	* 组装实时数据
	* @param originData 原始submit数据
	* @param type 事件类型
	* @return 实时数据
	*/
	private Map<String, String> getRealTimeData(Map<String, String> originData, String type){
        Map<String, String> newData = new HashMap<String, String>();
        
        newData.put("zone", originData.get("zoneId"));
        
		// 事件类型
		if ("CreateRole".equals(type)) {
			newData.put("type", "REGIST");
		} else if ("login".equals(type)) {
			newData.put("type", "LOGIN");
		} else if ("Pay".equals(type)) {
			newData.put("type", "PAY");
			newData.put("orderid", originData.get("orderId"));
			newData.put("amount", originData.get("orderAmount"));
		}
        
        newData.put("supersdkuid", DataManager.getInstance().getCurUID());
        newData.put("channel", DataManager.getInstance().getAppChannelId());
        newData.put("deviceid", DataManager.getInstance().getDeviceId());
        // A stored reyun_deviceid takes precedence; DataManager's value is used only when none is
        // stored.
        String reyun_deviceid = DataHelper.instance().getDataByKey("reyun_deviceid");
        if(TextUtils.isEmpty(reyun_deviceid)){
        	newData.put("ry_device_id", DataManager.getInstance().getRyDeviceId());
        } else{
        	newData.put("ry_device_id", reyun_deviceid);
        }
        newData.put("playerid", originData.get("roleId"));
        newData.put("appid", DataManager.getInstance().getAppId());
        // ctime and time share one timestamp. repeatSubmit later reads "time" as the start of the
        // retry window, and it is not refreshed when the map is resent.
        long current = System.currentTimeMillis();
        newData.put("ctime", String.valueOf(current));
        newData.put("time", String.valueOf(current));
        // The sign covers every field put so far, so it must be computed after all of them and
        // before "sign" itself is added. Retries resend this same map and sign.
        String sign = EncryptUtil.generateSign(newData, "SIGN_SECRET_PLACEHOLDER");
        newData.put("sign", sign);
	     
        return newData;         
   	}
	
	/**
	* 实时上报请求
	* @param data 请求信息
	* @param url 请求URL
	*/
	private void doSubmit(final Map<String, String> data, final String url) {
		// Being offline counts as a failure and goes straight to the retry path without making a
		// request.
		if(!HttpManager.isOnline(DataManager.getInstance().getActivity())){
			repeatSubmit(data, url);
			return;
		}

		HttpManager.doSubmitRequest(DataManager.getInstance().getActivity(),
				url, data, null, new IHttpListener() {
					@Override
					public void onResponse(String response) {
						if (response != null) {
							LogUtil.d("Response Body: " + response);
							try {
								JSONObject json = new JSONObject(response);
								String status = json.getString("status");

								if (!TextUtils.isEmpty(status)
										&& "ok".equals(status)) {
									LogUtil.d("实时上报数据成功！");
								} else {
									LogUtil.d("实时上报数据失败！");
									repeatSubmit(data, url);
								}

							} catch (JSONException e) {
								LogUtil.e("Response Json Decode Error.",
										e.getMessage());
								LogUtil.d("实时上报数据失败——>Json Decode Error！");
								repeatSubmit(data, url);
							}
						} else {
							LogUtil.d("实时上报数据失败——>response is null!");
							repeatSubmit(data, url);
						}
					}

					@Override
					public void onCancelled() {
						LogUtil.d("实时上报数据失败——>onCancelled！");
					}
				});
	}
	
	/**
	* 失败后重新请求
	* @param data 请求信息
	* @param url 请求URL
	*/
	private void repeatSubmit(final Map<String, String> data, final String url){
		// Example: with time 1000000, lifetime 600000 and interval 60000, each failure before
		// 1600000 schedules another doSubmit 60 seconds later, about ten more attempts. After that
		// the report is dropped.
		long submitTime = Long.parseLong(data.get("time"));
		if(System.currentTimeMillis() < submitTime + lifeTimeLong){
			handler.postDelayed(new Runnable() {	
				@Override
				public void run() {
					LogUtil.d("重新上传实时数据");
					doSubmit(data, url);
				}
			}, repeatTimeLong);	
		} 
	}
}
