/*
 * Holds one generated-image record decoded by kotlinx.serialization; status is parsed through
 * ImageGenerateStatusSerializer, and imageResult may be null.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.ImageGenerateStatusSerializer
import kotlinx.serialization.Serializable

@Serializable
data class NetworkGenerateDetailsItem(
    val imageResult: String?,
    val recordId: String,
    @Serializable(with = ImageGenerateStatusSerializer::class)
    val status: GenerateStatus,
    val style: String,
    val rare: Boolean,
    val rareUnlocked: Boolean,
)
