/*
 * Holds one chat ad decision: a revision number and whether chat ads may run.
 */
package com.norlenex.ai.compose.chat.component

data class ChatBannerAdDecision(
    val revision: Long,
    val allowChatAds: Boolean,
)
