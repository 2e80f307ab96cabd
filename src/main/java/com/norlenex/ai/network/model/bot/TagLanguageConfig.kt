/*
 * Serializable model with one language name, optional when decoding.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class TagLanguageConfig(
    val name: String = "",
)
