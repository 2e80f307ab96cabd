/*
 * Contract each popup implements: shouldShow decides whether it appears, ShowPopup renders it and
 * gets onDismiss to close; priority, isTerminal, exemptFromTerminalClear and type have defaults.
 */
package com.norlenex.ai.middleware.common.popup

import androidx.compose.runtime.Composable

interface LocalPopupModel {
    val id: String
    val priority: Int get() = 0
    val isTerminal: Boolean get() = false
    val exemptFromTerminalClear: Boolean get() = false

    val type: PopupType get() = PopupType.DIALOG
    suspend fun shouldShow(): Boolean

    @Composable
    fun ShowPopup(onDismiss: () -> Unit)
}
