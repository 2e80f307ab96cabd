/*
 * Serves chat-limit test ads by backing the ad session protocol with a local test engine instead
 * of a server. The offer and every check come from the engine's token for this owner key and
 * revision. chatLimitBackend hands out backends bound to one ad format, and they report the scene
 * as enabled or create sessions only when the token's ad type matches that format. Sessions live
 * in a shared map until a completion callback finds the session known, current, of the right
 * format and unexpired. The callback then completes the token in the engine and clears the map,
 * and any failed check throws ChatLimitOfferUnavailableException.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdTestEngine
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitTestAdType
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitTestSessionToken
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdOffer
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaAdSession
import com.lorverel.ai.middleware.iaa.IaaAdSessionRequest
import com.lorverel.ai.middleware.iaa.IaaAdSessionResult
import com.lorverel.ai.middleware.iaa.IaaAdSessionStatus
import com.lorverel.ai.middleware.iaa.IaaBackend
import com.lorverel.ai.middleware.iaa.IaaClock
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaReportWatchedRequest
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneState
import com.lorverel.ai.middleware.iaa.IaaSceneStatus
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal class ChatLimitTestAdBackend(
    private val engine: ChatLimitAdTestEngine,
    private val ownerKey: String,
    private val revision: Long,
    private val clock: IaaClock,
) : ChatLimitAdBackend {
    /**
     * Shared by every backend this class returns; a successful completion clears it entirely, so
     * other ids issued before that completion can no longer be completed.
     */
    private val sessions = ConcurrentHashMap<String, Session>()

    /**
     * With no token for this owner and revision the offer is Unavailable; otherwise the token's ad
     * type picks the offer kind.
     */
    override suspend fun queryChatLimitOffer(extraParams: Map<String, String>): IaaChatLimitAdOffer {
        return when (engine.sessionToken(ownerKey, revision)?.adType) {
            null -> IaaChatLimitAdOffer.Unavailable
            ChatLimitTestAdType.Rewarded -> IaaChatLimitAdOffer.Rewarded
            ChatLimitTestAdType.Interstitial -> IaaChatLimitAdOffer.Interstitial
        }
    }

    /**
     * Each call builds a new backend object bound to format; these objects differ only in that
     * format and all use the same sessions map.
     */
    override fun chatLimitBackend(format: IaaAdFormat): IaaBackend =
        object : IaaBackend {
            override suspend fun fetchSceneStatus(
                scenes: Set<IaaScene>,
                extraParams: Map<IaaScene, Map<String, String>>,
            ): IaaSceneStatus {
                // A set that lacks ChatFreeLimit or holds any other scene fails require with
                // IllegalArgumentException.
                require(scenes == setOf(IaaScene.ChatFreeLimit))
                val token = eligibleToken(format)
                val now = clock.nowMs()
                // The enabled flags are true only when a token of this format exists; resetAtMs is
                // one lifetime ahead, so now = 1,000 gives 3,601,000.
                return IaaSceneStatus(
                    enabled = token != null,
                    serverTimeMs = now,
                    resetAtMs = now + SESSION_LIFETIME_MS,
                    scenes = mapOf(
                        IaaScene.ChatFreeLimit to
                            IaaSceneState(
                                IaaScene.ChatFreeLimit,
                                token != null,
                                token != null,
                                0,
                                Int.MAX_VALUE,
                                IaaProvider.Admob,
                                Int.MAX_VALUE,
                                rewardedAdUnitId = token?.adType?.adUnitId,
                            ),
                    ),
                )
            }

            override suspend fun createAdSession(request: IaaAdSessionRequest): IaaAdSession {
                require(request.scene == IaaScene.ChatFreeLimit)
                // Also throws when a token exists but is for the other ad format.
                val token = eligibleToken(format) ?: throw ChatLimitOfferUnavailableException()
                val session =
                    IaaAdSession(
                        sessionId = "chat-limit-test:${UUID.randomUUID()}",
                        scene = request.scene,
                        clientTraceId = request.clientTraceId,
                        provider = IaaProvider.Admob,
                        rewardedAdUnitId = token.adType.adUnitId,
                        ssvCustomData = "",
                        expiresAtMs = clock.nowMs() + SESSION_LIFETIME_MS,
                    )
                // The token captured now lets later checks notice that the engine no longer treats
                // it as current.
                sessions[session.sessionId] = Session(session, token)
                return session
            }

            // A current test session is always reported as rewarded.
            override suspend fun getAdSession(sessionId: String): IaaAdSessionResult {
                // Throws for an unknown id, a stale token, the wrong format or an expired session.
                val session = requireCurrentSession(sessionId, format)
                return IaaAdSessionResult(
                    sessionId = sessionId,
                    scene = session.ad.scene,
                    status = IaaAdSessionStatus.Rewarded,
                )
            }

            // Completion goes through onRewardedCompleted or onInterstitialCompleted instead.
            override suspend fun reportWatched(request: IaaReportWatchedRequest) {
                throw UnsupportedOperationException("Chat test ads complete through local SDK callbacks.")
            }
        }

    override fun onRewardedCompleted(sessionId: String) {
        // Checking against Rewarded rejects a session created by an interstitial backend.
        complete(requireCurrentSession(sessionId, IaaAdFormat.Rewarded))
    }

    override suspend fun onInterstitialCompleted(sessionId: String) {
        complete(requireCurrentSession(sessionId, IaaAdFormat.Interstitial))
    }

    private fun complete(session: Session) {
        // On failure the sessions map is left untouched; on success every stored session is
        // dropped.
        if (!engine.complete(session.token)) throw ChatLimitOfferUnavailableException()
        sessions.clear()
    }

    /**
     * An Interstitial token asked for with Rewarded yields null.
     */
    private fun eligibleToken(format: IaaAdFormat): ChatLimitTestSessionToken? =
        engine.sessionToken(ownerKey, revision)
            ?.takeIf { token -> token.adType.adFormat == format }

    /**
     * Expiry is inclusive: at exactly expiresAtMs the session is already rejected.
     */
    private fun requireCurrentSession(sessionId: String, format: IaaAdFormat): Session {
        val session = sessions[sessionId] ?: throw ChatLimitOfferUnavailableException()
        if (
            !engine.isCurrent(session.token) ||
            session.token.adType.adFormat != format ||
            clock.nowMs() >= session.ad.expiresAtMs
        ) {
            throw ChatLimitOfferUnavailableException()
        }
        return session
    }

    private val ChatLimitTestAdType.adFormat: IaaAdFormat
        get() =
            when (this) {
                ChatLimitTestAdType.Rewarded -> IaaAdFormat.Rewarded
                ChatLimitTestAdType.Interstitial -> IaaAdFormat.Interstitial
            }

    private data class Session(
        val ad: IaaAdSession,
        val token: ChatLimitTestSessionToken,
    )

    private companion object {
        /**
         * One hour: 60 × 60 × 1,000 = 3,600,000 ms.
         */
        const val SESSION_LIFETIME_MS = 60L * 60L * 1000L
    }
}
