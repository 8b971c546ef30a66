/*
 * Signals teardown; AndXiaoMiTest expects it to clear MiCommplatform's Activity.
 */
package com.fenmetix.libsupersdk.event

class DestroyEvent
