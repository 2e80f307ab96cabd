/*
 * Serializable avatar-generation payload; prompt, style and descriptions must be non-null, while
 * the remaining fields accept null.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class AvatarGenerateRequest(
    val age: String?,
    val baseImage: String?,
    val botId: String?,
    val gender: Int?,
    val prompt: String,
    val style: String,
    val promptId: String?,
    val descriptions: List<AvatarPromptDescription>,
)
