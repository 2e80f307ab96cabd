// Part of the stand-in for the Google Mobile Ads next-gen SDK (not served); no SDK class of this
// name. What every stand-in ad shares: a test ad's response info, zero revenue, the one
// background thread on which the SDK's callbacks arrive (the next-gen SDK calls back off the main
// thread), and the server-side verification callback AdMob's servers call on a reward.
package com.google.android.libraries.ads.mobile.sdk.common

import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object StandInAds {
    const val TEST_AD_SOURCE = "Test ad"

    /**
     * The server-side verification callback the ad units are set up with in AdMob, where AdMob's
     * servers report each reward earned; none unless set, and then no reward is reported.
     */
    @Volatile
    var ssvCallbackUrl: String? = null

    val callbackExecutor: Executor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "stand-in-ads").apply { isDaemon = true }
    }

    fun testResponseInfo(): ResponseInfo = ResponseInfo(
        responseId = UUID.randomUUID().toString(),
        adapterClassName = StandInAds::class.java.name,
        loadedAdSourceResponseInfo = AdSourceResponseInfo(TEST_AD_SOURCE, "test", StandInAds::class.java.name),
    )

    /** A test ad earns nothing. */
    fun zeroValue(): AdValue = AdValue(0L, "USD", AdValue.PrecisionType.UNKNOWN)

    /** A blank ad unit id is refused as the SDK refuses it; anything else loads a test ad. */
    fun <T> load(adUnitId: String, callback: AdLoadCallback<T>, create: () -> T) {
        callbackExecutor.execute {
            if (adUnitId.isBlank()) {
                callback.onAdFailedToLoad(LoadAdError(LoadAdError.ErrorCode.INVALID_REQUEST, "Ad unit id is blank."))
            } else {
                callback.onAdLoaded(create())
            }
        }
    }
}
