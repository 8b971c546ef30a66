/*
 * Carries the game's Context; plugin tests post it before any other event.
 */
package com.fenmetix.libsupersdk.event

import android.content.Context

class CreateEvent(val context: Context)
