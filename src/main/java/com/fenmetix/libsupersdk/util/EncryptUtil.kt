/*
 * Builds request signatures: sorted parameters plus a secret, hashed with MD5.
 */
package com.fenmetix.libsupersdk.util

import java.security.MessageDigest

object EncryptUtil {
    /**
     * 按 key 排序后拼成 k=v&k=v, 接上 secret, 取 MD5 的小写十六进制
     */
    @JvmStatic
    fun generateSign(params: Map<String, String?>, secret: String): String {
        // Example: {b=2, a=1, c=null} with secret s hashes "a=1&b=2&c=s". Each of the 16 digest
        // bytes becomes two hex digits, giving 32 characters.
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value ?: ""}" } + secret
        return MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
