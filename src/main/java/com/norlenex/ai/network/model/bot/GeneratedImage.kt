/*
 * Holds one generated image's state for kotlinx serialization: an id, an optional URL, selection,
 * report, loading and rarity flags, and a generation status.
 */
package com.norlenex.ai.network.model.bot

import com.norlenex.ai.network.model.bot.serializer.ImageGenerateStatusSerializer
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent when decoding, and status is read through
 * ImageGenerateStatusSerializer, defaulting to Processing.
 */
@Serializable
data class GeneratedImage(
    val id: String,
    val url: String?,
    val isSelected: Boolean = false,
    val isReported: Boolean = false,
    val isLoading: Boolean = false,
    val loadingProgress: Float = 0f,
    @Serializable(with = ImageGenerateStatusSerializer::class)
    val status: GenerateStatus = GenerateStatus.Processing,
    val errInfo: String? = null,
    val rare: Boolean = false,
    val rareUnlocked: Boolean = false,
)
