/*
 * Shows an ad consent form as a local popup. When composed, it looks up the ads gateway bound
 * under the "admob" qualifier, asks it to show the consent form if required, logs any failure, and
 * then dismisses itself, drawing no UI of its own.
 */
package com.norlenex.ai.compose.main.popup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.logger.AppLogger
import com.lorverel.ai.ads.AdsActivityGateway
import org.koin.core.qualifier.named

class UmpConsentPopup(
    override val priority: Int = DEFAULT_PRIORITY,
    override val isTerminal: Boolean = false,
    override val exemptFromTerminalClear: Boolean = true
) : LocalPopupModel {

    override val id: String = "ump_consent_popup"

    override suspend fun shouldShow(): Boolean {
        return true
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {

        val scope = LocalDiScope.current
        // Keyed on Unit, the effect runs once when it enters composition and is not restarted on
        // recomposition.
        LaunchedEffect(Unit) {
            // A failed lookup or a thrown consent error is caught here, so dismissal still runs.
            runCatching {
                scope.get<AdsActivityGateway>(qualifier = named("admob"))
                    .showConsentFormIfRequired()
            }.onFailure { error ->
                AppLogger.e("UmpConsentPopup", error) { "Failed to show UMP consent form." }
            }
            // Dismissal waits until the consent call returns or fails.
            onDismiss()
        }
    }

    companion object {
        const val DEFAULT_PRIORITY = 75
    }
}
