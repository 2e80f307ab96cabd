package com.norlenex.ai.compose.iaa.chatlimit

/**
 * Whether the engine judges a test ad due now.
 */
internal data class ChatLimitTestAdDecision(
    val adDue: Boolean,
)
