/*
 * Carries role data; its ext value selects the report kind, e.g. CreateRole, login or Pay.
 */
package com.fenmetix.libsupersdk.event

class SubmitDataEvent(val data: Map<String, String>)
