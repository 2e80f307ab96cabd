/*
 * Drives one MAX interstitial ad unit and reports its lifecycle as a status StateFlow plus a
 * stream of revenue events. The SDK ad object is created once, on the first prepare call. Its
 * listener writes each load and display outcome into the same status flow that the show and reset
 * methods write. Callers therefore see Idle, Preloading, then Loaded or Error, and after a show
 * they see Loading, Impression, then Success or a show Error. Showing before any prepare yields
 * the not-ready error.
 */
package com.norlenex.ai.ads.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.norlenex.ai.mobile.ads.export.data.AdsStatus
import com.norlenex.ai.mobile.logger.AppLogger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

internal class MaxInterstitialAdManager(
    private val adUnitId: String
) {
    /**
     * Null until the first prepare call; the same instance is reused for every later load and
     * show.
     */
    private var maxAd: MaxInterstitialAd? = null
    private var latestAdNetwork: String? = null

    private val _statusFlow = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    internal val statusFlow: StateFlow<AdsStatus> = _statusFlow.asStateFlow()

    /**
     * Holds up to 8 unconsumed events for slow collectors, and when full, tryEmit drops the event
     * instead of blocking the SDK callback. With no replay, events emitted while nobody collects
     * are lost.
     */
    private val _paidEvents = MutableSharedFlow<AdsStatus.Paid>(extraBufferCapacity = 8)
    internal val paidEvents: SharedFlow<AdsStatus.Paid> = _paidEvents.asSharedFlow()

    internal val loadedAdNetwork: String?
        get() = latestAdNetwork

    fun prepareInterstitialAdRequest() {
        ensureAd()
        // Skipping while Loaded or Preloading prevents duplicate loadAd calls; after Success,
        // Error or a reset, the next call loads again.
        if (_statusFlow.value == AdsStatus.Loaded || _statusFlow.value == AdsStatus.Preloading) {
            return
        }
        _statusFlow.value = AdsStatus.Preloading
        AppLogger.d(ADS_LOG_TAG) { "MAX interstitial loadAd. adUnitId=$adUnitId" }
        maxAd?.loadAd()
    }

    fun showInterstitialAd(activity: Activity) {
        val ad = maxAd
        // Readiness comes from the SDK rather than the status flow, so the decision does not
        // depend on the current status value.
        if (ad?.isReady == true) {
            _statusFlow.value = AdsStatus.Loading
            AppLogger.d(ADS_LOG_TAG) { "MAX interstitial showAd. adUnitId=$adUnitId" }
            ad.showAd(activity)
            return
        }

        AppLogger.e(ADS_LOG_TAG) { "MAX interstitial show: ad not ready. adUnitId=$adUnitId" }
        _statusFlow.value = AdsStatus.Error(
            message = "Interstitial ad not ready.",
            code = SHOW_NOT_READY_CODE
        )
    }

    fun resetInterstitialAdStatus() {
        // The ad object is kept and a pending load is not cancelled, so a later load callback can
        // still overwrite Idle.
        latestAdNetwork = null
        _statusFlow.value = AdsStatus.Idle
    }

    private fun ensureAd() {
        if (maxAd != null) return

        val ad = MaxInterstitialAd(adUnitId)
        ad.setListener(object : MaxAdListener {
            override fun onAdLoaded(loadedAd: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX interstitial loaded. network=${loadedAd.networkName}" }
                // The network name is saved before the status changes, so a collector reacting to
                // Loaded already sees it.
                latestAdNetwork = loadedAd.networkName
                _statusFlow.value = AdsStatus.Loaded
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                AppLogger.d(ADS_LOG_TAG) {
                    "MAX interstitial load failed. code=${error.code}, msg=${error.message}"
                }
                _statusFlow.value = AdsStatus.Error(
                    message = error.message,
                    code = error.code
                )
            }

            override fun onAdDisplayed(displayedAd: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX interstitial displayed." }
                _statusFlow.value = AdsStatus.Impression
            }

            override fun onAdDisplayFailed(displayedAd: MaxAd, error: MaxError) {
                AppLogger.e(ADS_LOG_TAG) {
                    "MAX interstitial display failed. code=${error.code}"
                }
                _statusFlow.value = AdsStatus.Error(
                    message = error.message,
                    code = error.code,
                    isShowFailure = true
                )
            }

            override fun onAdHidden(hiddenAd: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX interstitial hidden." }
                _statusFlow.value = AdsStatus.Success
            }

            override fun onAdClicked(clickedAd: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX interstitial clicked." }
            }
        })
        // Revenue is scaled to micros and truncated by toLong: a revenue of 0.0025 becomes 2500.
        ad.setRevenueListener { paidAd ->
            _paidEvents.tryEmit(
                AdsStatus.Paid(
                    valueMicros = (paidAd.revenue * MICROS_PER_UNIT).toLong(),
                    currencyCode = "USD",
                    precisionType = "estimated",
                    sessionId = paidAd.networkName ?: "",
                    adSourceName = paidAd.networkName,
                    adSourceId = paidAd.creativeId,
                    adUnitName = paidAd.placement
                )
            )
        }

        maxAd = ad
    }

    private companion object {
        const val ADS_LOG_TAG = "Ads"
        const val MICROS_PER_UNIT = 1_000_000.0
        /**
         * Error code reported when show is called before the SDK reports the ad as ready.
         */
        const val SHOW_NOT_READY_CODE = -12001
    }
}
