// Stand-in for the Google Mobile Ads next-gen SDK's initialization package (not served): the
// members the app calls. See MobileAds.kt.
package com.google.android.libraries.ads.mobile.sdk.initialization

class InitializationConfig private constructor(val applicationId: String) {
    class Builder(private val applicationId: String) {
        fun build(): InitializationConfig = InitializationConfig(applicationId)
    }
}

/** What initialization reports: the stand-in has no mediation adapters. */
class InitializationStatus(val applicationId: String)

fun interface OnAdapterInitializationCompleteListener {
    fun onAdapterInitializationComplete(initializationStatus: InitializationStatus)
}
