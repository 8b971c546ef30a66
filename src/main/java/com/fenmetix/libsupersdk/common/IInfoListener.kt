/*
 * Receives a parsed server reply; SDKUtil.createOrder passes one even when the request failed.
 */
package com.fenmetix.libsupersdk.common

import com.fenmetix.libsupersdk.model.AResData

interface IInfoListener {
    fun onGotInfo(data: AResData?)
}
