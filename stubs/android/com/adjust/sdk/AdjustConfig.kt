// Stand-in for the Adjust SDK's AdjustConfig (com.adjust.sdk, can't be had here): what Adjust.initSdk
// is given. The app token and environment are kept as given; nothing is logged, and the deferred
// deep link listener is never called, since there is none. See Adjust.kt.
package com.adjust.sdk

import android.content.Context

class AdjustConfig(context: Context, val appToken: String, val environment: String) {
    internal val context: Context = context.applicationContext
    internal var attributionChangedListener: OnAttributionChangedListener? = null

    fun setLogLevel(logLevel: LogLevel) {
    }

    fun setOnAttributionChangedListener(listener: OnAttributionChangedListener) {
        attributionChangedListener = listener
    }

    fun setOnDeferredDeeplinkResponseListener(listener: OnDeferredDeeplinkResponseListener) {
    }

    companion object {
        const val ENVIRONMENT_SANDBOX = "sandbox"
        const val ENVIRONMENT_PRODUCTION = "production"
    }
}
