/*
 * Re-queries the gateway's privacy options requirement and publishes the outcome, as debug text or
 * an exception message, to the caller's status state.
 */
package com.norlenex.ai.compose.settings

import androidx.compose.runtime.MutableState
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsPrivacyOptionsRequirement

internal suspend fun refreshConsentStatus(
    gateway: AdsActivityGateway,
    consentStatusText: MutableState<String>,
    isRefreshingConsent: MutableState<Boolean>
) {
    val result = runCatching { gateway.refreshPrivacyOptionsRequirement() }
    val text = result.fold(
        onSuccess = { requirement -> requirement.toDebugText() },
        onFailure = { error -> "Exception: ${error.message.orEmpty()}" }
    )
    consentStatusText.value = text
    // Reached after either outcome, since runCatching holds any thrown error.
    isRefreshingConsent.value = false
}
