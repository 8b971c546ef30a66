/*
 * Carries the Application so listeners can initialise when the application is created.
 */
package com.fenmetix.libsupersdk.appevent

import android.app.Application

class AppCreateEvent(val application: Application)
