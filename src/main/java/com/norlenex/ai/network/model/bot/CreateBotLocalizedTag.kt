/*
 * Serializable holder for one language's tag strings; tags has no default.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class CreateBotLocalizedTag(
    val tags: List<String>
)
