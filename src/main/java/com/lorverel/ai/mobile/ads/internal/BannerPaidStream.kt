/*
 * Keeps a rolling window of the newest 16 paid events in a StateFlow, and emit stamps each one
 * with an increasing sequence number. Two cold flows read that window: sequencedEvents replays
 * every retained event in order, while events starts from only the newest one. Each change
 * republishes the whole list, so both flows track the last sequence they sent and pass on only
 * newer entries.
 */
package com.lorverel.ai.mobile.ads.internal

import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

/**
 * Sequenced paid-only event stream keeping the most recent paid events.
 */
internal class BannerPaidStream {
    private var sequence = 0L
    private val state = MutableStateFlow<List<AdsBannerPaidEvent>>(emptyList())

    /** All retained paid evidence in strict global sequence order. */
    internal val sequencedEvents: Flow<AdsBannerPaidEvent> = flow {
        var lastEmittedSequence = Long.MIN_VALUE
        state.collect { retainedEvents ->
            retainedEvents.forEach { event ->
                if (event.sequence > lastEmittedSequence) {
                    emit(event)
                    lastEmittedSequence = event.sequence
                }
            }
        }
    }

    /** Paid statuses; a new collector first receives only the latest retained event. */
    internal val events: Flow<AdsStatus.Paid> = flow {
        var lastEmittedSequence = Long.MIN_VALUE
        var initialGenerationDelivered = false
        state.collect { retainedEvents ->
            if (!initialGenerationDelivered) {
                initialGenerationDelivered = true
                // StateFlow first delivers its current list, and this branch reduces that initial
                // snapshot to its last event.
                retainedEvents.lastOrNull()?.let { latest ->
                    emit(latest.paid)
                    lastEmittedSequence = latest.sequence
                }
            } else {
                retainedEvents.forEach { event ->
                    if (event.sequence > lastEmittedSequence) {
                        emit(event.paid)
                        lastEmittedSequence = event.sequence
                    }
                }
            }
        }
    }

    /** Appends a paid event for [materialGeneration], keeping only the newest events. */
    internal fun emit(materialGeneration: Long, paid: AdsStatus.Paid) {
        sequence += 1L
        val event = AdsBannerPaidEvent(
            sequence = sequence,
            materialGeneration = materialGeneration,
            paid = paid,
        )
        // For example, with sequences 1–16 retained, appending 17 drops 1.
        state.value = (state.value + event).takeLast(MAX_RETAINED_EVENTS)
    }

    internal fun clear() {
        // Clearing emits nothing, and sequence keeps counting, so collectors still accept later
        // events as newer.
        state.value = emptyList()
    }

    private companion object {
        const val MAX_RETAINED_EVENTS = 16
    }
}
