/*
 * Decoded reply carrying a required id and an optional prompt text.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class NetworkAvatarPromptInspireResponse(
    val prompt: String? = null,
    val id: String
)
