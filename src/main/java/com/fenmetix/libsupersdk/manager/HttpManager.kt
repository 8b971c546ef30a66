/*
 * Wraps HttpURLConnection for the SDK's form POSTs. Each request runs on a new thread, and its
 * outcome is always handed back on the main looper, whether or not the server answered.
 */
package com.fenmetix.libsupersdk.manager

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.fenmetix.libsupersdk.manager.i.IHttpListener
import com.fenmetix.libsupersdk.util.LogUtil
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

object HttpManager {

    @JvmStatic
    fun isOnline(context: Context?): Boolean {
        // A null context, or no active connected network, gives false.
        val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        return cm?.activeNetworkInfo?.isConnected == true
    }

    /**
     * 在子线程中以表单方式 POST params, 在主线程把应答内容 (请求失败时为 null) 交给 listener
     */
    @JvmStatic
    fun doSubmitRequest(context: Context?, url: String?, params: Map<String, String?>,
                        headers: Map<String, String>?, listener: IHttpListener) {
        Thread {
            val body = try {
                val form = params.entries.joinToString("&") {
                    // Null values are sent as empty strings; for example, {uid=null, a=b c}
                    // encodes as uid=&a=b+c.
                    URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value ?: "", "UTF-8")
                }
                val conn = URL(url).openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                // Caller headers are set after the default Content-Type, so a caller header can
                // replace it.
                headers?.forEach { (k, v) -> conn.setRequestProperty(k, v) }
                conn.outputStream.use { it.write(form.toByteArray()) }
                // Only status 200 yields a body. Any other status, like any exception above, gives
                // the listener null.
                if (conn.responseCode == HttpURLConnection.HTTP_OK) conn.inputStream.bufferedReader().use { it.readText() } else null
            } catch (e: Exception) {
                LogUtil.e("HttpManager", e.toString())
                null
            }
            // Posting to the main looper puts onResponse on the UI thread even when the request
            // failed.
            Handler(Looper.getMainLooper()).post { listener.onResponse(body) }
        }.start()
    }
}
