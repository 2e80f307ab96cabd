/*
 * Loads and shows interstitial ads with the Google Mobile Ads SDK, passing each load result from
 * the SDK callbacks to a suspended show call through a one-slot channel.
 * prepareInterstitialAdRequest tags every load with an increasing request id, so callbacks from a
 * superseded load change nothing. showInterstitialAd starts a load when nothing usable is
 * buffered, marks Loading, then waits for the channel before attaching event callbacks and
 * showing. statusFlow is shared state: it reports progress and also decides whether to reuse,
 * reload or refuse. Revenue events go out separately on paidEvents.
 */
package com.lorverel.ai.mobile.ads.internal

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsIdPolicy
import com.lorverel.ai.ads.AdsIdValidationResult
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Mobile-ads adapter for interstitial ad lifecycle.
 *
 * Responsibilities:
 * - load interstitial ads through the Google Mobile Ads SDK;
 * - show loaded interstitial ads directly; and
 * - map load/show/paid callbacks to [AdsStatus] plus internal paid events.
 */
internal class InterstitialAdManager(
    private val sdkProxy: AdsSdkProxy,
    private val adsConfig: AdsConfig,
) {
    /**
     * Epoch millis at which the buffered ad loaded; clearing sets it to 0, and isAdExpired always
     * treats 0 as expired, so a cleared slot is never reused.
     */
    private var latestCreationTime = 0L
    /**
     * Unit id of the buffered ad, compared with the requested unit to decide whether that ad can
     * be reused.
     */
    private var latestAdUnitId: String? = null
    private var latestAdNetwork: String? = null
    /**
     * Each load captures the next value of this counter, and its callbacks act only while it is
     * still the latest; resetInterstitialAdStatus also bumps it.
     */
    private var latestLoadRequestId = 0
    /**
     * Unit of the most recently started load; it is only overwritten by the next load, never
     * cleared.
     */
    private var pendingAdUnitId: String? = null
    /**
     * Capacity one, so it holds at most one loaded ad or failure; a send into a full slot fails
     * instead of suspending.
     */
    private val interstitialAdChannel = Channel<Result<InterstitialAd>>(1)
    internal val statusFlow = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    /**
     * tryEmit never suspends: with no collector the event is dropped, and while collectors lag it
     * can buffer up to 8 events.
     */
    private val _paidEvents = MutableSharedFlow<AdsStatus.Paid>(extraBufferCapacity = 8)
    internal val paidEvents: SharedFlow<AdsStatus.Paid> = _paidEvents.asSharedFlow()

    internal val loadedAdNetwork: String?
        get() = latestAdNetwork

    suspend fun prepareInterstitialAdRequest(
        adUnitId: String? = null,
    ) {
        // Waits up to 10 seconds for SDK initialization; on timeout it reports the error and
        // starts no load.
        if (!sdkProxy.awaitInitialized(timeout = SDK_INIT_WAIT_TIMEOUT)) {
            statusFlow.value = AdsStatus.Error(
                NOT_INIT_ERROR_MSG,
                NOT_INIT_ERROR_CODE,
            )
            return
        }
        // resolveAdUnitId has already published the Error status for a bad id.
        val resolvedAdUnitId = resolveAdUnitId(adUnitId = adUnitId) ?: return
        when (statusFlow.value) {
            AdsStatus.Loaded -> {
                // A Loaded ad is kept for the same unit only under one hour old; after 30 minutes
                // this returns, and at 3,600,000 ms it reloads.
                if (latestAdUnitId == resolvedAdUnitId && !isAdExpired(latestCreationTime)) {
                    return
                }
            }

            // A load for the same unit is already in flight; its result will arrive through the
            // channel. A load for a different unit falls through and is replaced.
            AdsStatus.Preloading,
            AdsStatus.Loading,
                -> if (pendingAdUnitId == resolvedAdUnitId) return

            // Never starts a load while an ad is on screen.
            AdsStatus.Showing,
            AdsStatus.Impression,
                -> return

            else -> Unit
        }
        // The new id makes callbacks from every earlier load stale.
        val loadRequestId = latestLoadRequestId + 1
        latestLoadRequestId = loadRequestId
        pendingAdUnitId = resolvedAdUnitId
        // Empties the slot so this load's result can be buffered.
        clearCachedAd()
        statusFlow.value = AdsStatus.Preloading

        val adRequest = AdRequest.Builder(resolvedAdUnitId).build()
        InterstitialAd.load(
            adRequest,
            object : AdLoadCallback<InterstitialAd> {
                override fun onAdLoaded(ad: InterstitialAd) {
                    // A later prepare or reset has replaced this load, so the ad is dropped
                    // without touching any state.
                    if (loadRequestId != latestLoadRequestId) {
                        AppLogger.d(ADS_LOG_TAG) { "Ignored stale interstitial ad load success." }
                        return
                    }
                    val result = interstitialAdChannel.trySend(Result.success(ad))
                    // Metadata and Loaded are set only once the ad is actually buffered, so the
                    // status never claims an ad the channel lacks.
                    if (result.isSuccess) {
                        latestCreationTime = Clock.System.now().toEpochMilliseconds()
                        latestAdUnitId = resolvedAdUnitId
                        latestAdNetwork = ad.resolveAdNetwork()
                        statusFlow.value = AdsStatus.Loaded
                    } else {
                        AppLogger.e(ADS_LOG_TAG) { "Failed to send the loaded interstitial ad." }
                    }
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    if (loadRequestId != latestLoadRequestId) {
                        AppLogger.d(ADS_LOG_TAG) { "Ignored stale interstitial ad load failure." }
                        return
                    }
                    AppLogger.d(ADS_LOG_TAG) { adError.toString() }
                    statusFlow.value = AdsStatus.Error(
                        message = adError.message,
                        code = adError.code.value,
                    )
                    // The failure also goes into the channel, so a waiting show call ends at once
                    // instead of running to its timeout.
                    interstitialAdChannel.trySend(Result.failure(RuntimeException(adError.message)))
                }
            }
        )
    }

    /**
     * Maps the SDK's show events to status updates through onStatusUpdate, while paid events go to
     * paidEvents.
     */
    private fun setupFullScreenCallback(
        ad: InterstitialAd,
        onStatusUpdate: (AdsStatus) -> Unit,
    ) {
        ad.setAdEventCallback(object : InterstitialAdEventCallback {
            override fun onAdShowedFullScreenContent() {
                AppLogger.d(ADS_LOG_TAG) { "Interstitial ad showed fullscreen content." }
                onStatusUpdate(AdsStatus.Showing)
            }

            override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                AppLogger.e(ADS_LOG_TAG) { "Interstitial ad failed to show fullscreen content." }
                onStatusUpdate(
                    AdsStatus.Error(
                        message = fullScreenContentError.message,
                        code = fullScreenContentError.code.value,
                        isShowError = true,
                    )
                )
                // Status is now Error, so the next show call starts a fresh load, and that load's
                // clearCachedAd drains this buffered failure.
                interstitialAdChannel.trySend(Result.failure(RuntimeException(fullScreenContentError.message)))
            }

            override fun onAdDismissedFullScreenContent() {
                AppLogger.d(ADS_LOG_TAG) { "Interstitial ad dismissed fullscreen content." }
                // Dismissal ends at Success, which makes the next show call load a fresh ad.
                onStatusUpdate(AdsStatus.Success)
            }

            override fun onAdImpression() {
                AppLogger.d(ADS_LOG_TAG) { "Interstitial ad recorded an impression." }
                onStatusUpdate(AdsStatus.Impression)
            }

            override fun onAdClicked() {
                AppLogger.d(ADS_LOG_TAG) { "Interstitial ad was clicked." }
            }

            override fun onAdPaid(value: AdValue) {
                AppLogger.d(ADS_LOG_TAG) { "Interstitial ad paid event. value=$value" }
                _paidEvents.tryEmit(value.toPaidStatus(ad))
            }
        })
    }

    /**
     * The precision enum name is lowercased, e.g. a constant named ESTIMATED becomes estimated; a
     * missing network becomes an empty string.
     */
    private fun AdValue.toPaidStatus(ad: InterstitialAd): AdsStatus.Paid =
        run {
            val responseInfo = ad.responseInfo
            val adSourceResponse = responseInfo.loadedAdSourceResponseInfo
            AdsStatus.Paid(
                valueMicros = valueMicros,
                currencyCode = currencyCode,
                precision = precisionType.name.lowercase(),
                adNetwork = ad.resolveAdNetwork().orEmpty(),
                adapter = responseInfo.adapterClassName,
                sourceId = adSourceResponse?.id,
                respondsId = responseInfo.responseId,
            )
        }

    /**
     * Prefers the loaded source's name, then its adapter class, then the response's adapter class;
     * it is null only when all three are null.
     */
    private fun InterstitialAd.resolveAdNetwork(): String? =
        run {
            val responseInfo = responseInfo
            val adSourceResponse = responseInfo.loadedAdSourceResponseInfo
            adSourceResponse?.name
                ?: adSourceResponse?.adapterClassName
                ?: responseInfo.adapterClassName
        }

    suspend fun showInterstitialAd(
        activity: Activity,
        adUnitId: String? = null,
    ) {
        if (!sdkProxy.awaitInitialized(timeout = SDK_INIT_WAIT_TIMEOUT)) {
            statusFlow.value = AdsStatus.Error(
                NOT_INIT_ERROR_MSG,
                NOT_INIT_ERROR_CODE,
            )
            return
        }
        // Never replace the status while an ad is on screen.
        if (statusFlow.value == AdsStatus.Showing || statusFlow.value == AdsStatus.Impression) {
            return
        }
        val resolvedAdUnitId = resolveAdUnitId(adUnitId = adUnitId) ?: return
        // Loads again after Idle, Success or Error, when the buffered ad belongs to another unit,
        // or when it has expired. Example: Loaded for unit A and a show for unit B gives true.
        val shouldPrepareRequest = when (statusFlow.value) {
            AdsStatus.Idle,
            AdsStatus.Success,
                -> true

            is AdsStatus.Error -> true

            else -> false
        } || latestAdUnitId != resolvedAdUnitId || isAdExpired(latestCreationTime)

        // If a load for the same unit is already Preloading or Loading, prepareInterstitialAdRequest
        // returns without a new request, and the wait below receives that pending result.
        if (shouldPrepareRequest) {
            clearCachedAd()
            prepareInterstitialAdRequest(adUnitId = resolvedAdUnitId)
        }

        // Set after prepare returns; a later prepare for the same unit treats Loading like
        // Preloading and does not duplicate the load.
        statusFlow.value = AdsStatus.Loading

        // Gives up after 40 seconds. A load finishing later still fills the slot and sets Loaded,
        // so the next show for that unit uses it without reloading.
        val result = withTimeoutOrNull(LOAD_TIMEOUT) {
            interstitialAdChannel.receive()
        } ?: Result.failure(RuntimeException("Interstitial ad loading timeout."))

        result.onSuccess { ad ->
            clearAdMetadata()
            setupFullScreenCallback(
                ad = ad,
                onStatusUpdate = { newStatus -> statusFlow.value = newStatus },
            )
            AppLogger.d(ADS_LOG_TAG) {
                "Showing interstitial ad. adObject=${System.identityHashCode(ad)}"
            }
            ad.show(activity)
        }.onFailure { error ->
            if (statusFlow.value !is AdsStatus.Error) {
                statusFlow.value = AdsStatus.Error(
                    message = error.message.orEmpty(),
                    code = -1,
                )
            }
        }
    }

    /**
     * The bumped id makes any in-flight load stale, and Idle makes the next show load anew; this
     * overwrites any status, Showing included.
     */
    fun resetInterstitialAdStatus() {
        latestLoadRequestId += 1
        clearCachedAd()
        statusFlow.value = AdsStatus.Idle
    }

    private fun clearCachedAd() {
        // Capacity one means at most one item is removed.
        while (interstitialAdChannel.tryReceive().isSuccess) {
            // Drop stale buffered ad.
        }
        clearAdMetadata()
    }

    private fun clearAdMetadata() {
        latestCreationTime = 0L
        latestAdUnitId = null
        latestAdNetwork = null
    }

    private fun resolveAdUnitId(adUnitId: String?): String? {
        // A null or blank argument falls back to the configured unit id, both trimmed.
        val candidateAdUnitId = adUnitId?.trim()?.takeIf(String::isNotEmpty)
            ?: adsConfig.interstitialAdUnitId.trim()
        return when (val validation = AdsIdPolicy.validateAdMobAdUnitId(candidateAdUnitId, adsConfig.useTestAds)) {
            AdsIdValidationResult.Valid -> candidateAdUnitId
            is AdsIdValidationResult.Invalid -> {
                // A blank id is reported as missing config, and any other rejected id as invalid
                // config.
                val code = if (candidateAdUnitId.isBlank()) {
                    MISSING_AD_CONFIG_ERROR_CODE
                } else {
                    INVALID_AD_CONFIG_ERROR_CODE
                }
                statusFlow.value = AdsStatus.Error(
                    message = validation.message,
                    code = code,
                )
                null
            }
        }
    }

    /**
     * True once at least AD_TTL_MS has passed; a creation time of 0 always counts as expired.
     */
    private fun isAdExpired(creationTime: Long): Boolean =
        Clock.System.now().toEpochMilliseconds() - creationTime >= AD_TTL_MS

    private companion object {
        const val ADS_LOG_TAG = "Ads"
        /**
         * 60 × 60 × 1000 = 3,600,000 ms, one hour.
         */
        const val AD_TTL_MS = 60 * 60 * 1000L
        const val NOT_INIT_ERROR_CODE = -10010
        val SDK_INIT_WAIT_TIMEOUT = 10.seconds
        val LOAD_TIMEOUT = 40.seconds
        const val NOT_INIT_ERROR_MSG = "AdMob SDK is not initialized."
        const val MISSING_AD_CONFIG_ERROR_CODE = -10011
        const val INVALID_AD_CONFIG_ERROR_CODE = -10012
    }
}
