package com.norlenex.ai.compose.bot

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.network.model.bot.PersonalityPromptVO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View model behind the bot creation screen: stores user edits to gender, age, images,
 * descriptions, personality, voice and name, and asks the server to check personality
 * and persona tags.
 */
class CreateBotViewModel : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    // UI State
    private val _uiState: MutableStateFlow<CreateBotUiState>
    private val _errorMessage: MutableStateFlow<EmitTriggerWithParam<Throwable>?>
    private val currentGender: MutableStateFlow<BotGender>

    // State managers using StatefulSnapshotManager
    private val ageManager: StatefulSnapshotManager<BotGender, Int?>

    /**
     * Manages image info state (ID, URL)
     */
    private val imageManager: StatefulSnapshotManager<BasicBotInfo, ImageInfoModel>

    private val selectDescriptionManager: StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>

    private val customAvatarDescriptionManager: StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>

    /**
     * Manages voice settings state
     */
    private val voiceIdManager: StatefulSnapshotManager<BasicBotInfo, String?>

    /**
     * Manages personas state
     */
    private val personasManager: StatefulSnapshotManager<BasicBotInfo, List<CreateBotTagVO>>

    /**
     * Manages facial reference image state
     */
    private val facialReferenceManager: StatefulSnapshotManager<BasicBotInfo, UploadImage?>

    private val imageStyleManager: StatefulSnapshotManager<BasicBotInfo, String>
    private val imageOthersManager: StatefulSnapshotManager<BasicBotInfo, String>
    private val _creatingBotId: MutableStateFlow<String?>

    /**
     * Manages personality state
     */
    private val personalityManager: StatefulSnapshotManager<BasicBotInfo, String>
    private val firstMessageManager: StatefulSnapshotManager<BasicBotInfo, String>
    private val scenarioManager: StatefulSnapshotManager<BasicBotInfo, String>
    private val _useProStyle: MutableStateFlow<Boolean>
    private val _isGeneratingPersonality: MutableStateFlow<Boolean>
    private val _personalityId: MutableStateFlow<String?>
    private val _isGeneratingOtherDescription: MutableStateFlow<Boolean>

    /**
     * Updates gender and reloads the voice list
     */
    fun updateGender(botGender: BotGender) {
        // Update UI state
        _uiState.update {
            it.copy(selectedGender = botGender)
        }

        currentGender.value = botGender
        // The voice list reloads on every call, even when the same gender is passed again.
        loadVoiceList()
    }

    /**
     * Updates age
     */
    fun updateAge(age: Int?) {
        _uiState.update { it.copy(selectedAge = age) }
        ageManager.value = age
    }

    /**
     * Updates image information
     */
    fun updateImage(imageUrl: String, imageId: String) {
        _uiState.value = _uiState.value.copy(
            selectedImageUrl = imageUrl,
            selectedImageId = imageId
        )
        imageManager.value = ImageInfoModel(imageUrl, imageId)
    }

    /**
     * Updates facial reference image information and saves the image style and descriptions
     */
    fun updateFacialReferenceImage(uri: Uri?) {
        // A null uri clears the facial reference image.
        facialReferenceManager.value = uri?.let { UploadImage.Local(it) }
        imageStyleManager.save()
        selectDescriptionManager.save()
        customAvatarDescriptionManager.save()
    }

    /**
     * Updates image description
     */
    fun updateImageDescription(imageOtherDescription: String) {
        // A new description clears generatedImageId, so no image generated from the old
        // description stays selected.
        _uiState.update { it.copy(imageOtherDescription = imageOtherDescription, generatedImageId = null) }
        imageOthersManager.value = imageOtherDescription
    }

    /**
     * Updates image style
     */
    fun updateImageStyle(style: String, isProStyle: Boolean) {
        _uiState.value = _uiState.value.copy(
            selectedImageStyle = style
        )
        _useProStyle.value = isProStyle
        imageStyleManager.value = style
    }

    /**
     * Updates personality description
     */
    fun updatePersonality(personality: String) {
        _uiState.update { it.copy(selectedPersonality = personality) }
        personalityManager.value = personality
        // The generateId sent by checkPersonalityPrompt is cleared whenever the personality, first
        // message or scenario is edited, so it is only sent while the text is unchanged.
        _personalityId.value = null
    }

    /**
     * Updates selected personas
     */
    fun updatePersonas(personas: List<CreateBotTagVO>) {
        personasManager.value = personas
    }

    /**
     * Updates first message
     */
    fun updateFirstMessage(firstMessage: String) {
        _uiState.update { it.copy(firstMessage = firstMessage) }
        firstMessageManager.value = firstMessage
        // Clears the generateId for the same reason as updatePersonality.
        _personalityId.value = null
    }

    /**
     * Updates background scenario
     */
    fun updateScenario(scenario: String) {
        _uiState.update { it.copy(scenario = scenario) }
        scenarioManager.value = scenario
        // Clears the generateId for the same reason as updatePersonality.
        _personalityId.value = null
    }

    /**
     * Returns whether the server accepted the personality text, plus any error. A null result
     * counts as false. A failed call also gives false, with the error so the caller can tell it
     * from a rejection.
     */
    private suspend fun checkPersonalityPrompt(): Pair<Boolean, Throwable?> {
        return runCatching {
            val state = _uiState.value
            ApiService.getInstance()
                .checkPersonalityPrompt(
                    PersonalityPromptVO(
                        personality = state.selectedPersonality,
                        firstMessage = state.firstMessage,
                        scenario = state.scenario,
                        generateId = _personalityId.value,
                        botId = _creatingBotId.value
                    )
                )
                .getDataAssertNoErrors<Boolean?>() ?: false
        }.onFailure {
            AppLogger.e("CreateBotVM", it) { "Failed to check underage personality keyword" }
        }.let { (it.getOrNull() ?: false) to it.exceptionOrNull() }
    }

    // Only user-created personas need a server check; none of them counts as passing
    private suspend fun checkCustomPersona(): Pair<Boolean, Throwable?> = runCatching {
        // Tags are joined with the default ", " separator, so two user-created tags "a" and "b"
        // are sent as "a, b". A failed call returns false with the error.
        personasManager.value.filter { it.isUserCreated }
            .takeIf { it.isNotEmpty() }?.let {
                ApiService.getInstance()
                    .checkPersonalityTag(
                        it.joinToString { vo -> vo.tag },
                        _creatingBotId.value
                    ).getDataAssertNoErrors<Boolean?>() ?: false
            } ?: true
    }.onFailure {
        AppLogger.e("CreateBotVM", it) { "Failed to check custom persona" }
    }.let { (it.getOrNull() ?: false) to it.exceptionOrNull() }

    fun generatePersonality() {
        // Every persona is included here, not only user-created ones, joined with ", ".
        val personaValue = personasManager.value.joinToString {
            it.tag
        }
        val imageId = _uiState.value.selectedImageId
        // Without a selected image nothing is launched; the error goes to the UI through
        // _errorMessage instead.
        if (imageId == null) {
            _errorMessage.value = EmitTriggerWithParam(
                IllegalStateException("Cannot generate personality: image id is null")
            )
            return
        }

        // The flag is set before the coroutine starts, so the UI shows progress at once.
        _isGeneratingPersonality.value = true

        viewModelScope.launch {
            CreateBotGenerationHelper.generatePersonality(
                personaValue = personaValue,
                imageId = imageId,
                provider = this@CreateBotViewModel
            )
        }
    }

    /**
     * Generates appearance description of people based on final user setting
     */
    fun generateOtherDescription() {
        val botId = _creatingBotId.value
        val age = _uiState.value.selectedAge
        val gender = _uiState.value.selectedGender
        // A null age is passed on as null, not as an empty string.
        val ageString = age?.toString()
        val schemaDescription = selectDescriptionManager.value

        // Unlike generatePersonality, a missing bot id is only logged and the UI gets no error.
        if (botId == null) {
            AppLogger.e("CreateBotVM") { "Cannot generate personality: botId is null" }
            return
        }

        _isGeneratingOtherDescription.value = true

        viewModelScope.launch {
            CreateBotGenerationHelper
                .generateOtherDescription(
                    botId = botId,
                    gender = gender,
                    schemaDescription = schemaDescription,
                    botAge = ageString,
                    provider = this@CreateBotViewModel
                )
        }
    }

    /**
     * Updates voice ID
     */
    fun updateVoice(voiceId: String?) {
        // The UI state stores a missing voice as an empty string, while the manager keeps null.
        _uiState.value = _uiState.value.copy(selectedVoiceId = voiceId ?: "")
        voiceIdManager.value = voiceId
    }

    fun updateBotName(name: String) {
        // Only the UI state holds the name; no snapshot manager tracks it.
        _uiState.value = _uiState.value.copy(botName = name)
    }

    fun updateSelectDescriptions(descriptions: List<SelectDescriptionModel>) {
        selectDescriptionManager.value = descriptions
    }

    fun updateCustomAvatarDescriptions(descriptions: List<SelectDescriptionModel>) {
        customAvatarDescriptionManager.value = descriptions
    }
}
