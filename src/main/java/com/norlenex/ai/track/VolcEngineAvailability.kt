/*
 * Volatile flag, set by its two methods, checked before each AppLog call.
 */
package com.norlenex.ai.track

object VolcEngineAvailability {
    @Volatile
    var initialized: Boolean = false
        private set

    fun markInitialized() {
        initialized = true
    }

    fun markUnavailable() {
        initialized = false
    }
}
