package com.norlenex.ai.compose.iaa.chatlimit

/**
 * Holds the chat-limit dialog's busy and reward-pending flags and an optional countdown.
 */
data class ChatLimitDialogUiState(
    val busy: Boolean = false,
    val rewardPending: Boolean = false,
    val remainingSeconds: Int? = null,
)
