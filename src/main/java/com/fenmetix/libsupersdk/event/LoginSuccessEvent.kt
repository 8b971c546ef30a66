/*
 * Posted by SDKUtil after verification, carrying the uid from the server's reply.
 */
package com.fenmetix.libsupersdk.event

class LoginSuccessEvent(val supersdkUid: String?)
