/*
 * Holds one shared flag that only update changes. canRequestAds reads the current value, and
 * canRequestAdsFlow lets collectors react to changes.
 */
package com.lorverel.ai.ads

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Shared gate: true only when consent allows ad requests.
 */
object AdsConsentGate {
    /**
     * Starts false, so nothing counts as allowed before the first update.
     */
    private val _canRequestAds = MutableStateFlow(false)
    val canRequestAdsFlow: StateFlow<Boolean> = _canRequestAds.asStateFlow()

    val canRequestAds: Boolean
        get() = _canRequestAds.value

    fun update(canRequestAds: Boolean) {
        _canRequestAds.value = canRequestAds
    }
}
