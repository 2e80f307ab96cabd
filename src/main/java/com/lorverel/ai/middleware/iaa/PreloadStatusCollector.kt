package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the statuses the coordinator treats as the end of a preload.
class PreloadStatusCollector<T>(
    private val downstream: FlowCollector<T>,
    private val coordinator: IaaInterstitialAdCoordinatorImpl,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Non-terminal statuses are dropped without emitting; a non-AdsStatus value fails the
        // cast.
        if (coordinator.isPreloadTerminalStatus(value as AdsStatus)) downstream.emit(value)
    }
}
