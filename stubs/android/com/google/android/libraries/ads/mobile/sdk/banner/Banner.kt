// Stand-in for the Google Mobile Ads next-gen SDK's banner ads (not served). A banner loads as a
// plain test ad: the AdView shows the words "Test ad"; once it is on screen it reports an impression
// with zero revenue. It never refreshes. See MobileAds.kt.
package com.google.android.libraries.ads.mobile.sdk.banner

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.StandInAds

class AdSize(val width: Int, val height: Int) {
    companion object {
        private const val ANCHORED_BANNER_HEIGHT_DP = 50

        /**
         * Height is fixed at 50 dp for any width in this stub; the SDK chooses an anchored
         * adaptive height from the device and width.
         */
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            AdSize(width, ANCHORED_BANNER_HEIGHT_DP)
    }
}

class BannerAdRequest private constructor(adUnitId: String, val adSize: AdSize) : AdRequest(adUnitId) {
    class Builder(private val adUnitId: String, private val adSize: AdSize) {
        fun build(): BannerAdRequest = BannerAdRequest(adUnitId, adSize)
    }
}

interface BannerAdEventCallback {
    fun onAdShowedFullScreenContent() {}

    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}

    fun onAdDismissedFullScreenContent() {}

    fun onAdImpression() {}

    fun onAdClicked() {}

    fun onAdPaid(value: AdValue) {}
}

interface BannerAdRefreshCallback {
    fun onAdRefreshed() {}

    fun onAdFailedToRefresh(adError: LoadAdError) {}
}

class BannerAd internal constructor(val responseInfo: ResponseInfo, val adSize: AdSize) {
    @Volatile
    var adEventCallback: BannerAdEventCallback? = null
    /**
     * Never called in this stub, which does not refresh banners.
     */
    @Volatile
    var bannerAdRefreshCallback: BannerAdRefreshCallback? = null
    @Volatile
    private var impressionReported = false
    @Volatile
    private var destroyed = false

    internal fun reportImpression() {
        if (impressionReported || destroyed) return
        impressionReported = true
        // Each banner reports one impression and one zero-valued paid event, the first time it is
        // shown while attached; the SDK reports real impressions and earnings.
        StandInAds.callbackExecutor.execute {
            adEventCallback?.onAdImpression()
            adEventCallback?.onAdPaid(StandInAds.zeroValue())
        }
    }

    fun destroy() {
        destroyed = true
        adEventCallback = null
        bannerAdRefreshCallback = null
    }
}

class AdView(context: Context) : FrameLayout(context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var bannerAd: BannerAd? = null

    fun loadAd(adRequest: BannerAdRequest, adLoadCallback: AdLoadCallback<BannerAd>) {
        StandInAds.load(adRequest.adUnitId, object : AdLoadCallback<BannerAd> {
            override fun onAdLoaded(ad: BannerAd) {
                mainHandler.post { show(ad) }
                adLoadCallback.onAdLoaded(ad)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                adLoadCallback.onAdFailedToLoad(adError)
            }
        }) { BannerAd(StandInAds.testResponseInfo(), adRequest.adSize) }
    }

    fun registerBannerAd(bannerAd: BannerAd, activity: Activity) {
        show(bannerAd)
    }

    fun unregisterBannerAd(): BannerAd? {
        val ad = bannerAd
        bannerAd = null
        removeAllViews()
        return ad
    }

    fun destroy() {
        unregisterBannerAd()
    }

    private fun show(ad: BannerAd) {
        bannerAd = ad
        removeAllViews()
        addView(
            TextView(context).apply {
                text = TEST_AD_LABEL
                gravity = Gravity.CENTER
            },
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        if (isAttachedToWindow) ad.reportImpression()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bannerAd?.reportImpression()
    }

    private companion object {
        const val TEST_AD_LABEL = "Test ad"
    }
}
