/*
 * Decides whether the update dialog should appear and renders it through ForceUpdateDialog.
 * shouldShow reads the gateway's shown-today flag, which only matters for the optional reminder;
 * ShowPopup picks the text and wires the buttons so onDismiss runs on update only when the update
 * is optional.
 */
package com.norlenex.ai.middleware.common.popup

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.norlenex.ai.comp.component.dialog.ForceUpdateDialog
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.resources.R

/**
 * App update dialog. When [isForceUpdate] is set it cannot be dismissed;
 * otherwise it is a reminder shown at most once a day.
 */
class ForceUpdatePopup(
    private val appGateway: AppGateway,
    private val isForceUpdate: Boolean,
    private val message: String? = null,
    private val onUpdateClick: () -> Unit,
    private val onLaterClick: () -> Unit,
    private val skipCheck: Boolean = false
) : LocalPopupModel {
    override val id: String = "force_update"
    override val priority: Int = 100  // High priority

    override suspend fun shouldShow(): Boolean {
        if (skipCheck) return true
        val hasShownToday = appGateway.getHasShownForceUpdatePopupToday()
        // Hides only an optional reminder already shown today: isForceUpdate=false and
        // hasShownToday=true give !(true && true) = false; a forced update always returns true.
        return !(!isForceUpdate && hasShownToday)
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        val baseMessage = stringResource(
            if (isForceUpdate) R.string.force_update_message else R.string.force_update_remind_message
        )
        val title = stringResource(R.string.force_update_title)
        // A null or empty message falls back to the resource text.
        val displayMessage = message?.takeIf { it.isNotEmpty() } ?: baseMessage

        // When forced, no later button is offered and update does not dismiss, so the dialog stays
        // up.
        ForceUpdateDialog(
            title = title,
            message = displayMessage,
            onUpdateClick = {
                onUpdateClick()
                if (!isForceUpdate)
                    onDismiss()
            },
            onLaterClick = {
                onLaterClick()
                onDismiss()
            },
            showLaterButton = !isForceUpdate
        )
    }
}
