/*
 * Simulates the IAA ad backend in memory, for testing. It keeps a per-scene count of watched ads
 * and a map of created sessions. Both are cleared whenever the debug reset token in
 * IaaMockDebugControls changes. Each public method first applies any pending reset and then reads
 * the shared counters. buildSceneState turns scene config, runtime config and debug overrides into
 * an IaaSceneState, which decides availability. createAdSession stores a session only when that
 * state allows showing. getAdSession later reports a status chosen by the debug controls and may
 * count one reward per session.
 */
package com.lorverel.ai.middleware.iaa.internal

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
import com.lorverel.ai.middleware.iaa.IaaIdFactory
import com.lorverel.ai.middleware.iaa.IaaMockDebugControls
import com.lorverel.ai.middleware.iaa.IaaMockSceneMode
import com.lorverel.ai.middleware.iaa.IaaMockSessionOutcome
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaReportWatchedRequest
import com.lorverel.ai.middleware.iaa.IaaRewardDeliveryMode
import com.lorverel.ai.middleware.iaa.IaaRewardKind
import com.lorverel.ai.middleware.iaa.IaaRuntimeConfig
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneConfig
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider
import com.lorverel.ai.middleware.iaa.IaaSceneState
import com.lorverel.ai.middleware.iaa.IaaSceneStatus
import com.lorverel.ai.middleware.iaa.IaaUnavailableReason
import kotlin.time.Duration.Companion.hours

/**
 * 内部 mock backend。
 */
internal class MockIaaBackend(
    private val runtimeConfig: IaaRuntimeConfig,
    private val sceneConfigProvider: IaaSceneConfigProvider,
    private val clock: IaaClock,
    private val idFactory: IaaIdFactory,
) : IaaBackend {

    /**
     * Ads counted per scene since the last debug reset. Scenes with no entry count as 0.
     * Incremented by reportWatched and by the first rewarding getAdSession call for each session.
     */
    private val watchedToday: MutableMap<IaaScene, Int> = linkedMapOf()
    /**
     * Created sessions keyed by their generated id, so getAdSession can find them. Entries are
     * removed only by a debug reset.
     */
    private val sessions: MutableMap<String, MockSessionRecord> = linkedMapOf()
    /**
     * Starts at the token current at construction, so only a later change to the token clears the
     * state.
     */
    private var handledResetToken: Int = IaaMockDebugControls.state.value.resetToken

    /**
     * The reset time is computed once here and shared by every scene in the result. All scenes
     * therefore report the same resetAtMs.
     */
    override suspend fun fetchSceneStatus(
        scenes: Set<IaaScene>,
        extraParams: Map<IaaScene, Map<String, String>>,
    ): IaaSceneStatus {
        applyDebugResetIfNeeded()
        val now = clock.nowMs()
        val nextResetAtMs = nextMockResetAtMs(now)
        val sceneList = scenes.associateWith { scene ->
            buildSceneState(
                scene = scene,
                resetAtMs = nextResetAtMs,
            )
        }
        return IaaSceneStatus(
            enabled = runtimeConfig.enabled,
            serverTimeMs = now,
            resetAtMs = nextResetAtMs,
            scenes = sceneList,
        )
    }

    /**
     * Checks the global switch before building the scene state. A globally disabled backend
     * therefore fails with GlobalDisabled rather than SceneUnavailable.
     */
    override suspend fun createAdSession(request: IaaAdSessionRequest): IaaAdSession {
        applyDebugResetIfNeeded()
        if (!runtimeConfig.enabled) {
            throw IaaException(
                code = IaaErrorCode.GlobalDisabled,
                message = "IAA is globally disabled.",
            )
        }
        val now = clock.nowMs()
        val nextResetAtMs = nextMockResetAtMs(now)
        val sceneState = buildSceneState(
            scene = request.scene,
            resetAtMs = nextResetAtMs,
        )
        // The exception message is the reason's wireName when a reason is set, otherwise a generic
        // text.
        if (!sceneState.canShow) {
            throw IaaException(
                code = IaaErrorCode.SceneUnavailable,
                message = sceneState.reason?.wireName ?: "IAA scene is unavailable.",
            )
        }
        // The session expires one hour after creation, for example now 1_000_000 gives expiresAtMs
        // 4_600_000. The custom data embeds the session id and the scene value. For ChatBanner,
        // rewardedAdUnitId is null in the scene state, so the session gets an empty string.
        val sessionId = idFactory.newSessionId("mock_iaa")
        val session = IaaAdSession(
            sessionId = sessionId,
            scene = request.scene,
            clientTraceId = request.clientTraceId,
            provider = sceneState.adPlatform ?: IaaProvider.Admob,
            rewardedAdUnitId = sceneState.rewardedAdUnitId.orEmpty(),
            ssvCustomData = "mock:$sessionId:${request.scene.value}",
            expiresAtMs = now + 1.hours.inWholeMilliseconds,
            rewardKind = sceneState.rewardKind,
            deliveryMode = sceneState.deliveryMode,
            rewardAmount = sceneState.rewardAmount,
            watchedToday = sceneState.watchedToday,
            dailyLimit = sceneState.dailyLimit,
            remainingTimes = sceneState.remainingTimes,
            nextResetAtMs = sceneState.resetAtMs,
        )
        // The session is only recorded after every check has passed, so a failed request leaves no
        // entry.
        sessions[sessionId] = MockSessionRecord(session = session)
        return session
    }

    /**
     * Unknown ids, including ids dropped by a debug reset, throw SessionNotFound.
     */
    override suspend fun getAdSession(sessionId: String): IaaAdSessionResult {
        applyDebugResetIfNeeded()
        val record = sessions[sessionId]
            ?: throw IaaException(
                code = IaaErrorCode.SessionNotFound,
                message = "IAA session was not found.",
            )
        val session = record.session
        val now = clock.nowMs()
        // The comparison is strict, so the session is still live at exactly expiresAtMs. Expiry is
        // checked before the debug outcome and overrides it.
        if (now > session.expiresAtMs) {
            return session.toResult(status = IaaAdSessionStatus.Expired)
        }

        // The outcome is read from the debug controls on every call. The same session can
        // therefore report different statuses over time.
        return when (IaaMockDebugControls.state.value.sessionOutcome) {
            IaaMockSessionOutcome.Pending -> session.toResult(status = IaaAdSessionStatus.Created)
            IaaMockSessionOutcome.RewardAvailable -> {
                // Counting happens before toResult, so the returned watched and remaining values
                // already include this reward.
                markRewardConsumedOnce(record)
                session.toResult(status = IaaAdSessionStatus.RewardAvailable)
            }
            IaaMockSessionOutcome.AutoRewarded -> {
                markRewardConsumedOnce(record)
                session.toResult(status = IaaAdSessionStatus.Rewarded)
            }
            IaaMockSessionOutcome.RewardFailed -> session.toResult(
                status = IaaAdSessionStatus.RewardFailed,
                failureCode = "MOCK_REWARD_FAILED",
                failureMessage = "Mock reward failure.",
            )
            IaaMockSessionOutcome.Expired -> {
                session.toResult(status = IaaAdSessionStatus.Expired)
            }
        }
    }

    /**
     * Increments with no limit check and no session lookup. The count can exceed dailyLimit, and
     * remainingTimes is then clamped to 0.
     */
    override suspend fun reportWatched(request: IaaReportWatchedRequest) {
        applyDebugResetIfNeeded()
        watchedToday[request.scene] = (watchedToday[request.scene] ?: 0) + 1
    }

    /**
     * The rewardConfirmed flag makes repeated RewardAvailable or AutoRewarded polls of one session
     * add at most one to the count.
     */
    private fun markRewardConsumedOnce(record: MockSessionRecord) {
        val session = record.session
        if (!record.rewardConfirmed) {
            watchedToday[session.scene] = (watchedToday[session.scene] ?: 0) + 1
            record.rewardConfirmed = true
        }
    }

    /**
     * Computes a scene's availability and payload from its config (or a default IaaSceneConfig
     * when none exists), the runtime config and the debug scene mode.
     */
    private suspend fun buildSceneState(
        scene: IaaScene,
        resetAtMs: Long,
    ): IaaSceneState {
        val config = sceneConfigProvider.getSceneConfig(scene) ?: IaaSceneConfig(scene)
        // A non-positive configured limit falls back to 3. For example, a limit of 0 with 2
        // watched gives remainingTimes 1.
        val dailyLimit = config.dailyLimit.takeIf { it > 0 } ?: DEFAULT_MOCK_DAILY_LIMIT
        val sceneMode = IaaMockDebugControls.state.value.sceneMode(scene)
        // DailyLimitReached mode pretends the limit is used up, so remainingTimes becomes 0
        // without touching the real counter.
        val watchedCount = if (sceneMode == IaaMockSceneMode.DailyLimitReached) {
            dailyLimit
        } else {
            watchedToday[scene] ?: 0
        }
        // A debug provider override wins. Otherwise InterstitialChatExit uses AppLovinMax and
        // every other scene uses Admob.
        val provider = IaaMockDebugControls.state.value.providerOverrides[scene]
            ?: if (scene == IaaScene.InterstitialChatExit) {
                IaaProvider.AppLovinMax
            } else {
                IaaProvider.Admob
            }
        // Banner scenes take the banner id, falling back to the runtime default. Other scenes use
        // the rewarded id with its own fallback.
        val rawAdUnitId = if (scene == IaaScene.ChatBanner) {
            config.bannerAdUnitId ?: runtimeConfig.defaultBannerAdUnitId
        } else {
            config.resolveRewardedAdUnitId()
        }
        // For AppLovinMax banners, anything that is not exactly 16 hex characters becomes empty.
        // For AppLovinMax non-banner scenes, a trimmed id that is not 16 characters long is
        // replaced by the mock constant. Admob ids are only trimmed.
        val adUnitId = when {
            sceneMode == IaaMockSceneMode.AdUnitMissing -> ""
            provider == IaaProvider.AppLovinMax -> {
                val trimmedAdUnitId = rawAdUnitId.trim()
                if (scene == IaaScene.ChatBanner) {
                    trimmedAdUnitId
                        .takeIf { candidate -> MAX_AD_UNIT_ID_REGEX.matches(candidate) }
                        .orEmpty()
                } else {
                    trimmedAdUnitId.takeIf { candidate -> candidate.length == MAX_AD_UNIT_ID_LENGTH }
                        ?: MOCK_MAX_REWARDED_AD_UNIT_ID
                }
            }
            else -> rawAdUnitId.trim()
        }
        // AppLovinMax ids skip AdMob validation. Admob ids are checked with a sample-id allowance
        // chosen per scene.
        val adUnitValidation = if (provider == IaaProvider.AppLovinMax) {
            AdsIdValidationResult.Valid
        } else {
            AdsIdPolicy.validateAdMobAdUnitId(
                adUnitId = adUnitId,
                allowGoogleSampleIds = when (scene) {
                    IaaScene.InterstitialChatExit -> runtimeConfig.allowSampleInterstitialAdUnits
                    IaaScene.ChatBanner -> runtimeConfig.allowSampleBannerAdUnits
                    else -> runtimeConfig.allowSampleAdUnits
                },
            )
        }
        // An invalid id maps to AdUnitMissing when blank and AdUnitInvalid otherwise.
        val reason = when (adUnitValidation) {
            AdsIdValidationResult.Valid -> null
            is AdsIdValidationResult.Invalid -> if (adUnitId.isBlank()) {
                IaaUnavailableReason.AdUnitMissing
            } else {
                IaaUnavailableReason.AdUnitInvalid
            }
        }.let { baseReason ->
            when {
                // The order sets precedence: any disable, then a missing or invalid ad unit, then
                // the daily limit. A scene at its limit with a bad ad unit therefore reports the
                // ad unit reason.
                !runtimeConfig.enabled -> IaaUnavailableReason.SceneDisabled
                sceneMode == IaaMockSceneMode.SceneDisabled -> IaaUnavailableReason.SceneDisabled
                !config.enabled -> IaaUnavailableReason.SceneDisabled
                sceneMode == IaaMockSceneMode.AdUnitMissing -> IaaUnavailableReason.AdUnitMissing
                scene == IaaScene.ChatBanner &&
                    provider == IaaProvider.AppLovinMax &&
                    adUnitId.isBlank() -> IaaUnavailableReason.AdUnitMissing
                baseReason != null -> baseReason
                sceneMode == IaaMockSceneMode.DailyLimitReached -> IaaUnavailableReason.DailyLimitReached
                // Uses greater-or-equal, so a count pushed past the limit by reportWatched still
                // blocks showing.
                watchedCount >= dailyLimit -> IaaUnavailableReason.DailyLimitReached
                else -> null
            }
        }
        val canShow = reason == null
        // For ChatBanner the reward kind and amount are null and the id goes only into
        // bannerAdUnitId. Other scenes put it only into rewardedAdUnitId. Blank ids are reported
        // as null in both fields.
        return IaaSceneState(
            scene = scene,
            enabled = runtimeConfig.enabled && config.enabled,
            canShow = canShow,
            watchedToday = watchedCount,
            dailyLimit = dailyLimit,
            adPlatform = provider,
            remainingTimes = (dailyLimit - watchedCount).coerceAtLeast(0),
            rewardKind = config.resolveRewardKind().takeUnless { scene == IaaScene.ChatBanner },
            deliveryMode = config.resolveDeliveryMode(),
            rewardAmount = config.resolveRewardAmount().takeUnless { scene == IaaScene.ChatBanner },
            rewardCoins = config.rewardCoins,
            reduceSeconds = config.reduceSeconds,
            rewardedAdUnitId = adUnitId.takeIf { scene != IaaScene.ChatBanner && it.isNotBlank() },
            bannerAdUnitId = adUnitId.takeIf { scene == IaaScene.ChatBanner && it.isNotBlank() },
            reason = reason,
            resetAtMs = resetAtMs,
        )
    }

    /**
     * Re-reads the scene config and the live counter rather than the snapshot stored on the
     * session. Counts therefore reflect rewards and reports made after creation, and the reset
     * time moves with the clock.
     */
    private suspend fun IaaAdSession.toResult(
        status: IaaAdSessionStatus,
        failureCode: String? = null,
        failureMessage: String? = null,
    ): IaaAdSessionResult {
        val config = sceneConfigProvider.getSceneConfig(scene) ?: IaaSceneConfig(scene)
        val dailyLimit = config.dailyLimit.takeIf { it > 0 } ?: DEFAULT_MOCK_DAILY_LIMIT
        return IaaAdSessionResult(
            sessionId,
            scene,
            status,
            config.resolveRewardKind(),
            config.resolveDeliveryMode(),
            config.resolveRewardAmount(),
            config.rewardCoins,
            this@MockIaaBackend.watchedToday[scene] ?: 0,
            dailyLimit,
            (dailyLimit - (this@MockIaaBackend.watchedToday[scene] ?: 0)).coerceAtLeast(0),
            nextMockResetAtMs(clock.nowMs()),
            failureCode,
            failureMessage,
            failureMessage,
        )
    }

    // mock 的下次重置时间固定为当前时间之后 24 小时
    private fun nextMockResetAtMs(nowMs: Long): Long = nowMs + 24.hours.inWholeMilliseconds

    /**
     * A scene-specific rewarded id takes precedence over the runtime default.
     */
    private fun IaaSceneConfig.resolveRewardedAdUnitId(): String =
        rewardedAdUnitId ?: runtimeConfig.defaultRewardedAdUnitId

    /**
     * Compares tokens by value. Any change, not just an increase, wipes counters and sessions
     * once, and the new token is then remembered.
     */
    private fun applyDebugResetIfNeeded() {
        val resetToken = IaaMockDebugControls.state.value.resetToken
        if (resetToken == handledResetToken) return
        watchedToday.clear()
        sessions.clear()
        handledResetToken = resetToken
    }

    /**
     * A configured reduceSeconds value selects TimeReduction even when rewardCoins is also set.
     */
    private fun IaaSceneConfig.resolveRewardKind(): IaaRewardKind = when {
        reduceSeconds != null -> IaaRewardKind.TimeReduction
        else -> IaaRewardKind.Coins
    }

    /**
     * This when has no else branch, so a new IaaScene value needs its own branch here for the code
     * to compile.
     */
    private fun IaaSceneConfig.resolveDeliveryMode(): IaaRewardDeliveryMode = when (scene) {
        IaaScene.InterstitialChatExit -> IaaRewardDeliveryMode.Auto
        IaaScene.DailyTaskAd,
        IaaScene.DailyBonusDouble -> IaaRewardDeliveryMode.BusinessClaimRequired
        IaaScene.ChatBanner,
        IaaScene.ChatFreeLimit,
        IaaScene.CoinShortage -> IaaRewardDeliveryMode.Auto
    }

    /**
     * Returns the field that matches the resolved kind as a Long. It is null when that field is
     * unset.
     */
    private fun IaaSceneConfig.resolveRewardAmount(): Long? = when (resolveRewardKind()) {
        IaaRewardKind.Coins -> rewardCoins?.toLong()
        IaaRewardKind.TimeReduction -> reduceSeconds?.toLong()
    }

    /**
     * Pairs a stored session with a mutable flag that markRewardConsumedOnce sets on the first
     * counted reward.
     */
    private data class MockSessionRecord(
        val session: IaaAdSession,
        var rewardConfirmed: Boolean = false,
    )

    private companion object {
        /**
         * Used when the scene config gives a non-positive daily limit.
         */
        const val DEFAULT_MOCK_DAILY_LIMIT: Int = 3
        /**
         * The exact length required for a non-banner AppLovinMax ad unit id to be kept.
         */
        const val MAX_AD_UNIT_ID_LENGTH: Int = 16
        /**
         * The substitute rewarded id for AppLovinMax non-banner scenes whose configured id fails
         * the length check.
         */
        const val MOCK_MAX_REWARDED_AD_UNIT_ID: String = "17b3a5a6e0c51482"
        /**
         * The full-string pattern that AppLovinMax banner ids must match: exactly 16 hexadecimal
         * characters.
         */
        val MAX_AD_UNIT_ID_REGEX: Regex = Regex("^[0-9a-fA-F]{16}$")
    }
}
