/*
 * Carries nullable text fields for a bot personality; each one defaults to null when it is missing
 * from the payload.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class NetworkGenPersonalityResponse(
    val greeting: String? = null,
    val id: String? = null,
    val intro: String? = null,
    val personality: String? = null,
    val prompt: String? = null
)
