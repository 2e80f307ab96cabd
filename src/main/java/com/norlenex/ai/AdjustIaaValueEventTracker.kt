/*
 * Decouples ad event reporting from callers. trackWithPlacement stamps each event with the current
 * time and, for identity-bearing events, a per-session frozen identity snapshot, then queues it on
 * an unbounded channel. One coroutine started in init drains that channel in order, asks the
 * processor for value actions and passes each to the reporter, logging failures so one bad event
 * does not stop the loop. The frozen-identity map is shared by calling threads and guarded by
 * identityLock. The file also reads install and update times from the package manager.
 */
package com.norlenex.ai

import android.content.Context
import com.norlenex.ai.mobile.logger.AppLogger
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.toAdPlacement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * IaaEventTracker that queues ad events, turns them into value actions with
 * IaaValueEventProcessor and hands each action to AdjustIaaValueReporter.
 */
class AdjustIaaValueEventTracker(
    processor: IaaValueEventProcessor,
    reporter: AdjustIaaValueReporter,
    scope: CoroutineScope,
    private val identitySnapshotProvider: () -> IaaAdIdentitySnapshot?,
    private val nowMs: () -> Long = { System.currentTimeMillis() }
) : IaaEventTracker {

    private data class Fact(
        val event: IaaAdEvent,
        val scene: IaaScene,
        val sessionId: String?,
        val eventAtMs: Long,
        val params: IaaAdEventParams,
        val placement: String,
    )

    // UNLIMITED capacity means trySend never has to wait for or drop on lack of space.
    private val facts = Channel<Fact>(Channel.UNLIMITED)
    // Insertion order makes keys.first() the earliest-remembered session, which eviction relies
    // on.
    private val frozenIdentities = LinkedHashMap<String, IaaAdIdentitySnapshot>()
    private val identityLock = Any()

    init {
        scope.launch {
            // The loop suspends while the channel is empty and keeps facts in the order they were
            // sent.
            for (fact in facts) {
                // A processing failure yields no actions for that fact instead of ending the
                // collector coroutine.
                val actions = try {
                    processor.process(
                        event = fact.event,
                        scene = fact.scene,
                        sessionId = fact.sessionId,
                        eventAtMs = fact.eventAtMs,
                        params = fact.params,
                        placement = fact.placement
                    )
                } catch (t: Throwable) {
                    AppLogger.e(tag = TAG, throwable = t) { "Failed to process Adjust IAA value fact: $fact" }
                    emptyList()
                }
                // Each action is reported under its own try, so one failed report does not skip
                // the remaining actions.
                actions.forEach { action ->
                    try {
                        reporter.report(action)
                    } catch (t: Throwable) {
                        AppLogger.e(tag = TAG, throwable = t) { "Failed to report Adjust IAA value event: $action" }
                    }
                }
            }
        }
    }

    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // The placement comes from the scene's wire name; trackWithPlacement lets callers override
        // it.
        trackWithPlacement(event, scene, sessionId, params, placement = scene.toAdPlacement().wireName)
    }

    /**
     * Queues an event with an explicit placement; track uses the scene's
     * placement instead.
     */
    internal fun trackWithPlacement(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        params: IaaAdEventParams,
        placement: String,
    ) {
        // Identity and time are fixed on the caller's thread before queuing, so they reflect when
        // the event happened, not when the collector gets to it.
        val enrichedParams = freezeIdentity(event, sessionId, params)
        facts.trySend(
            Fact(
                event = event,
                scene = scene,
                sessionId = sessionId,
                eventAtMs = nowMs(),
                params = enrichedParams,
                placement = placement
            )
        )
    }

    private fun freezeIdentity(
        event: IaaAdEvent,
        sessionId: String?,
        params: IaaAdEventParams
    ): IaaAdEventParams {
        synchronized(identityLock) {
            // Only a complete explicit snapshot counts; an incomplete one is treated as absent.
            val explicit = params.identitySnapshot?.takeIf { it.isComplete() }
            // Events outside IDENTITY_EVENTS without a complete explicit snapshot pass through
            // unchanged.
            if (explicit == null && event !in IDENTITY_EVENTS) return params
            // An identity already frozen for the session wins over an explicit one.
            val frozen = sessionId?.let { frozenIdentities[it] ?: explicit } ?: explicit ?: identitySnapshotProvider()?.takeIf { it.isComplete() } ?: return params
            // Only the first identity resolved for a session is stored. If session s is frozen to
            // A and the event carries B, the result is A. Without a session id, nothing is stored
            // and the explicit snapshot, then the provider's complete one, is used.
            if (sessionId != null && frozenIdentities[sessionId] == null) rememberIdentity(sessionId, frozen)
            // Copies only when the snapshot actually differs, otherwise the original params object
            // is returned.
            return if (params.identitySnapshot == frozen) params else params.copy(identitySnapshot = frozen)
        }
    }

    // Runs only inside freezeIdentity's identityLock block, which guards the map.
    private fun rememberIdentity(sessionId: String, identity: IaaAdIdentitySnapshot) {
        // Drop the oldest session so at most MAX_FROZEN_IDENTITIES identities are kept.
        if (!frozenIdentities.containsKey(sessionId) && frozenIdentities.size >= MAX_FROZEN_IDENTITIES) {
            // With 64 sessions stored, remembering a 65th removes the oldest, so the map never
            // grows past MAX_FROZEN_IDENTITIES.
            frozenIdentities.remove(frozenIdentities.keys.first())
        }
        frozenIdentities[sessionId] = identity
    }

    private companion object {
        const val TAG = "AdjustIaaValue"
        const val MAX_FROZEN_IDENTITIES = 64
        /**
         * Events that get an identity attached even when the caller supplied none.
         */
        val IDENTITY_EVENTS = setOf(
            IaaAdEvent.CallShow,
            IaaAdEvent.Impression,
            IaaAdEvent.RewardEarned,
            IaaAdEvent.Revenue
        )
    }

}

/**
 * Returns null instead of throwing when the package lookup fails; both times are milliseconds
 * since the epoch.
 */
internal fun Context.systemInstallTimes(): SystemInstallTimes? = runCatching {
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    SystemInstallTimes(
        firstInstallTimeMs = packageInfo.firstInstallTime,
        lastUpdateTimeMs = packageInfo.lastUpdateTime,
    )
}.getOrNull()
