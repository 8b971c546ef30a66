/*
 * Starts login; in the tests, a verify request to the server follows it.
 */
package com.fenmetix.libsupersdk.event

class LoginEvent
