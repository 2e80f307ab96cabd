package com.lorverel.ai.ads.applovin.internal

import com.lorverel.ai.ads.data.AdsBannerPaidEvent
import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow

/**
 * Stream of revenue reports for the gateway-owned MAX banner.
 *
 * Each [AdsStatus.Paid] gets a sequence number and the material generation it
 * was reported for. A short history is retained so that late subscribers can
 * catch up, each continuing from its own last delivered sequence.
 */
internal class MaxBannerPaidStream {
    private val state = MutableStateFlow<List<AdsBannerPaidEvent>>(emptyList())
    private var sequence: Long = 0L

    internal val sequencedEvents: Flow<AdsBannerPaidEvent> = flow {
        // Each collector keeps its own cursor. Sequences start at 1, so everything retained is
        // delivered. Because StateFlow may skip intermediate lists, the history lets a collector
        // catch up unless more than 16 reports arrive in between.
        var deliveredSequence = Long.MIN_VALUE
        state.collect { events ->
            for (event in events) {
                if (event.sequence <= deliveredSequence) continue
                emit(event)
                deliveredSequence = event.sequence
            }
        }
    }

    /**
     * Emits the latest retained report on subscription, then each newer one.
     */
    internal val events: Flow<AdsStatus.Paid> = flow {
        var deliveredSequence = Long.MIN_VALUE
        var needsInitialLatest = true
        state.collect { events ->
            if (needsInitialLatest) {
                needsInitialLatest = false
                // With empty history nothing is emitted, and the next non-empty list is then
                // delivered in full.
                val latest = events.lastOrNull() ?: return@collect
                emit(latest.paid)
                deliveredSequence = latest.sequence
                return@collect
            }
            for (event in events) {
                if (event.sequence <= deliveredSequence) continue
                emit(event.paid)
                deliveredSequence = event.sequence
            }
        }
    }

    internal fun emit(materialGeneration: Long, paid: AdsStatus.Paid) {
        val next = sequence + 1L
        sequence = next
        val event = AdsBannerPaidEvent(
            sequence = next,
            materialGeneration = materialGeneration,
            paid = paid,
        )
        // Only the newest 16 reports are kept. Each call assigns a new list, so the StateFlow sees
        // the change.
        state.value = (state.value + event).takeLast(MAX_RETAINED_EVENTS)
    }

    internal fun clear() {
        // The sequence is not reset, so live observers do not mistake a new
        // report for one already delivered.
        state.value = emptyList()
    }

    private companion object {
        const val MAX_RETAINED_EVENTS = 16
    }
}
