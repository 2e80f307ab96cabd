/*
 * Serializable model with the same fields as the bind request, but all three have defaults, so
 * none is required when decoding.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpDetailResponse(
    val backgroundId: String? = null,
    val clotheId: String? = null,
    val dialogueId: String = ""
)
