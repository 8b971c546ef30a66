/*
 * Pairs an ErrorAction code with a message; the default callbacks log both through toString.
 */
package com.fenmetix.libsupersdk.model

data class ErrorInfo(val action: Int, val msg: String)
