package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import dev.chrisbanes.haze.HazeState

/**
 * As a data class, equality compares every field, including the lambdas, so a freshly created
 * callback makes two otherwise identical models unequal.
 */
data class PersonalityStepModel(
    private val pagerState: PagerState,
    private val personas: List<CreateBotTagVO>,
    private val currentSelectPersonas: List<CreateBotTagVO>,
    private val onUpdatePersona: (List<CreateBotTagVO>) -> Unit,
    private val description: String = "",
    private val firstMessage: String = "",
    private val scenario: String = "",
    private val avatar: String? = null,
    private val isInspiring: Boolean = false,
    private val hazeState: HazeState,
    private val onUpdateDescription: (String) -> Unit = {},
    private val onUpdateFirstMessage: (String) -> Unit = {},
    private val onUpdateScenario: (String) -> Unit = {},
    private val onSurpriseMeClick: () -> Unit,
    private val name: String = "",
    private val isGenerating: Boolean = false,
    private val onUpdateName: (String) -> Unit = {},
    private val onNextClick: () -> Unit,
) : CreateBotStepModel {
    override val priority: Int
        get() = 3

    override val id: String
        get() = "personality_step"

    // Always true: no field, not even an empty name or description, is checked here.
    override fun validateStep(): Boolean {
        return true
    }

    // Only delegates to the default from CreateBotStepModel.
    override suspend fun canNavigateTo(): Boolean {
        return super.canNavigateTo()
    }

    @Composable
    override fun ShowStepScreen() {
        // Personas are passed under the screen's beatmoji parameter names.
        PersonalityInputScreen(
            pagerState = pagerState,
            beatmojis = personas,
            currentSelectedBeatmojis = currentSelectPersonas,
            hazeState = hazeState,
            description = description,
            firstMessage = firstMessage,
            scenario = scenario,
            onSurpriseMeClick = onSurpriseMeClick,
            isInspiring = isInspiring,
            onUpdateBeatmojis = onUpdatePersona,
            onUpdateDescription = onUpdateDescription,
            onUpdateFirstMessage = onUpdateFirstMessage,
            onUpdateScenario = onUpdateScenario,
            avatar = avatar,
            name = name,
            isGenerating = isGenerating,
            onUpdateName = onUpdateName,
            onNextClick = onNextClick
        )
    }
}
