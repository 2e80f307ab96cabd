/*
 * Wraps the bottom sheet content as a local popup model with a fixed id and priority 90, and shows
 * it whether or not skipCheck is set.
 */
package com.norlenex.ai.compose.main.popup

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.main.component.MeetAIBottomSheetContent
import com.norlenex.ai.middleware.common.popup.LocalPopupModel

class MeetAIBottomSheetPopup(
    private val onContinueClick: () -> Unit,
    private val skipCheck: Boolean = false
) : LocalPopupModel {

    override val id: String = "meet_ai_bottom_sheet_popup"
    override val priority: Int = 90
    override suspend fun shouldShow(): Boolean {
        if (skipCheck) return true
        return true
    }

    @Composable
    override fun ShowPopup(onDismiss: () -> Unit) {
        // The continue callback runs before onDismiss, so its effects happen before the popup is
        // removed.
        MeetAIBottomSheetContent {
            onContinueClick()
            onDismiss()
        }
    }
}
