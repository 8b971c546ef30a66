/*
 * Requests initialisation; the result arrives through UserSDKCallback as initSuccess or initFail.
 */
package com.fenmetix.libsupersdk.event

class InitEvent
