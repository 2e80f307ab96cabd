/*
 * Buffers growth events in memory and sends them in batches through a transport. track validates
 * the id and config, builds the event, notifies the listener, queues it and may call flush. flush
 * takes up to batchSize events from the front of the queue for trackBatch, and puts them back at
 * the front if the send fails. The mutex guards only the queue, so sending happens outside the
 * lock.
 */
package com.norlenex.ai.growth.track

import com.norlenex.ai.mobile.logger.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.JsonObject

internal class DefaultGrowthTracker(
    private val config: GrowthTrackConfig,
    private val commonFieldsProvider: GrowthCommonFieldsProvider,
    private val transport: GrowthTrackTransport,
    private val scope: CoroutineScope,
    private val eventListener: GrowthEventListener = GrowthEventListener.NoOp,
) : GrowthTracker {
    private val mutex = Mutex()

    /**
     * retryNotified records that the listener already heard of this event's retry, so an event in
     * a batch that keeps failing gets isRetry=true only once.
     */
    private data class PendingEvent(val event: GrowthEvent, val retryNotified: Boolean = false)

    private val pendingEvents = ArrayDeque<PendingEvent>()

    /**
     * Launches track in the given scope without waiting, so problems show up only in the logs.
     */
    override fun trackEvent(eventId: String) {
        scope.launch { track(eventId = eventId) }
    }

    override suspend fun track(
        eventId: String,
        eventType: String,
        extraParams: JsonObject,
        identityOverride: GrowthIdentityOverride?,
    ) {
        if (!canTrack(eventId)) return

        val event =
            try {
                GrowthEvent.create(
                    commonFields = commonFieldsProvider.getCommonFields().withIdentityOverride(identityOverride),
                    eventId = eventId,
                    eventType = eventType,
                    extraParams = extraParams,
                )
            } catch (t: Throwable) {
                AppLogger.e(LOG_TAG, t) { "Failed to build Growth event." }
                return
            }

        AppLogger.i(LOG_TAG) { "Track Growth, Name: ${event.eventId}\nExtra Params: ${event.extraParams}" }
        // The listener is told before the event is queued or sent, so a later failed send does not
        // undo this notification.
        notifyEventTracked(event = event, isRetry = false)

        val shouldFlush =
            mutex.withLock {
                pendingEvents.addLast(PendingEvent(event))
                // The size check runs inside the lock so it counts this add. flush is called after
                // the lock is released because Mutex is not reentrant and flush locks it again.
                config.flushImmediately || pendingEvents.size >= config.batchSize
            }
        if (shouldFlush) {
            flush()
        }
    }

    override suspend fun trackBatch(events: List<GrowthEvent>): GrowthTrackResult {
        // When tracking is disabled or the app id is blank, the call returns Success without
        // sending anything.
        if (!config.enabled || config.safeAppId.isBlank()) {
            return GrowthTrackResult.Success
        }
        if (events.isEmpty()) {
            return GrowthTrackResult.Success
        }

        val result = transport.sendBatch(config, events)
        logBatchResult(events, result)
        return result
    }

    override suspend fun flush(): GrowthTrackResult {
        if (!config.enabled || config.safeAppId.isBlank()) {
            // The queue is cleared so events left from before tracking was turned off are never
            // sent.
            mutex.withLock { pendingEvents.clear() }
            return GrowthTrackResult.Success
        }

        val pending =
            mutex.withLock {
                // coerceAtLeast(1) still takes one event when batchSize is zero or negative. With
                // batchSize 10 and 25 queued, one call sends 10 and leaves 15.
                val size = minOf(config.batchSize.coerceAtLeast(1), pendingEvents.size)
                buildList(size) {
                    repeat(size) { add(pendingEvents.removeFirst()) }
                }
            }

        if (pending.isEmpty()) {
            return GrowthTrackResult.Success
        }

        val result = trackBatch(pending.map { it.event })
        if (result is GrowthTrackResult.Failure) {
            pending.filterNot { it.retryNotified }.forEach { notifyEventTracked(event = it.event, isRetry = true) }
            // Put the failed events back at the front of the queue, keeping their order.
            mutex.withLock {
                // Adding to the front while walking in reverse keeps the order: if pending is
                // [a,b] and the queue is [c], the queue becomes [a,b,c].
                for (item in pending.asReversed()) {
                    pendingEvents.addFirst(item.copy(retryNotified = true))
                }
            }
        }
        return result
    }

    /**
     * Listener exceptions are logged and swallowed so they cannot abort track or flush.
     */
    private fun notifyEventTracked(event: GrowthEvent, isRetry: Boolean) {
        try {
            eventListener.onEventTracked(event = event, isRetry = isRetry)
        } catch (t: Throwable) {
            AppLogger.e(LOG_TAG, t) { "Growth event listener failed. Name: ${event.eventId}" }
        }
    }

    private fun canTrack(eventId: String): Boolean {
        if (eventId.isBlank()) {
            AppLogger.w(LOG_TAG) { "Skip Growth event. reason=blank_event_id" }
            return false
        }
        if (!config.enabled) {
            AppLogger.w(LOG_TAG) { "Skip Growth event. reason=disabled, Name: $eventId" }
            return false
        }
        if (config.safeAppId.isBlank()) {
            AppLogger.w(LOG_TAG) { "Skip Growth event. reason=blank_app_id, Name: $eventId" }
            return false
        }
        return true
    }

    private fun logBatchResult(events: List<GrowthEvent>, result: GrowthTrackResult) {
        val eventIds = events.joinToString(separator = ",") { it.eventId }
        when (result) {
            GrowthTrackResult.Success ->
                AppLogger.i(LOG_TAG) {
                    "Track Growth batch success. Count: ${events.size}, Names: $eventIds, " +
                        "AppId: ${config.safeAppId.maskForLog()}, BaseUrl: ${config.normalizedBaseUrl}"
                }
            is GrowthTrackResult.Failure ->
                AppLogger.e(LOG_TAG) {
                    "Track Growth batch failed. Count: ${events.size}, Names: $eventIds, " +
                        "AppId: ${config.safeAppId.maskForLog()}, BaseUrl: ${config.normalizedBaseUrl}, " +
                        "Code: ${result.code ?: "none"}, Message: ${result.message}"
                }
        }
    }

    private fun String.maskForLog(): String {
        // Values of four or fewer characters are hidden completely. Longer ones keep two
        // characters at each end, so "abcdef" becomes "ab****ef".
        if (length <= 4) return "****"
        return "${take(2)}****${takeLast(2)}"
    }

    /**
     * A non-null override replaces both ids. A null part becomes an empty string instead of
     * keeping the provider's value.
     */
    private fun GrowthCommonFields.withIdentityOverride(identityOverride: GrowthIdentityOverride?): GrowthCommonFields =
        if (identityOverride == null) {
            this
        } else {
            copy(
                deviceId = identityOverride.deviceId.orEmpty(),
                userId = identityOverride.userId.orEmpty(),
            )
        }

    private companion object {
        const val LOG_TAG = "GrowthTracker"
    }
}
