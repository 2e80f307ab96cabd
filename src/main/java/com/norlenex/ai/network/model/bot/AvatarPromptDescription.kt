/*
 * Serializable model that pairs a tag string with its list of prompt options.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * Property names serve directly as the serialized keys.
 */
@Serializable
data class AvatarPromptDescription(
    val options: List<AvatarPromptOption>,
    val tag: String
)
