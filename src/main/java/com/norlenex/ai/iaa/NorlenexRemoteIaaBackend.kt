/*
 * Serves ad scene status and ad sessions from the remote controller API. Each status query or
 * session creation first fetches a fresh can-watch offer for the scene. It merges that offer with
 * the scene config provider and the runtime config into an IaaSceneState. Creating a session then
 * requests an ID and stores the new session in an in-memory map. getAdSession later merges remote
 * watch status with that stored record. Every remote call goes to capturedApi when it is present
 * and otherwise to the legacy ApiService. chatLimitBackend wraps the same logic so that it only
 * accepts ChatFreeLimit with one fixed ad format.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaUnavailableReason
import java.util.Locale
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdOffer
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.IaaSessionApi
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdRequest
import com.norlenex.ai.network.model.iaa.IaaCanWatchAdVO
import com.norlenex.ai.network.model.iaa.IaaGenerateIdRequest
import com.norlenex.ai.network.model.iaa.IaaReportWatchedWireRequest
import com.norlenex.ai.network.model.iaa.IaaWatchStatusVO
import com.lorverel.ai.ads.AdsIdPolicy
import com.lorverel.ai.ads.AdsIdValidationResult
import com.lorverel.ai.middleware.iaa.IaaAdSession
import com.lorverel.ai.middleware.iaa.IaaAdSessionRequest
import com.lorverel.ai.middleware.iaa.IaaAdSessionResult
import com.lorverel.ai.middleware.iaa.IaaAdSessionStatus
import com.lorverel.ai.middleware.iaa.IaaBackend
import com.lorverel.ai.middleware.iaa.IaaClock
import com.lorverel.ai.middleware.iaa.IaaErrorCode
import com.lorverel.ai.middleware.iaa.IaaException
import com.lorverel.ai.middleware.iaa.IaaReportWatchedRequest
import com.lorverel.ai.middleware.iaa.IaaRewardDeliveryMode
import com.lorverel.ai.middleware.iaa.IaaRewardKind
import com.lorverel.ai.middleware.iaa.IaaRuntimeConfig
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneConfig
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider
import com.lorverel.ai.middleware.iaa.IaaSceneState
import com.lorverel.ai.middleware.iaa.IaaSceneStatus
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.hours

/**
 * Null or blank input defaults to Admob. Any other trimmed value goes to IaaProvider.fromWireName,
 * and a null result there is what resolveIaaProviderUnavailableReason treats as an unknown
 * provider.
 */
internal fun parseIaaProviderOrDefault(rawProvider: String?): IaaProvider? =
    rawProvider?.trim().let { value ->
        if (value.isNullOrEmpty()) IaaProvider.Admob else IaaProvider.fromWireName(value)
    }

/**
 * An absent or blank provider is not an error, because it defaults to Admob. Only a non-blank
 * value that cannot be parsed yields ConfigMissing.
 */
internal fun resolveIaaProviderUnavailableReason(rawProvider: String?): IaaUnavailableReason? {
    val value = rawProvider?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    return if (parseIaaProviderOrDefault(value) == null) {
        IaaUnavailableReason.ConfigMissing
    } else {
        null
    }
}

internal fun resolveBannerFallbackAdUnitId(
    provider: IaaProvider,
    defaultAdUnitId: String,
    allowSampleAdUnit: Boolean,
): String? = when (provider) {
    // MAX has no fallback banner unit; only AdMob may fall back to the default unit ID.
    IaaProvider.AppLovinMax -> null
    // When allowSampleAdUnit is false this is null whatever defaultAdUnitId holds. A default ID
    // that is blank after trimming is also null.
    IaaProvider.Admob -> defaultAdUnitId.takeIf { allowSampleAdUnit }?.trim()?.takeIf(String::isNotEmpty)
}

/**
 * Matching ignores case and surrounding spaces, so " rewarded " gives Rewarded. Anything else,
 * including null, gives null, which queryChatLimitOffer reports as Unavailable.
 */
internal fun parseChatAdFormat(value: String?): IaaAdFormat? =
    when (value?.trim()?.uppercase(Locale.ROOT)) {
        "REWARDED" -> IaaAdFormat.Rewarded
        "INTERSTITIAL" -> IaaAdFormat.Interstitial
        else -> null
    }

private const val LOG_TAG = "IaaBackend"

private const val APP_ID = "ca-app-pub-0000000000000000~0000000000"

/**
 * chatScene decides which controller scene ChatFreeLimit is sent as. capturedApi, when non-null,
 * is tried first for every remote call.
 */
internal class NorlenexRemoteIaaBackend(
    apiService: ApiService? = null,
    private val clock: IaaClock,
    private val runtimeConfig: IaaRuntimeConfig,
    private val sceneConfigProvider: IaaSceneConfigProvider,
    private val capturedApi: IaaSessionApi? = null,
    private val chatScene: IaaControllerScene = IaaControllerScene.ChatLimit,
) : IaaBackend, ChatLimitAdBackend {

    private val legacyApi: ApiService? = apiService

    /**
     * Evaluated only when the capturedApi branch of a call falls through. It throws
     * IllegalStateException when chatScene is Chat or no legacy service was given.
     */
    private val apiService: ApiService
        get() {
            check(chatScene != IaaControllerScene.Chat) {
                "CHAT requires captured authentication."
            }
            return legacyApi ?: error("IAA service is unavailable.")
        }

    /**
     * Keyed by iaaId. getAdSession only knows sessions created by this instance, and any other ID
     * throws SessionNotFound.
     */
    private val sessions = ConcurrentHashMap<String, RemoteSessionRecord>()

    override suspend fun fetchSceneStatus(
        scenes: Set<IaaScene>,
        extraParams: Map<IaaScene, Map<String, String>>,
    ): IaaSceneStatus {
        // All scenes share one timestamp and reset time, while each scene still costs its own
        // sequential remote call.
        val nowMs = clock.nowMs()
        val nextResetAtMs = nextLocalResetAtMs(nowMs)
        val sceneStates = mutableMapOf<IaaScene, IaaSceneState>()
        scenes.forEach { scene ->
            val params = extraParams[scene] ?: emptyMap()
            val offer = fetchSceneOffer(
                scene = scene,
                extraParams = params,
                resetAtMs = nextResetAtMs,
            )
            sceneStates[scene] = offer.state
        }
        // True if any scene is enabled; an empty scene set gives false.
        val globalEnabled = sceneStates.values.any { it.enabled }
        return IaaSceneStatus(
            enabled = globalEnabled,
            serverTimeMs = nowMs,
            resetAtMs = nextResetAtMs,
            scenes = sceneStates,
        )
    }

    override suspend fun queryChatLimitOffer(
        extraParams: Map<String, String>,
    ): IaaChatLimitAdOffer {
        val nextResetAtMs = nextLocalResetAtMs(clock.nowMs())
        val offer = fetchSceneOffer(
            scene = IaaScene.ChatFreeLimit,
            extraParams = extraParams,
            resetAtMs = nextResetAtMs,
        )
        // The Rewarded case needs the scene to be enabled and the backend's canWatch flag. The
        // Interstitial case uses canShow, which also requires that no provider or ad-unit reason
        // is set.
        return when (offer.format) {
            IaaAdFormat.Rewarded -> {
                if (offer.state.enabled && offer.canWatch) {
                    IaaChatLimitAdOffer.Rewarded
                } else {
                    IaaChatLimitAdOffer.Unavailable
                }
            }
            IaaAdFormat.Interstitial -> {
                if (offer.state.canShow) {
                    IaaChatLimitAdOffer.Interstitial
                } else {
                    IaaChatLimitAdOffer.Unavailable
                }
            }
            else -> IaaChatLimitAdOffer.Unavailable
        }
    }

    /**
     * Delegation to this forwards every other member, such as reportWatched and getAdSession,
     * unchanged. Only status and session creation are pinned to ChatFreeLimit and the given
     * format, and require throws IllegalArgumentException for any other scene set or scene.
     */
    override fun chatLimitBackend(format: IaaAdFormat): IaaBackend =
        object : IaaBackend by this {
            override suspend fun fetchSceneStatus(
                scenes: Set<IaaScene>,
                extraParams: Map<IaaScene, Map<String, String>>,
            ): IaaSceneStatus {
                require(scenes == setOf(IaaScene.ChatFreeLimit))
                val nowMs = clock.nowMs()
                val nextResetAtMs = nextLocalResetAtMs(nowMs)
                val offer = fetchSceneOffer(
                    scene = IaaScene.ChatFreeLimit,
                    extraParams = extraParams[IaaScene.ChatFreeLimit] ?: emptyMap(),
                    resetAtMs = nextResetAtMs,
                )
                // If the backend offers a different format, forFormat makes the state unshowable,
                // so the returned status reports that format as unavailable.
                val state = offer.forFormat(format)
                return IaaSceneStatus(
                    enabled = state.enabled,
                    serverTimeMs = nowMs,
                    resetAtMs = nextResetAtMs,
                    scenes = mapOf(state.scene to state),
                )
            }

            override suspend fun createAdSession(
                request: IaaAdSessionRequest,
            ): IaaAdSession {
                require(request.scene == IaaScene.ChatFreeLimit)
                // The qualified receiver calls the outer private overload. An unqualified call
                // here would resolve to this override and recurse.
                return this@NorlenexRemoteIaaBackend.createAdSession(request = request, expectedFormat = format)
            }
        }

    override suspend fun createAdSession(
        request: IaaAdSessionRequest,
    ): IaaAdSession {
        return createAdSession(request = request, expectedFormat = null)
    }

    /**
     * The offer is fetched again here rather than reused from an earlier status call, so
     * eligibility is checked against the current backend answer.
     */
    private suspend fun createAdSession(
        request: IaaAdSessionRequest,
        expectedFormat: IaaAdFormat?,
    ): IaaAdSession {
        val scene = request.scene
        val nextResetAtMs = nextLocalResetAtMs(clock.nowMs())
        val offer = fetchSceneOffer(
            scene = scene,
            extraParams = request.extraParams,
            resetAtMs = nextResetAtMs,
        )
        val sceneState = expectedFormat?.let(offer::forFormat) ?: offer.state
        if (!sceneState.canShow) {
            // With a pinned format, an unavailable offer raises
            // ChatLimitOfferUnavailableException. Without one, it raises an IaaException whose
            // message is the reason's wire name.
            if (expectedFormat != null) throw ChatLimitOfferUnavailableException()
            throw IaaException(
                code = IaaErrorCode.SceneUnavailable,
                message = sceneState.reason?.wireName ?: "IAA scene is unavailable.",
            )
        }
        val generateRequest = IaaGenerateIdRequest(
            scene = resolveControllerScene(request.scene).wireName,
        )
        val generated = (capturedApi?.generateIaaId(generateRequest) ?: apiService.generateIaaId(generateRequest))
            .getDataAssertNoErrorsNotNull()
        val iaaId = generated.iaaId.requireWireField("iaaId")
        // rewardedAdUnitId is always null for ChatBanner, so creating a session for that scene
        // stops here with a SessionNotFound error.
        val adUnitId = sceneState.rewardedAdUnitId.requireWireField("rewardedAdUnitId")

        val session = IaaAdSession(
            sessionId = iaaId,
            scene = scene,
            clientTraceId = request.clientTraceId,
            provider = sceneState.adPlatform ?: IaaProvider.Admob,
            rewardedAdUnitId = adUnitId,
            ssvCustomData = buildSsvCustomData(sessionId = iaaId, adUnitId = adUnitId),
            expiresAtMs = clock.nowMs() + 1.hours.inWholeMilliseconds,
            rewardKind = sceneState.rewardKind,
            deliveryMode = sceneState.deliveryMode,
            rewardAmount = sceneState.rewardAmount,
            watchedToday = sceneState.watchedToday,
            dailyLimit = sceneState.dailyLimit,
            remainingTimes = sceneState.remainingTimes,
            nextResetAtMs = sceneState.resetAtMs,
        )
        // Stored before returning so that getAdSession can find it. The reward flag starts false.
        sessions[session.sessionId] = RemoteSessionRecord(session = session)
        return session
    }

    /**
     * Reporting is best effort. Cancellation is rethrown so that coroutine cancellation still
     * works, and any other failure is logged at warn level and swallowed. The logging itself is
     * wrapped so that it cannot throw.
     */
    override suspend fun reportWatched(request: IaaReportWatchedRequest) {
        try {
            val scene = resolveControllerScene(request.scene).wireName
            val response = if (capturedApi != null) {
                capturedApi.reportWatched(
                    IaaReportWatchedWireRequest(
                        scene = scene,
                        iaaId = request.iaaId,
                    ),
                )
            } else {
                // The legacy service takes a different request type with the same scene and iaaId
                // fields.
                apiService.reportWatched(
                    com.norlenex.ai.network.model.iaa.IaaReportWatchedRequest(
                        scene = scene,
                        iaaId = request.iaaId,
                    ),
                )
            }
            response.getDataAssertNoErrors()
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (_: Throwable) {
            runCatching {
                AppLogger.w(LOG_TAG) { "reportWatched failed for ${request.scene}." }
            }
        }
    }

    /**
     * Each call polls the remote status, while quotas and reward data come from the locally stored
     * record.
     */
    override suspend fun getAdSession(sessionId: String): IaaAdSessionResult {
        val stored = sessions[sessionId] ?: throw IaaException(
            code = IaaErrorCode.SessionNotFound,
            message = "IAA session was not found.",
        )
        val remoteStatus = capturedApi?.getIaaWatchStatus(sessionId) ?:
            apiService.getIaaWatchStatus(sessionId)
        val remote = remoteStatus.getDataAssertNoErrorsNotNull()
        return remote.toSessionResult(stored)
    }

    private data class RemoteSceneOffer(
        val state: IaaSceneState,
        val format: IaaAdFormat?,
        val canWatch: Boolean,
    ) {
        // A state for another ad format than the backend offers can never be shown.
        fun forFormat(expected: IaaAdFormat): IaaSceneState {
            // For example, if the backend offers Interstitial and Rewarded is expected, the copy
            // keeps enabled and the counts but sets canShow to false with ConfigMissing.
            if (format == expected) return state
            return state.copy(
                canShow = false,
                reason = IaaUnavailableReason.ConfigMissing,
            )
        }
    }

    private suspend fun fetchSceneOffer(
        scene: IaaScene,
        extraParams: Map<String, String>,
        resetAtMs: Long,
    ): RemoteSceneOffer {
        // Empty extra params are sent as null instead of an empty map.
        val request = IaaCanWatchAdRequest(
            scene = resolveControllerScene(scene).wireName,
            extraParam = extraParams.takeIf { it.isNotEmpty() },
        )
        // If the response carries no data, remote is null. toSceneState then falls back to the
        // scene config and treats canWatch as false.
        val remote = (capturedApi?.canWatchIaaAd(request) ?: apiService.canWatchIaaAd(request))
            .getDataAssertNoErrors()
        val provider = parseIaaProviderOrDefault(remote?.adPlatform)
        val fallbackConfig = sceneConfigProvider.getSceneConfig(scene) ?: IaaSceneConfig(scene)
        val state = remote.toSceneState(
            baseConfig = fallbackConfig,
            scene = scene,
            adPlatform = provider,
            adUnitId = resolveAdUnitId(scene, remote, provider),
            providerReason = resolveIaaProviderUnavailableReason(remote?.adPlatform),
            resetAtMs = resetAtMs,
        )
        return RemoteSceneOffer(
            state = state,
            format = parseChatAdFormat(remote?.adType),
            canWatch = remote?.canWatch == true,
        )
    }

    /**
     * Produces a JSON object with env, iaaId and ad_unit_id, for example
     * {"env":"test","iaaId":"S","ad_unit_id":"U"}. env follows whichever API is in use.
     */
    private fun buildSsvCustomData(sessionId: String, adUnitId: String): String =
        buildJsonObject {
            put(
                key = "env",
                value = if (capturedApi?.isProductionApi ?: apiService.isProductionApi()) {
                    "prod"
                } else {
                    "test"
                },
            )
            put(key = "iaaId", value = sessionId)
            put(key = "ad_unit_id", value = adUnitId)
        }.toString()

    /**
     * Tried in order: no provider gives null. A backend unit is always accepted for AppLovinMax,
     * and for AdMob only when its publisher matches APP_ID. Otherwise a local fallback is chosen
     * by scene, and that fallback depends on the runtime flags that allow sample units.
     */
    private fun resolveAdUnitId(
        scene: IaaScene,
        canWatchResult: IaaCanWatchAdVO?,
        provider: IaaProvider?,
    ): String? {
        if (provider == null) return null
        canWatchResult?.adUnitId?.trim()?.takeIf { it.isNotEmpty() }?.let { remoteAdUnit ->
            if (provider != IaaProvider.AppLovinMax &&
                !remoteAdUnit.matchesConfiguredAdMobPublisher()
            ) {
                AppLogger.w(LOG_TAG) {
                    "Dropped backend ad unit $remoteAdUnit: publisher mismatch with configured AdMob app $APP_ID."
                }
            } else {
                return remoteAdUnit
            }
        }
        // The CHAT controller scene gets no local fallback ad unit.
        if (scene == IaaScene.ChatFreeLimit && chatScene == IaaControllerScene.Chat) return null
        if (scene == IaaScene.ChatBanner) {
            return resolveBannerFallbackAdUnitId(
                provider,
                runtimeConfig.defaultBannerAdUnitId,
                runtimeConfig.allowSampleBannerAdUnits,
            )
        }
        return runtimeConfig.defaultRewardedAdUnitId
            .takeIf { runtimeConfig.allowSampleAdUnits }
            ?.trim()
            ?.takeIf { it.isNotEmpty() }
    }

    /**
     * Compares the text before '~' in APP_ID with the text before '/' in the unit ID. For example,
     * "P/123" matches an app ID of "P~456". An empty configured part never matches.
     */
    private fun String.matchesConfiguredAdMobPublisher(): Boolean {
        val configured = APP_ID.substringBefore('~').trim()
        val candidate = substringBefore('/').trim()
        return configured.isNotEmpty() && configured == candidate
    }

    private fun IaaCanWatchAdVO?.toSceneState(
        baseConfig: IaaSceneConfig,
        scene: IaaScene,
        adPlatform: IaaProvider?,
        adUnitId: String?,
        providerReason: IaaUnavailableReason?,
        resetAtMs: Long,
    ): IaaSceneState {
        // Remote fields override the scene config field by field, and a null receiver falls back
        // to the config entirely.
        val canWatch = this?.canWatch == true
        // The watched count is clamped into Int range, and null counts as 0.
        val watchedToday = this?.watchedCount.toClampedIntOrZero()
        val dailyLimit = this?.limitCount ?: baseConfig.dailyLimit
        val enabled = this?.enabled ?: baseConfig.enabled
        val rewardCoins = this?.rewardCoins ?: baseConfig.rewardCoins
        val reduceSeconds = this?.reduceSeconds ?: baseConfig.reduceSeconds
        val effectiveConfig = baseConfig.copy(
            enabled = enabled,
            rewardCoins = rewardCoins,
            reduceSeconds = reduceSeconds,
        )
        // A provider parse error wins. For AppLovinMax only a non-blank ID is needed, and every
        // other provider is checked by AdsIdPolicy with a sample-ID flag that depends on the
        // scene.
        val reason = providerReason ?: if (adPlatform == IaaProvider.AppLovinMax) {
            if (adUnitId.isNullOrBlank()) IaaUnavailableReason.AdUnitMissing else null
        } else {
            adUnitId.toAdUnitUnavailableReason(
                allowSampleIds = if (scene == IaaScene.ChatBanner) {
                    runtimeConfig.allowSampleBannerAdUnits
                } else {
                    runtimeConfig.allowSampleAdUnits
                },
            )
        }
        val sceneEnabled = runtimeConfig.enabled && effectiveConfig.enabled
        // Order of precedence: disabled, then not eligible, then provider or ad-unit reason. For
        // example, with everything enabled, canWatch true and a blank AdMob unit, the reason is
        // AdUnitMissing and canShow is false.
        val clientReason = when {
            !sceneEnabled -> IaaUnavailableReason.SceneDisabled
            !canWatch -> IaaUnavailableReason.UserNotEligible
            else -> reason
        }
        return IaaSceneState(
            scene = scene,
            enabled = sceneEnabled,
            canShow = sceneEnabled && canWatch && reason == null,
            watchedToday = watchedToday,
            dailyLimit = dailyLimit,
            adPlatform = adPlatform,
            remainingTimes = (dailyLimit - watchedToday).coerceAtLeast(0),
            rewardKind = effectiveConfig.resolveRewardKind().takeUnless { scene == IaaScene.ChatBanner },
            deliveryMode = effectiveConfig.resolveDeliveryMode(),
            rewardAmount = effectiveConfig.resolveRewardAmount().takeUnless { scene == IaaScene.ChatBanner },
            rewardCoins = effectiveConfig.rewardCoins,
            reduceSeconds = effectiveConfig.reduceSeconds,
            rewardedAdUnitId = adUnitId.takeUnless { scene == IaaScene.ChatBanner },
            bannerAdUnitId = adUnitId.takeIf { scene == IaaScene.ChatBanner },
            reason = clientReason,
            resetAtMs = resetAtMs,
        )
    }

    private fun IaaWatchStatusVO.toSessionResult(record: RemoteSessionRecord): IaaAdSessionResult {
        val status = this.status.toSessionStatus()
        // The flag lives on the stored record, so once one poll sees Rewarded, later polls keep
        // counting that watch even if the remote status changes.
        if (status == IaaAdSessionStatus.Rewarded && !record.rewardConfirmed) {
            record.rewardConfirmed = true
        }
        // Adds 1 to the count stored at creation once the reward is confirmed: 2 watched with a
        // limit of 5 becomes 3 watched with 2 remaining. A null count stays null, and remaining
        // then equals the limit.
        val watchedToday = record.session.watchedToday?.plus(if (record.rewardConfirmed) 1 else 0)
        val dailyLimit = record.session.dailyLimit
        val remainingTimes = dailyLimit?.let { (it - (watchedToday ?: 0)).coerceAtLeast(0) }
        // A blank status maps to RewardFailed in toSessionStatus and gets this failure code and
        // message.
        val failureCode = if (this.status.isNullOrBlank()) {
            "IAA_STATUS_NOT_FOUND"
        } else {
            null
        }
        val message = failureCode?.let {
            "IAA watch status was not found."
        }
        return IaaAdSessionResult(
            sessionId = record.session.sessionId,
            scene = record.session.scene,
            status = status,
            rewardKind = record.session.rewardKind,
            deliveryMode = record.session.deliveryMode,
            rewardAmount = record.session.rewardAmount,
            rewardCoins = record.session.rewardAmount
                ?.takeIf { record.session.rewardKind == IaaRewardKind.Coins }
                ?.toClampedInt(),
            watchedToday = watchedToday,
            dailyLimit = dailyLimit,
            remainingTimes = remainingTimes,
            nextResetAtMs = nextLocalResetAtMs(clock.nowMs()),
            failureCode = failureCode,
            failureMessage = message,
            message = message,
        )
    }

    /**
     * An unknown non-blank status throws in fromWireName instead of mapping to a result.
     */
    private fun String?.toSessionStatus(): IaaAdSessionStatus =
        when (IaaControllerWatchStatus.fromWireName(this)) {
            IaaControllerWatchStatus.PreGenerated -> IaaAdSessionStatus.Created
            IaaControllerWatchStatus.Watched -> IaaAdSessionStatus.Rewarding
            IaaControllerWatchStatus.Rewarded -> IaaAdSessionStatus.Rewarded
            null -> IaaAdSessionStatus.RewardFailed
        }

    /**
     * A valid ID gives no reason. An invalid ID gives AdUnitMissing when it is blank and
     * AdUnitInvalid otherwise.
     */
    private fun String?.toAdUnitUnavailableReason(allowSampleIds: Boolean): IaaUnavailableReason? {
        val id = this?.trim().orEmpty()
        return when (AdsIdPolicy.validateAdMobAdUnitId(id, allowSampleIds)) {
            AdsIdValidationResult.Valid -> null
            is AdsIdValidationResult.Invalid -> {
                if (id.isBlank()) {
                    IaaUnavailableReason.AdUnitMissing
                } else {
                    IaaUnavailableReason.AdUnitInvalid
                }
            }
        }
    }

    /**
     * Any non-null reduceSeconds, including 0, makes the reward a time reduction; otherwise it is
     * coins.
     */
    private fun IaaSceneConfig.resolveRewardKind(): IaaRewardKind =
        if (reduceSeconds != null) IaaRewardKind.TimeReduction else IaaRewardKind.Coins

    private fun IaaSceneConfig.resolveDeliveryMode(): IaaRewardDeliveryMode =
        when (scene) {
            IaaScene.ChatFreeLimit,
            IaaScene.CoinShortage,
            IaaScene.InterstitialChatExit,
            IaaScene.ChatBanner,
            -> IaaRewardDeliveryMode.Auto
            IaaScene.DailyTaskAd,
            IaaScene.DailyBonusDouble,
            -> IaaRewardDeliveryMode.BusinessClaimRequired
        }

    /**
     * Takes the field that matches the kind: reduceSeconds 300 gives 300, and coins with null
     * rewardCoins gives null.
     */
    private fun IaaSceneConfig.resolveRewardAmount(): Long? =
        when (resolveRewardKind()) {
            IaaRewardKind.Coins -> rewardCoins?.toLong()
            IaaRewardKind.TimeReduction -> reduceSeconds?.toLong()
        }

    /**
     * Saturates at the Int bounds, so 3_000_000_000 becomes Int.MAX_VALUE.
     */
    private fun Long.toClampedInt(): Int =
        coerceIn(Int.MIN_VALUE.toLong(), Int.MAX_VALUE.toLong()).toInt()

    private fun Long?.toClampedIntOrZero(): Int =
        this?.toClampedInt() ?: 0

    /**
     * A missing field is reported with the SessionNotFound code.
     */
    private fun <T : Any> T?.requireWireField(name: String): T =
        this ?: throw IaaException(
            code = IaaErrorCode.SessionNotFound,
            message = "Missing IAA response field: $name",
        )

    /**
     * A rolling 24 hours from nowMs: a nowMs of 1_000 gives 86_401_000.
     */
    private fun nextLocalResetAtMs(nowMs: Long): Long = nowMs + 24.hours.inWholeMilliseconds

    /**
     * ChatFreeLimit follows the chatScene passed to the constructor, and every other scene uses
     * toControllerScene.
     */
    private fun resolveControllerScene(scene: IaaScene): IaaControllerScene =
        if (scene == IaaScene.ChatFreeLimit) chatScene else scene.toControllerScene()

    private enum class IaaControllerWatchStatus(val wireName: String) {
        PreGenerated("PRE_GENERATED"),
        Watched("WATCHED"),
        Rewarded("REWARDED"),
        ;

        companion object {
            // Blank input maps to null; any other unknown value is rejected.
            fun fromWireName(value: String?): IaaControllerWatchStatus? =
                value.orEmpty().trim().uppercase().let { normalized ->
                    if (normalized.isEmpty()) null else {
                        entries.firstOrNull { it.wireName == normalized }
                            ?: throw IaaException(
                                code = IaaErrorCode.SessionNotFound,
                                message = "Unsupported IAA watch status: $value",
                            )
                    }
                }
        }
    }

    /**
     * Mutable so that toSessionResult can mark the reward as confirmed on the record held in the
     * sessions map.
     */
    private data class RemoteSessionRecord(
        val session: IaaAdSession,
        var rewardConfirmed: Boolean = false,
    )
}
