/*
 * Asks for exit; the tests expect exitPage only when the exit code is 10001.
 */
package com.fenmetix.libsupersdk.event

class ExitEvent
