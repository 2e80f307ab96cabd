package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.network.model.bot.BotGender

/**
 * Parameter bundle for an image generation request.
 */
internal data class GenerationParams(
    val style: String,
    val description: String,
    val facialRefUrl: String?,
    val gender: BotGender,
    val descriptions: List<SelectDescriptionModel>,
    val age: Int?,
)
