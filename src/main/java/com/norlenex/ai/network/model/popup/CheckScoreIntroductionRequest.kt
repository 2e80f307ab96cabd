/*
 * Serializable request whose dialogue id and bot-avatar flag both default to null.
 */
package com.norlenex.ai.network.model.popup

import kotlinx.serialization.Serializable

@Serializable
data class CheckScoreIntroductionRequest(
    val dialogueId: String? = null,
    val needBotAvatar: Boolean? = null
)
