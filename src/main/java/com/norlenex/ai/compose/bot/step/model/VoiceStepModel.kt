package com.norlenex.ai.compose.bot.step.model

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.norlenex.ai.compose.bot.step.CreateBotStepModel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.voice.NetworkVoiceModel

/**
 * Equality includes the callback fields, so newly created lambdas make otherwise equal models
 * unequal.
 */
data class VoiceStepModel(
    private val selectedVoiceId: String?,
    private val voiceList: List<NetworkVoiceModel>,
    private val isLoadingVoices: Boolean,
    private val isPro: Boolean,
    private val onVoiceSelected: (String) -> Unit,
    private val onNextClick: () -> Unit,
    private val onRouteToMember: (MemberEntryType) -> Unit
) : CreateBotStepModel {
    override val id = "voice_step"

    override val priority = 4

    override suspend fun canNavigateTo(): Boolean {
        return super.canNavigateTo()
    }

    /**
     * Always true, so this step never blocks progress, even when selectedVoiceId is null or
     * voiceList is empty.
     */
    override fun validateStep(): Boolean {
        return true
    }

    @Composable
    override fun ShowStepScreen() {
        // canProceed comes from validateStep on each recomposition, so a stricter check there
        // takes effect here too.
        VoiceSelectionScreen(
            Modifier.fillMaxSize(),
            selectedVoiceId = selectedVoiceId,
            voiceList = voiceList,
            isLoadingVoices = isLoadingVoices,
            isPro = isPro,
            onVoiceSelected = onVoiceSelected,
            onNextClick = onNextClick,
            onRouteToMember = onRouteToMember,
            canProceed = validateStep(),
            showNextButton = true
        )
    }
}
