/*
 * Receives HttpManager's reply text on the main thread; the text is null on any failure.
 */
package com.fenmetix.libsupersdk.manager.i

interface IHttpListener {
    fun onResponse(response: String?)
    fun onCancelled()
}
