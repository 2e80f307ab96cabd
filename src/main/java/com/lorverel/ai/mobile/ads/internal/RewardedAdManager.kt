/*
 * Loads and shows Google Mobile Ads rewarded ads through a one-slot channel.
 * prepareSingleRewardedAdRequest starts a load, and its callback puts the ad or a failure into the
 * channel. showSingleRewardedAd takes that result out, waiting at most 40 seconds, then wires the
 * event callbacks and calls show. Progress is published as AdsStatus values on statusFlow, and
 * revenue events go out on paidEvents. A request-id counter drops callbacks from superseded loads,
 * and the cached ad's unit id, load time and network decide whether a preloaded ad can be reused.
 */
package com.lorverel.ai.mobile.ads.internal

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.rewarded.ServerSideVerificationOptions
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsIdPolicy
import com.lorverel.ai.ads.AdsIdValidationResult
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.data.AdsServerSideVerificationModel
import com.lorverel.ai.ads.data.AdsStatus
import com.lorverel.ai.logger.AppLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.Clock
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class RewardedAdManager(
    private val sdkProxy: AdsSdkProxy,
    private val adsConfig: AdsConfig,
) {

    /**
     * Holds at most one load outcome: an ad, or a load or show failure sent with trySend. Capacity
     * 1 means a second trySend fails while an earlier result is still unread.
     */
    private val rewardedAdChannel = Channel<Result<RewardedAd>>(1)
    /**
     * Raised for each new load and by invalidateRewardedAdLoad. A load callback acts only if the
     * id it captured still equals this value, e.g. request 3 finishing after request 4 started is
     * ignored.
     */
    private var latestRewardedAdLoadRequestId = 0
    /**
     * Epoch milliseconds when the cached ad arrived, checked by isAdExpired. The value 0, together
     * with a null unit id and network, means no ad is cached.
     */
    private var latestRewardedAdCreationTime: Long = 0
    private var latestRewardedAdUnitId: String? = null
    private var latestRewardedAdNetwork: String? = null

    /**
     * Network of the ad that is still cached; it becomes null once the cache is cleared or a show
     * takes the ad.
     */
    internal val loadedAdNetwork: String?
        get() = latestRewardedAdNetwork

    /**
     * The load and show methods branch on the current value here, so every write changes what the
     * next call does.
     */
    internal val statusFlow = MutableStateFlow<AdsStatus>(AdsStatus.Idle)
    /**
     * With no replay, tryEmit never suspends. Up to 8 events wait for slow collectors, and an
     * event emitted while nobody collects is not kept.
     */
    private val _paidEvents = MutableSharedFlow<AdsStatus.Paid>(extraBufferCapacity = 8)

    internal val paidEvents: SharedFlow<AdsStatus.Paid> = _paidEvents.asSharedFlow()

    /**
     * Reports its outcome only through statusFlow and the channel, not through a return value.
     */
    suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String? = null,
    ) {
        // Both public entry points wait for SDK initialization first. On timeout they report code
        // -10001 and do nothing else.
        if (!sdkProxy.awaitInitialized(SDK_INIT_WAIT_TIMEOUT)) {
            statusFlow.value = AdsStatus.Error("Sdk did not finish initialization yet.", -10001)
            return
        }
        // A null result means validation has already written an Error status.
        val resolvedAdUnitId = resolveRewardedAdUnitId(adUnitId) ?: return
        when (statusFlow.value) {
            // A cached ad for a different unit, or an expired one, falls out of this branch and is
            // replaced by the fresh load below.
            AdsStatus.Loaded -> {
                if (latestRewardedAdUnitId == resolvedAdUnitId &&
                    !isAdExpired(latestRewardedAdCreationTime)
                ) {
                    return
                }
            }

            // A load already in flight is not restarted; its result will still reach the channel.
            AdsStatus.Preloading,
            AdsStatus.Loading,
            -> return

            // Requests that arrive while an ad is on screen are ignored.
            AdsStatus.Showing,
            AdsStatus.Impression,
            AdsStatus.RewardEarned,
            -> return

            else -> {
                // Continue with load flow.
            }
        }
        // The new id is taken before the old ad is drained, so a callback still pending from an
        // earlier load no longer matches and is dropped.
        val requestId = nextRewardedAdLoadRequestId()
        clearCachedRewardedAd()
        statusFlow.value = AdsStatus.Preloading
        val adRequest = AdRequest.Builder(resolvedAdUnitId).build()
        RewardedAd.load(
            adRequest,
            object : AdLoadCallback<RewardedAd> {
                // The captured requestId must still be the latest, or the ad is discarded.
                override fun onAdLoaded(ad: RewardedAd) {
                    if (requestId != latestRewardedAdLoadRequestId) {
                        AppLogger.d("AdMobGateway") { "Ignored stale rewarded ad load success." }
                        return
                    }
                    AppLogger.d("AdMobGateway") {
                        "Rewarded ad loaded. requestId=$requestId, adObject=${System.identityHashCode(ad)}"
                    }
                    // Verification options are attached right after load. showSingleRewardedAd
                    // sets them again, with its own model, before showing.
                    prepareServerSideVerification(ad, verificationModel)
                    // The ad is queued before its metadata is recorded. If the slot is already
                    // full, the metadata and status are left as they were.
                    val delivery = rewardedAdChannel.trySend(Result.success(ad))
                    if (delivery.isFailure) {
                        AppLogger.e("AdMobGateway") { "Failed to send the loaded ad." }
                        return
                    }
                    // Recording the unit id and load time is what lets a later prepare or show
                    // treat this ad as reusable.
                    latestRewardedAdCreationTime = Clock.System.now().toEpochMilliseconds()
                    latestRewardedAdUnitId = resolvedAdUnitId
                    latestRewardedAdNetwork = ad.resolveAdNetwork()
                    statusFlow.value = AdsStatus.Loaded
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    if (requestId != latestRewardedAdLoadRequestId) {
                        AppLogger.d("AdMobGateway") { "Ignored stale rewarded ad load failure." }
                        return
                    }
                    AppLogger.d("AdMobGateway") { adError.toString() }
                    // The Error is published before the failure is queued. A show call waiting on
                    // the channel then finds an Error status and keeps this code instead of
                    // writing -1.
                    statusFlow.value = AdsStatus.Error(adError.message, adError.code.value)
                    rewardedAdChannel.trySend(Result.failure(RuntimeException(adError.message)))
                }
            },
        )
    }

    /**
     * Set up server-side verification options for the reward.
     * You can set these options up after the ad has been loaded.
     */
    private fun prepareServerSideVerification(
        ad: RewardedAd,
        verificationModel: AdsServerSideVerificationModel,
    ) {
        val serverSideVerificationOptions =
            ServerSideVerificationOptions(
                userId = verificationModel.userId,
                customData = verificationModel.customData.orEmpty(),
            )
        ad.serverSideVerificationOptions = serverSideVerificationOptions
    }

    /**
     * Routes SDK full-screen events into status updates. The lambdas let it read and set per-show
     * flags owned by showSingleRewardedAd.
     */
    private fun setupFullScreenCallback(
        ad: RewardedAd,
        wasRewardEarned: () -> Boolean,
        onDismissed: () -> Unit,
        backgroundDetector: AdShowBackgroundDetector,
        onStatusUpdate: (AdsStatus) -> Unit,
    ) {
        ad.adEventCallback =
            object : RewardedAdEventCallback {
                override fun onAdMetadataChanged() {
                    super.onAdMetadataChanged()
                }

                override fun onAdClicked() {
                    AppLogger.d("AdMobGateway") { "Ad was clicked." }
                }

                // Dismissal and the reward callback may arrive in either order. dismissed is set
                // first, then the reward flag chooses between Success and Error -10004, which
                // records whether the app went to the background.
                override fun onAdDismissedFullScreenContent() {
                    onDismissed()
                    val wasEarned = wasRewardEarned()
                    val wentBackground = backgroundDetector.stopAndRead()
                    AppLogger.d("AdMobGateway") {
                        "Ad dismissed fullscreen content. rewardEarned=$wasEarned, wentBackground=$wentBackground"
                    }
                    if (wasEarned) {
                        onStatusUpdate(AdsStatus.Success)
                    } else {
                        onStatusUpdate(
                            AdsStatus.Error(
                                message = "Rewarded ad was dismissed before reward.",
                                code = -10004,
                                appWentBackground = wentBackground,
                            ),
                        )
                    }
                }

                override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                    backgroundDetector.stopAndRead()
                    AppLogger.e("AdMobGateway") { "Ad failed to show fullscreen content." }
                    onStatusUpdate(
                        AdsStatus.Error(
                            message = fullScreenContentError.message,
                            code = fullScreenContentError.code.value,
                            isShowError = true,
                        ),
                    )
                    // A later prepare or show drains this queued failure before loading again,
                    // because the status is now Error.
                    rewardedAdChannel.trySend(Result.failure(RuntimeException(fullScreenContentError.message)))
                }

                // Called when an impression is recorded for an ad.
                override fun onAdImpression() {
                    AppLogger.d("AdMobGateway") { "Ad recorded an impression." }
                    onStatusUpdate(AdsStatus.Impression)
                }

                // Called when the ad reports a paid event.
                override fun onAdPaid(value: AdValue) {
                    AppLogger.d("AdMobGateway") { "Rewarded ad paid event. value=$value" }
                    // The network is read from the ad's own response info, because the cached
                    // network field was cleared when showing began.
                    _paidEvents.tryEmit(value.toPaidStatus(ad))
                }

                override fun onAdShowedFullScreenContent() {
                    AppLogger.d("AdMobGateway") { "Ad showed fullscreen content." }
                    onStatusUpdate(AdsStatus.Showing)
                }
            }
    }

    /**
     * Reuses a preloaded ad only when the status is not Idle, Success or Error, the unit id
     * matches and the ad has not expired. Otherwise it starts a new load and waits for it.
     */
    suspend fun showSingleRewardedAd(
        activity: Activity,
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String? = null,
    ) {
        if (!sdkProxy.awaitInitialized(SDK_INIT_WAIT_TIMEOUT)) {
            statusFlow.value = AdsStatus.Error("Sdk did not finish initialization yet.", -10001)
            return
        }
        val resolvedAdUnitId = resolveRewardedAdUnitId(adUnitId) ?: return
        val canReusePreloadedAd =
            statusFlow.value != AdsStatus.Idle &&
                statusFlow.value != AdsStatus.Success &&
                statusFlow.value !is AdsStatus.Error &&
                latestRewardedAdUnitId == resolvedAdUnitId &&
                !isAdExpired(latestRewardedAdCreationTime)
        if (!canReusePreloadedAd) {
            clearCachedRewardedAd()
            // If a load is already Preloading, this call returns early and the wait below picks up
            // that load's result.
            prepareSingleRewardedAdRequest(verificationModel = verificationModel, adUnitId = resolvedAdUnitId)
        }
        statusFlow.value = AdsStatus.Loading
        // receive removes the ad from the channel, so each loaded ad is shown at most once. After
        // 40 seconds with nothing received, the result becomes a timeout failure.
        val adResult =
            withTimeoutOrNull(40.seconds) {
                rewardedAdChannel.receive()
            } ?: Result.failure(RuntimeException("Ad loading timeout."))
        adResult
            .onSuccess { ad ->
                prepareServerSideVerification(ad, verificationModel)
                // Clearing the metadata marks the taken ad as consumed, so a later show cannot
                // treat it as still cached.
                clearRewardedAdMetadata()
                // Fresh flags are created for each show; AtomicBooleans give the reward listener
                // and the dismissal callback a shared view of them.
                val rewardEarned = AtomicBoolean(false)
                val dismissed = AtomicBoolean(false)
                val backgroundDetector = AdShowBackgroundDetector()
                backgroundDetector.start()
                // The callbacks are installed before show, so events raised by show reach them.
                setupFullScreenCallback(
                    ad = ad,
                    wasRewardEarned = { rewardEarned.get() },
                    onDismissed = { dismissed.set(true) },
                    backgroundDetector = backgroundDetector,
                    onStatusUpdate = { status -> statusFlow.value = status },
                )
                AppLogger.d("AdMobGateway") { "Showing rewarded ad. adObject=${System.identityHashCode(ad)}" }
                ad.show(activity) { rewardItem ->
                    rewardEarned.set(true)
                    val rewardAmount = rewardItem.amount
                    val rewardType = rewardItem.type
                    AppLogger.d("AdMobGateway") {
                        "User should earn the reward asynchronously: $rewardAmount $rewardType"
                    }
                    // If dismissal came first, its callback saw no reward and wrote Error -10004;
                    // this line overwrites that with Success.
                    statusFlow.value = if (dismissed.get()) AdsStatus.Success else AdsStatus.RewardEarned
                }
            }.onFailure { error ->
                if (statusFlow.value !is AdsStatus.Error) {
                    // An Error written earlier, such as a load failure with its SDK code, is kept.
                    // Only otherwise is the generic code -1 reported, e.g. for the timeout.
                    statusFlow.value = AdsStatus.Error(error.message.orEmpty(), -1)
                }
            }
    }

    fun resetRewardedAdStatus() {
        // Bumping the request id first makes any load still in flight drop its result, so nothing
        // refills the channel after it is drained.
        invalidateRewardedAdLoad()
        clearCachedRewardedAd()
        statusFlow.value = AdsStatus.Idle
    }

    private fun nextRewardedAdLoadRequestId(): Int {
        latestRewardedAdLoadRequestId += 1
        return latestRewardedAdLoadRequestId
    }

    private fun invalidateRewardedAdLoad() {
        // Uses the same counter as nextRewardedAdLoadRequestId, but hands out no id.
        latestRewardedAdLoadRequestId += 1
    }

    private fun clearCachedRewardedAd() {
        // tryReceive never suspends. The loop stops at the first empty or closed result,
        // discarding any queued ad or failure.
        while (true) {
            rewardedAdChannel.tryReceive().getOrNull() ?: break
        }
        clearRewardedAdMetadata()
    }

    private fun clearRewardedAdMetadata() {
        latestRewardedAdCreationTime = 0
        latestRewardedAdUnitId = null
        latestRewardedAdNetwork = null
    }

    private fun resolveRewardedAdUnitId(adUnitId: String?): String? {
        // For input "  ", the trimmed value is blank, so the configured id is used. If that is
        // blank too, validation fails with code -10002.
        val normalizedInput = adUnitId?.trim().orEmpty()
        val resolvedAdUnitId =
            normalizedInput.ifBlank { adsConfig.rewardedAdUnitId.trim() }
        val validation =
            when (
                val result =
                    AdsIdPolicy.validateAdMobAdUnitId(
                        adUnitId = resolvedAdUnitId,
                        allowGoogleSampleIds = adsConfig.useTestAds,
                    )
            ) {
                AdsIdValidationResult.Valid -> {
                    result
                }
                is AdsIdValidationResult.Invalid -> {
                    result
                }
            }
        when (validation) {
            is AdsIdValidationResult.Invalid -> {
                // Blank unit id and malformed unit id are reported with different codes.
                val errorCode = if (resolvedAdUnitId.isBlank()) -10002 else -10003
                statusFlow.value = AdsStatus.Error(validation.message, errorCode)
                return null
            }

            AdsIdValidationResult.Valid -> {
                return resolvedAdUnitId
            }
        }
    }

    /**
     * Precision becomes the lowercase enum name, and a missing network is reported as an empty
     * string.
     */
    private fun AdValue.toPaidStatus(ad: RewardedAd): AdsStatus.Paid =
        AdsStatus.Paid(
            valueMicros = valueMicros,
            currencyCode = currencyCode,
            precision = precisionType.name.lowercase(),
            adNetwork = ad.resolveAdNetwork().orEmpty(),
        )

    /**
     * Prefers the loaded source's name, then its adapter class name, then the response's adapter
     * class name. The result is null when none of them is set.
     */
    private fun RewardedAd.resolveAdNetwork(): String? =
        responseInfo.loadedAdSourceResponseInfo?.name
            ?: responseInfo.loadedAdSourceResponseInfo?.adapterClassName
            ?: responseInfo.adapterClassName
}
