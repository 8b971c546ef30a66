/*
 * Action codes placed in ErrorInfo to tell which step failed.
 */
package com.fenmetix.libsupersdk.constants

object ErrorAction {
    const val GET_SDKCONFIG_FAILED = 1
    const val SDK_LOGIN_FAILED = 2
    const val GET_ORDERID_ERROR = 3
    const val SDK_PAY_FAIL = 4
}
