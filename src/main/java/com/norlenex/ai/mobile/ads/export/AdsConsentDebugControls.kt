/*
 * Keeps process-wide debug settings for the consent flow and exposes each as a read-only
 * StateFlow: a geography that starts at Disabled and a persist-consent flag that starts at false.
 * restore loads saved values and installs the callbacks that write later changes back. Each setter
 * updates its flow and then calls its callback.
 */
package com.norlenex.ai.mobile.ads.export

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AdsConsentDebugControls {
    /**
     * Null until restore runs, so a setter called earlier changes only the in-memory value.
     */
    private var persistGeography: ((AdsConsentDebugGeography) -> Unit)? = null
    private var persistConsentMode: ((Boolean) -> Unit)? = null

    private val _debugGeography =
        MutableStateFlow(AdsConsentDebugGeography.Disabled)
    val debugGeography: StateFlow<AdsConsentDebugGeography> =
        _debugGeography.asStateFlow()

    private val _persistConsent =
        MutableStateFlow(false)
    val persistConsent: StateFlow<Boolean> =
        _persistConsent.asStateFlow()

    fun restore(
        savedGeography: AdsConsentDebugGeography,
        savedPersistConsent: Boolean,
        geographyPersister: (AdsConsentDebugGeography) -> Unit,
        persistConsentPersister: (Boolean) -> Unit
    ) {
        _debugGeography.value = savedGeography
        _persistConsent.value = savedPersistConsent
        persistGeography = geographyPersister
        persistConsentMode = persistConsentPersister
    }

    fun setDebugGeography(geography: AdsConsentDebugGeography) {
        _debugGeography.value = geography
        persistGeography?.invoke(geography)
    }

    fun setPersistConsent(persist: Boolean) {
        _persistConsent.value = persist
        persistConsentMode?.invoke(persist)
    }
}
