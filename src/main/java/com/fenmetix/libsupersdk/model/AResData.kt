/*
 * Parses a server reply once. A null or malformed reply leaves no JSON, so isOk() is false and
 * every key reads null.
 */
package com.fenmetix.libsupersdk.model

import org.json.JSONException
import org.json.JSONObject

/**
 * 服务器的应答: status 为 "ok" 时成功, 其余字段按名读取
 */
class AResData(reply: String?) {

    private val json: JSONObject? = try {
        if (reply == null) null else JSONObject(reply)
    } catch (e: JSONException) {
        null
    }

    fun isOk() = json?.optString("status") == "ok"

    /**
     * Non-string values come back as text; for example, {"uid":7} gives "7".
     */
    operator fun get(key: String): String? = if (json?.has(key) == true) json.optString(key) else null
}
