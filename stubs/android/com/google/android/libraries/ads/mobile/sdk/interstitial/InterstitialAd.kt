// Stand-in for the Google Mobile Ads next-gen SDK's interstitial ads (not served). An ad loads as a
// plain test ad; shown, it reports shown, impression, zero revenue and dismissal. See MobileAds.kt.
package com.google.android.libraries.ads.mobile.sdk.interstitial

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.StandInAds

interface InterstitialAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdImpression() {}

    fun onAdClicked() {}

    fun onAdPaid(value: AdValue) {}
}

class InterstitialAd private constructor(val responseInfo: ResponseInfo) {
    @Volatile
    private var adEventCallback: InterstitialAdEventCallback? = null
    @Volatile
    private var shown = false

    fun setAdEventCallback(adEventCallback: InterstitialAdEventCallback?) {
        this.adEventCallback = adEventCallback
    }

    /**
     * The activity is ignored and nothing is displayed; a first show reports the events of a whole
     * showing at once, with zero revenue.
     */
    fun show(activity: Activity) {
        val firstShow = !shown
        shown = true
        StandInAds.callbackExecutor.execute {
            val callback = adEventCallback ?: return@execute
            if (!firstShow) {
                callback.onAdFailedToShowFullScreenContent(
                    FullScreenContentError(FullScreenContentError.ErrorCode.AD_REUSED, "The ad has already been shown."),
                )
                return@execute
            }
            callback.onAdShowedFullScreenContent()
            callback.onAdImpression()
            callback.onAdPaid(StandInAds.zeroValue())
            callback.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        @JvmStatic
        fun load(adRequest: AdRequest, adLoadCallback: AdLoadCallback<InterstitialAd>) {
            StandInAds.load(adRequest.adUnitId, adLoadCallback) { InterstitialAd(StandInAds.testResponseInfo()) }
        }
    }
}
