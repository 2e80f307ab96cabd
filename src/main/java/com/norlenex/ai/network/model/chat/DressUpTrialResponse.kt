/*
 * Serializable dress trial reply; any field absent from the payload decodes as false or null.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class DressUpTrialResponse(
    val success: Boolean = false,
    val imageMessageId: String? = null,
    val imageUrl: String? = null,
)
