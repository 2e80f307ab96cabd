package com.norlenex.ai.middleware.common.popup

import androidx.compose.runtime.Composable
import com.norlenex.ai.comp.component.dialog.NewUserOnboardingDialog

/**
 * Onboarding dialog for new users who have matches.
 * Only shown when there is at least one match.
 * Terminal popup.
 */
class NewUserOnboardingPopup(
    private val matchCount: Int,
    private val onMeetNowClick: () -> Unit
) : LocalPopupModel {
    override val id: String = "new_user_onboarding"
    override val priority: Int = 85  // After ForceUpdate, before NewUserCreditsClaim
    override val isTerminal: Boolean = true

    /**
     * A zero or negative match count hides it, and nothing here can override that.
     */
    override suspend fun shouldShow(): Boolean = matchCount > 0

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        NewUserOnboardingDialog(
            matchCount = matchCount,
            onMeetNowClick = {
                onMeetNowClick()
                onDismiss()
            }
        )
    }
}
