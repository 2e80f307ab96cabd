/*
 * Builds the GenerationParams snapshot for a bot from UI state, avatar image, chosen descriptions
 * and id.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.network.model.bot.BotGender

internal suspend fun currentParams(
    uiState: CreateBotUiState,
    avatarImage: UploadImage?,
    descriptions: List<SelectDescriptionModel>,
    id: String
) =
    GenerationParams(
        id,
        uiState.imageOthers,
        when (avatarImage) {
            is UploadImage.Remote -> avatarImage.localUri?.toString() ?: avatarImage.url
            is UploadImage.Local -> avatarImage.uri.toString()
            null -> null
        },
        uiState.selectedGender ?: BotGender.FEMALE,
        descriptions.sortedBy { it.tag },
        uiState.selectedAge
    )
