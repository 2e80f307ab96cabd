/*
 * Response model whose defaults let decoding succeed when either field is absent.
 */
package com.norlenex.ai.network.model.guide

import kotlinx.serialization.Serializable

@Serializable
data class ChatGuideCompleteResponse(
    val success: Boolean = false,
    val dialogueId: String = "",
)
