// Stand-in for the Adjust SDK's AdjustEvent (com.adjust.sdk, can't be had here): an event and its
// callback parameters, which Adjust.trackEvent accepts and sends nowhere. See Adjust.kt.
package com.adjust.sdk

class AdjustEvent(val eventToken: String) {
    fun addCallbackParameter(key: String, value: String) {
    }
}
