package com.norlenex.ai.compose.bot.step.model

import androidx.compose.runtime.Composable
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.GenderOption

/**
 * Gender step implementation
 */
data class GenderStepModel(
    private val selectedGender: BotGender?,
    private val genderOptions: List<GenderOption>,
    private val isLoading: Boolean,
    private val onGenderSelected: (BotGender) -> Unit,
    private val onNextClick: () -> Unit
) : CreateBotStepModel {
    override val priority: Int = 1
    override val id: String = "gender_step"

    @Composable
    override fun ShowStepScreen() {
        // Next is enabled from validateStep(), so it stays disabled while no gender is chosen.
        BotGenderSelectionScreen(
            selectedGender = selectedGender,
            genderOptions = genderOptions,
            isLoading = isLoading,
            onGenderSelected = onGenderSelected,
            onNextClick = onNextClick,
            isNextEnable = validateStep()
        )
    }

    /**
     * Only the selected gender counts. An empty option list or a loading state does not block the
     * step.
     */
    override fun validateStep(): Boolean {
        return selectedGender != null
    }
}
