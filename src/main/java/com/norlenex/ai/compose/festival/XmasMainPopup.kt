package com.norlenex.ai.compose.festival

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel

data class XmasMainPopup(
    private val skipCheck: Boolean = false,
    private val userGateway: UserGateway,
    private val appGateway: AppGateway,
    private val onComplete: (isUpgraded: Boolean) -> Unit
) : LocalPopupModel {
    override val id = "xmas_main_popup"
    override val priority = 45

    override suspend fun shouldShow(): Boolean {
        // skipCheck bypasses every condition below, including the already-shown flag and the delay
        // flag.
        if (skipCheck) return true
        // Both lookups always run, even when the popup was already shown
        val hasShown = appGateway.hasShownXmas2025Popup()
        // Missing user info falls back to D, which fails the check below, so unknown users never
        // qualify.
        val userLevel = userGateway.getUserInfo()?.userLevel ?: UserLevel.D
        // Shown only when all three hold: not shown before, level ordered below D, and no delay
        // requested.
        return !hasShown
                && (userLevel < UserLevel.D)
                && !MemoryCache.shouldDelayXmasPopup
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Back press and outside taps cannot close it, so it closes only through the content's
        // callbacks.
        Dialog(
            onDismissRequest = onDismiss, properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
            )
        ) {
            // Both paths dismiss before reporting; onComplete gets true only for the upgrade tap.
            XmasMainDialogContent(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = dimensionResource(R.dimen.sw_40dp)
                    ),
                onDismiss = {
                    onDismiss()
                    onComplete(false)
                },
                onUpgradeNowClick = {
                    onDismiss()
                    onComplete(true)
                }
            )
        }
    }
}
