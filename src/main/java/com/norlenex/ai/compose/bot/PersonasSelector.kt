/*
 * Returns the structured tags of the first persona group whose gender equals the selected gender
 * in the UI state; if none matches, it returns an empty list.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.network.model.bot.CreateBotListTagVO
import com.norlenex.ai.network.model.bot.CreateBotTagVO

internal class PersonasSelector : suspend (CreateBotUiState, List<CreateBotListTagVO>) -> List<CreateBotTagVO> {
    override suspend fun invoke(uiState: CreateBotUiState, personas: List<CreateBotListTagVO>): List<CreateBotTagVO> {
        return personas.find { it.gender == uiState.selectedGender }?.structTags ?: emptyList()
    }
}
