/*
 * Requests personality, first message and scenario for a persona from the API. On success, each
 * value goes into the UI state and into its own manager. The id goes into both the state and
 * _personalityId. Errors are logged and emitted, and the generating flag is cleared at the end.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.PersonalityInspireRequest
import kotlinx.coroutines.flow.update

internal suspend fun CreateBotViewModel.generatePersonality(
    personas: String,
    recordId: String
) {
    runCatching {
        val request = PersonalityInspireRequest(personas, recordId)
        ApiService.getInstance().personalityInspire(request).getDataAssertNoErrorsNotNull()
    }.onSuccess { data ->
        _uiState.update {
            it.copy(
                selectedPersonality = data.description ?: "",
                firstMessage = data.firstMessage ?: "",
                scenario = data.scenario ?: "",
                personalityId = data.id,
            )
        }
        // Null fields become "" here too, so the managers match the UI state.
        personalityManager.setValue(data.description ?: "")
        firstMessageManager.setValue(data.firstMessage ?: "")
        scenarioManager.setValue(data.scenario ?: "")
        _personalityId.value = data.id

        AppLogger.d("CreateBotVM") { "Personality generated successfully" }
    }.onFailure { error ->
        AppLogger.e("CreateBotVM", error) { "Failed to generate personality" }
        _errorMessage.value = EmitTriggerWithParam(error)
    }

    // Cleared after both outcomes so the spinner never sticks.
    _isGeneratingPersonality.value = false
}
