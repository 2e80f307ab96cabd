package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.data.AdsStatus
import kotlinx.coroutines.flow.FlowCollector

// Passes on only the statuses that mean the interstitial is no longer showing.
class AwaitCloseStatusCollector<T>(private val downstream: FlowCollector<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The cast throws if a non-AdsStatus value arrives; every other status is dropped
        // silently.
        when (value as AdsStatus) {
            AdsStatus.Success, AdsStatus.Idle, is AdsStatus.Error -> downstream.emit(value)
            else -> Unit
        }
    }
}
