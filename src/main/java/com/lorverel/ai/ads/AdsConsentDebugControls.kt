/*
 * Keeps the debug consent geography and persist-consent flag as observable state, and saves each
 * change through callbacks. The callbacks start out null. Until restore installs them, setters
 * still update the flows but save nothing, so restore should run before any setter whose change
 * must be kept.
 */
package com.lorverel.ai.ads

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object AdsConsentDebugControls {
    /**
     * Stays null until restore, and the setters skip the save call while it is null.
     */
    private var persistGeography: ((AdsConsentDebugGeography) -> Unit)? = null
    private var persistConsentMode: ((Boolean) -> Unit)? = null

    private val _debugGeography = MutableStateFlow(AdsConsentDebugGeography.Disabled)
    val debugGeography: StateFlow<AdsConsentDebugGeography> = _debugGeography.asStateFlow()

    private val _persistConsent = MutableStateFlow(false)
    val persistConsent: StateFlow<Boolean> = _persistConsent.asStateFlow()

    fun restore(
        savedGeography: AdsConsentDebugGeography,
        savedPersistConsent: Boolean,
        geographyPersister: (AdsConsentDebugGeography) -> Unit,
        persistConsentPersister: (Boolean) -> Unit,
    ) {
        // The flows are assigned directly, not through the setters, so restoring loaded values
        // never calls a persister to write them back.
        _debugGeography.value = savedGeography
        _persistConsent.value = savedPersistConsent
        // A later restore call replaces the persisters that were installed earlier.
        persistGeography = geographyPersister
        persistConsentMode = persistConsentPersister
    }

    fun setDebugGeography(geography: AdsConsentDebugGeography) {
        // The flow is updated before the save call, so collectors see the change even if no
        // persister is set.
        _debugGeography.value = geography
        persistGeography?.invoke(geography)
    }

    fun setPersistConsent(persist: Boolean) {
        _persistConsent.value = persist
        persistConsentMode?.invoke(persist)
    }
}
