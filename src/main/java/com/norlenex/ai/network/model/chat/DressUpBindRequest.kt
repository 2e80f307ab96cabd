/*
 * Serializable payload that pairs a required dialogueId with an optional backgroundId and
 * clotheId, both null when omitted.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpBindRequest(
    val backgroundId: String? = null,
    val clotheId: String? = null,
    val dialogueId: String
)
