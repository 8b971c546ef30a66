/*
 * Carries the game's payment fields; the tests see them sent with the order request.
 */
package com.fenmetix.libsupersdk.event

class PayEvent(val paymentData: Map<String, String>)
