package com.norlenex.ai.middleware.common.popup

import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.component.dialog.NewUserCreditsClaimDialog

/**
 * Dialog offering credits to new users. Tapping the get-coins action runs the
 * callback and dismisses the dialog.
 */
class NewUserCreditsClaimPopup(
    private val coinAmount: Long,
    private val onGetCoinsClick: () -> Unit,
    private val skipCheck: Boolean = false
) : LocalPopupModel {
    override val id: String = "new_user_credits_claim"
    override val priority: Int = 80  // Lower than force-update

    /**
     * A zero or negative coin amount hides the popup unless skipCheck is set.
     */
    override suspend fun shouldShow(): Boolean = skipCheck || coinAmount > 0L

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // Only the get-coins tap calls onDismiss, and it runs after the callback.
        NewUserCreditsClaimDialog(
            coinAmount = coinAmount,
            onGetCoinsClick = {
                onGetCoinsClick()
                onDismiss()
            }
        )
    }
}
