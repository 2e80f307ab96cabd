/*
 * Wraps one MaxInterstitialAd for a fixed ad unit and reports its lifecycle as a status StateFlow
 * plus a stream of revenue events. The SDK object is created lazily by
 * prepareInterstitialAdRequest, which must run before showInterstitialAd can succeed. Its listener
 * moves status through Preloading, Loaded, Impression and Success, or to Error.
 * resetInterstitialAdStatus returns to Idle without discarding the SDK object, so later loads
 * reuse it.
 */
package com.lorverel.ai.ads.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

internal class MaxInterstitialAdManager(
    private val adUnitId: String
) {
    private val _statusFlow = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    internal val statusFlow: StateFlow<AdsStatus> = _statusFlow.asStateFlow()
    /**
     * Replay is zero, so revenue emitted with no collector is lost; with collectors, up to 8
     * undelivered events buffer and tryEmit drops any beyond that.
     */
    private val _paidEvents = MutableSharedFlow<AdsStatus.Paid>(extraBufferCapacity = 8)
    internal val paidEvents: SharedFlow<AdsStatus.Paid> = _paidEvents.asSharedFlow()

    private var maxAd: MaxInterstitialAd? = null
    private var latestAdNetwork: String? = null

    /**
     * Holds the network of the most recent successful load; only resetInterstitialAdStatus clears
     * it, so it survives display and later load failures.
     */
    internal val loadedAdNetwork: String?
        get() = latestAdNetwork

    fun prepareInterstitialAdRequest() {
        ensureAd()
        // Skipping Loaded and Preloading stops a second loadAd while one is pending or an ad is
        // waiting; after Success, Error or Idle a new load starts.
        if (_statusFlow.value == AdsStatus.Loaded || _statusFlow.value == AdsStatus.Preloading) return
        _statusFlow.value = AdsStatus.Preloading
        AppLogger.d(ADS_LOG_TAG) { "MAX interstitial loadAd. adUnitId=$adUnitId" }
        maxAd?.loadAd()
    }

    fun showInterstitialAd(activity: Activity) {
        // A null ad means prepareInterstitialAdRequest never ran; this case and the not-ready case
        // below both report SHOW_NOT_READY_CODE instead of calling the SDK.
        val ad = maxAd ?: run {
            AppLogger.e(ADS_LOG_TAG) { "MAX interstitial show: ad not ready. adUnitId=$adUnitId" }
            _statusFlow.value = AdsStatus.Error("Interstitial ad not ready.", SHOW_NOT_READY_CODE)
            return
        }
        if (!ad.isReady) {
            AppLogger.e(ADS_LOG_TAG) { "MAX interstitial show: ad not ready. adUnitId=$adUnitId" }
            _statusFlow.value = AdsStatus.Error("Interstitial ad not ready.", SHOW_NOT_READY_CODE)
            return
        }
        // Status stays Loading from the show call until onAdDisplayed or onAdDisplayFailed
        // replaces it.
        _statusFlow.value = AdsStatus.Loading
        AppLogger.d(ADS_LOG_TAG) { "MAX interstitial showAd. adUnitId=$adUnitId" }
        ad.showAd(activity)
    }

    /**
     * maxAd is kept, so the next prepare calls loadAd on the same instance.
     */
    fun resetInterstitialAdStatus() {
        latestAdNetwork = null
        _statusFlow.value = AdsStatus.Idle
    }

    private fun ensureAd() {
        // Created only once, so the listeners attached below stay for the manager's lifetime.
        if (maxAd != null) return

        maxAd = MaxInterstitialAd(adUnitId).apply {
            setListener(object : MaxAdListener {
                override fun onAdDisplayed(ad: MaxAd) {
                    AppLogger.d(ADS_LOG_TAG) { "MAX interstitial displayed." }
                    _statusFlow.value = AdsStatus.Impression
                }

                override fun onAdHidden(ad: MaxAd) {
                    AppLogger.d(ADS_LOG_TAG) { "MAX interstitial hidden." }
                    _statusFlow.value = AdsStatus.Success
                }

                override fun onAdClicked(ad: MaxAd) {
                    AppLogger.d(ADS_LOG_TAG) { "MAX interstitial clicked." }
                }

                override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                    AppLogger.d(ADS_LOG_TAG) { "MAX interstitial load failed. code=${error.code}, msg=${error.message}" }
                    _statusFlow.value = AdsStatus.Error(error.message, error.code)
                }

                override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                    AppLogger.e(ADS_LOG_TAG) { "MAX interstitial display failed. code=${error.code}" }
                    // Display failures set isShowError, unlike load failures.
                    _statusFlow.value = AdsStatus.Error(error.message, error.code, isShowError = true)
                }

                override fun onAdLoaded(ad: MaxAd) {
                    AppLogger.d(ADS_LOG_TAG) { "MAX interstitial loaded. network=${ad.networkName}" }
                    latestAdNetwork = ad.networkName
                    _statusFlow.value = AdsStatus.Loaded
                }
            })

            setRevenueListener { ad ->
                _paidEvents.tryEmit(
                    AdsStatus.Paid(
                        valueMicros = (ad.revenue * MICROS_PER_UNIT).toLong(),
                        currencyCode = "USD",
                        precision = "estimated",
                        adNetwork = ad.networkName.orEmpty(),
                        adapter = ad.networkName,
                        respondsId = ad.creativeId
                    )
                )
            }
        }
    }

    private companion object {
        const val MICROS_PER_UNIT = 1_000_000.0
        const val SHOW_NOT_READY_CODE = -12001
        const val ADS_LOG_TAG = "Ads"
    }
}
