// Stand-in for the Adjust SDK's listener types (com.adjust.sdk, can't be had here), those the app
// names or passes as lambdas. See Adjust.kt.
package com.adjust.sdk

import android.net.Uri

fun interface OnAdidReadListener {
    fun onAdidRead(adid: String?)
}

fun interface OnAttributionReadListener {
    fun onAttributionRead(attribution: AdjustAttribution?)
}

fun interface OnAttributionChangedListener {
    fun onAttributionChanged(attribution: AdjustAttribution)
}

/** Answers whether the SDK should open the deferred deep link itself. */
fun interface OnDeferredDeeplinkResponseListener {
    fun launchReceivedDeeplink(deeplink: Uri?): Boolean
}
