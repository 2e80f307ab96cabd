/*
 * Wraps one MAX rewarded ad for a single ad unit and turns its SDK callbacks into two streams: ad
 * states on statusFlow and revenue records on paidEvents. The SDK instance and its listeners are
 * created lazily, once, by ensureAd. A load starts in prepareRewardedAdRequest. showRewardedAd
 * waits for that load when needed, then shows the ad. Listener callbacks write the shared status,
 * and the rewardEarned flag links onUserRewarded to onAdHidden, which decides between Success and
 * the dismissal error.
 */
package com.lorverel.ai.ads.applovin.internal

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first

internal class MaxRewardedAdManager(private val adUnitId: String) {

    companion object {
        private const val ADS_LOG_TAG = "Ads"
        /**
         * Used only when waiting for a load times out without the SDK reporting a load error.
         */
        private const val LOAD_TIMEOUT_CODE = -12000
        private const val DISMISSED_BEFORE_REWARD_ERROR_CODE = -10004
        private val LOAD_TIMEOUT: Duration = 40.seconds
        private const val MICROS_PER_UNIT = 1_000_000.0
    }

    private val _statusFlow = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    internal val statusFlow: StateFlow<AdsStatus> = _statusFlow.asStateFlow()

    /**
     * Events emitted while nothing collects are dropped. A slow collector can fall up to 8 events
     * behind before tryEmit starts returning false and further events are lost.
     */
    private val _paidEvents = MutableSharedFlow<AdsStatus.Paid>(extraBufferCapacity = 8)
    internal val paidEvents: SharedFlow<AdsStatus.Paid> = _paidEvents.asSharedFlow()

    private var maxAd: MaxRewardedAd? = null
    private var latestAdNetwork: String? = null
    /**
     * Cleared before each show, set by onUserRewarded, and read by onAdHidden. It is atomic
     * because SDK callbacks and callers may run on different threads.
     */
    private val rewardEarned = AtomicBoolean(false)
    /**
     * Holds the network from the most recent successful load. It is null until then and again
     * after resetRewardedAdStatus.
     */
    internal val loadedAdNetwork: String? get() = latestAdNetwork

    fun prepareRewardedAdRequest(customData: String?) {
        ensureAd()
        // Keeps repeated calls from starting a second loadAd while one is pending or already
        // finished. Idle and Error both fall through and start a fresh load.
        if (_statusFlow.value == AdsStatus.Loaded || _statusFlow.value == AdsStatus.Preloading) return
        _statusFlow.value = AdsStatus.Preloading
        AppLogger.d(ADS_LOG_TAG) { "MAX rewarded loadAd. adUnitId=$adUnitId" }
        maxAd?.loadAd()
    }

    suspend fun showRewardedAd(activity: Activity?, customData: String?) {
        ensureAd()

        if (_statusFlow.value != AdsStatus.Loaded) {
            // This sets Preloading before the wait begins, so a stale Error left by an earlier
            // attempt does not end the wait at once.
            prepareRewardedAdRequest(customData)
            // Wait until the load either succeeds or fails, giving up after LOAD_TIMEOUT.
            val readyStatus = withTimeoutOrNull(LOAD_TIMEOUT) {
                _statusFlow.first { it == AdsStatus.Loaded || it is AdsStatus.Error }
            }
            // A null result means the 40-second timeout expired. A load Error is kept as the SDK
            // reported it, so only a timeout writes LOAD_TIMEOUT_CODE.
            if (readyStatus != AdsStatus.Loaded) {
                AppLogger.e(ADS_LOG_TAG) { "MAX rewarded show: ad not loaded. status=$readyStatus" }
                if (readyStatus !is AdsStatus.Error) {
                    _statusFlow.value = AdsStatus.Error(
                        message = "Rewarded ad load timeout.",
                        code = LOAD_TIMEOUT_CODE,
                    )
                }
                return
            }
        }

        // The flag is reset here so that a reward from an earlier show cannot turn this show's
        // dismissal into Success.
        _statusFlow.value = AdsStatus.Loading
        rewardEarned.set(false)
        AppLogger.d(ADS_LOG_TAG) { "MAX rewarded showAd. adUnitId=$adUnitId" }
        maxAd?.showAd(null, customData, activity)
    }

    /**
     * This leaves maxAd and its listeners in place. Because the status is now Idle, the next
     * prepare or show call loads a new ad.
     */
    fun resetRewardedAdStatus() {
        latestAdNetwork = null
        _statusFlow.value = AdsStatus.Idle
    }

    private fun ensureAd() {
        // The instance and listeners are registered only once per manager, so later calls reuse
        // the same callbacks.
        if (maxAd != null) return
        val instance = MaxRewardedAd.getInstance(adUnitId)
        instance.setListener(object : MaxRewardedAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX rewarded loaded. network=${ad.networkName}" }
                latestAdNetwork = ad.networkName
                _statusFlow.value = AdsStatus.Loaded
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                AppLogger.d(ADS_LOG_TAG) { "MAX rewarded load failed. code=${error.code}, msg=${error.message}" }
                _statusFlow.value = AdsStatus.Error(
                    message = error.message,
                    code = error.code,
                )
            }

            override fun onAdDisplayed(ad: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX rewarded displayed." }
                _statusFlow.value = AdsStatus.Impression
            }

            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                AppLogger.e(ADS_LOG_TAG) { "MAX rewarded display failed. code=${error.code}" }
                _statusFlow.value = AdsStatus.Error(
                    message = error.message,
                    code = error.code,
                    isShowError = true,
                )
            }

            override fun onAdHidden(ad: MaxAd) {
                // For example, onUserRewarded followed by onAdHidden yields RewardEarned and then
                // Success. Closing the ad before the reward yields Impression and then Error with
                // DISMISSED_BEFORE_REWARD_ERROR_CODE.
                if (rewardEarned.get()) {
                    AppLogger.d(ADS_LOG_TAG) { "MAX rewarded hidden (reward earned)." }
                    _statusFlow.value = AdsStatus.Success
                } else {
                    AppLogger.d(ADS_LOG_TAG) { "MAX rewarded hidden (dismissed before reward)." }
                    _statusFlow.value = AdsStatus.Error(
                        message = "Rewarded ad was dismissed before reward.",
                        code = DISMISSED_BEFORE_REWARD_ERROR_CODE,
                    )
                }
            }

            override fun onAdClicked(ad: MaxAd) {
                AppLogger.d(ADS_LOG_TAG) { "MAX rewarded clicked." }
            }

            override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
                AppLogger.d(ADS_LOG_TAG) { "MAX rewarded user earned reward. amount=${reward.amount}, type=${reward.label}" }
                rewardEarned.set(true)
                _statusFlow.value = AdsStatus.RewardEarned
            }
        })
        // The revenue is converted to micros and truncated by toLong, so 0.0025 becomes 2500. The
        // currency code is always reported as "USD", whatever the ad returns.
        instance.setRevenueListener { ad ->
            _paidEvents.tryEmit(
                AdsStatus.Paid(
                    valueMicros = (ad.revenue * MICROS_PER_UNIT).toLong(),
                    currencyCode = "USD",
                    precision = "estimated",
                    adNetwork = ad.networkName.orEmpty(),
                    adapter = ad.networkName,
                    respondsId = ad.creativeId,
                )
            )
        }
        maxAd = instance
    }
}
