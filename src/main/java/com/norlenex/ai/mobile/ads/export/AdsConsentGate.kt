/*
 * Holds one process-wide flag saying whether ads may be requested. It starts false, changes only
 * through update, and can be read as a StateFlow or a plain value.
 */
package com.norlenex.ai.mobile.ads.export

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AdsConsentGate {
    private val _canRequestAds = MutableStateFlow(false)
    val canRequestAdsFlow: StateFlow<Boolean> = _canRequestAds.asStateFlow()

    val canRequestAds: Boolean
        get() = _canRequestAds.value

    fun update(canRequestAds: Boolean) {
        _canRequestAds.value = canRequestAds
    }
}
