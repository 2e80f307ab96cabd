/*
 * Asks the API for an avatar prompt built from the bot's age, gender and chosen descriptions. The
 * result is stored in the UI state and mirrored into imageOthersManager. A failure is logged and
 * sent out as an error trigger. The generating flag is cleared whichever way the call ends.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.AvatarPromptInspireRequest
import com.norlenex.ai.network.model.bot.BotGender
import kotlinx.coroutines.flow.update

internal suspend fun CreateBotViewModel.generateOtherDescription(
    currentBotId: String,
    currentGender: BotGender?,
    selectedDescriptions: List<SelectDescriptionModel>,
    currentAge: String?
) {
    runCatching {
        // A null gender is sent as 0.
        val genderValue = currentGender?.value ?: 0
        val promptDescription = selectedDescriptions.map { description ->
            description.toAvatarPromptDescription()
        }

        val request = AvatarPromptInspireRequest(
            currentAge,
            currentBotId,
            promptDescription,
            genderValue
        )
        val data = ApiService.getInstance().avatarPromptInspire(request).getDataAssertNoErrorsNotNull()

        // an empty prompt keeps the current text
        _uiState.update {
            it.copy(
                imageOthers = data.prompt?.ifEmpty { it.imageOthers } ?: "",
                imageOthersId = data.id
            )
        }
        // Reads the state back after the update so the manager gets the resolved text, which is
        // the kept old text when the prompt was empty.
        imageOthersManager.setValue(_uiState.value.imageOthers)
    }.onSuccess {
        AppLogger.d("CreateBotVM") { "Other description generated successfully" }
    }.onFailure { error ->
        AppLogger.e("CreateBotVM", error) { "Failed to generate other description" }

        _errorMessage.value = EmitTriggerWithParam(error)
    }

    // Runs after both success and failure, so the loading flag never stays set after an error.
    _isGeneratingOtherDescription.value = false
}
