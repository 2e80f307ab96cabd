package com.norlenex.ai.compose.bot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.CreateBotListTagVO
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.GenderOption
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CreateBotViewModel() : ViewModel(), GenerationStateMachine.GenerationStateProvider {
    companion object {
        private const val TAG = "CreateBotVM"
        private const val FEMALE = "female"
        private const val MALE = "male"
        private const val NON_BINARY = "non-binary"
    }

    private val _uiState = MutableStateFlow(CreateBotUiState())

    /** Gender options from API */
    private val _genderOptions = MutableStateFlow<List<GenderOption>>(emptyList())

    /** Whether gender is loading from API */
    private val _isLoadingGender = MutableStateFlow(false)

    /** Avatar styles from API */
    private val _avatarStyles = MutableStateFlow<List<NetworkAvatarStyleModel>>(emptyList())

    /** Avatar descriptions from API */
    private val _avatarDescriptions = MutableStateFlow<List<DescriptionVO>>(emptyList())

    /** Personalities from API */
    private val _personas = MutableStateFlow<List<CreateBotListTagVO>>(emptyList())

    /** Whether avatar styles is loading */
    private val _isLoadingAvatarStyles = MutableStateFlow(false)

    /** Available voices loaded from API */
    private val _voiceList = MutableStateFlow<List<NetworkVoiceModel>>(emptyList())

    /** Whether voice list is loading */
    private val _isLoadingVoices = MutableStateFlow(false)

    /**
     * Load gender options from API, empty list on failure.
     */
    private fun loadGenderOptions() {
        // Set before launch so the flag is already true before the request starts.
        _isLoadingGender.value = true
        viewModelScope.launch {
            runCatching {
                // The !! turns a null payload into a thrown exception, so runCatching reports it
                // as a failure and the list falls back to empty.
                getDataAssertNoErrors(ApiService.getInstance().getGenderOptions())!!
            }.onSuccess { options ->
                _genderOptions.value = options
                _isLoadingGender.value = false
            }.onFailure { e ->
                _genderOptions.value = emptyList()
                _isLoadingGender.value = false
                AppLogger.e(TAG, e) { "Get gender error" }
            }
        }
    }

    private fun loadAvatarStyles() {
        _isLoadingAvatarStyles.value = true
        viewModelScope.launch {
            // Load v1 styles
            runCatching {
                getDataAssertNoErrorsNotNull(ApiService.getInstance().getAvatarStylesV1())
            }.onSuccess { styles ->
                _avatarStyles.value = styles
                // The flag is cleared before descriptions load, so it does not cover the
                // descriptions request.
                _isLoadingAvatarStyles.value = false
            }.onFailure { e ->
                _avatarStyles.value = emptyList()
                _isLoadingAvatarStyles.value = false
                AppLogger.e(TAG, e) { "Get avatar styles error" }
            }
            // Load avatar descriptions
            runCatching {
                getDataAssertNoErrorsNotNull(ApiService.getInstance().getAvatarDescription())
            }.onSuccess { descs ->
                _avatarDescriptions.value = descs
            }.onFailure { e ->
                _avatarDescriptions.value = emptyList()
                AppLogger.e(TAG, e) { "Get avatar descriptions error" }
            }
        }
    }

    private fun loadPersonas() {
        // Personas have no loading flag; the list stays empty until the request ends.
        viewModelScope.launch {
            runCatching {
                getDataAssertNoErrorsNotNull(ApiService.getInstance().getPersonalityTags())
            }.onSuccess { tags ->
                _personas.value = tags
            }.onFailure { e ->
                _personas.value = emptyList()
                AppLogger.e(TAG, e) { "Get personas error" }
            }
        }
    }

    private fun loadVoiceList() {
        _isLoadingVoices.value = true
        viewModelScope.launch {
            // The trailing also clears the loading flag after both success and failure.
            runCatching {
                // Unlike gender options, a null payload here counts as success and yields an empty
                // list.
                val allVoices = getDataAssertNoErrors(
                    ApiService.getInstance().getUserCreateBotVoiceList(),
                ) ?: emptyList()

                // Filter voices by selected gender
                val selectedGender = _uiState.value.selectedGender
                val filteredVoices = when (selectedGender) {
                    // Matching is exact and case-sensitive, so voices with any other gender string
                    // appear only when no gender is selected.
                    BotGender.MALE -> allVoices.filter { it.gender == MALE }
                    BotGender.FEMALE -> allVoices.filter { it.gender == FEMALE }
                    BotGender.NON_BINARY -> allVoices.filter { it.gender == NON_BINARY }
                    null -> allVoices // Show all if no gender selected
                }

                _voiceList.value = filteredVoices
                AppLogger.d(TAG) { "Loaded ${filteredVoices.size} voices for gender: ${selectedGender?.name}" }
            }.onFailure { e ->
                AppLogger.e(TAG, e) { "Failed to load voice list" }
                _voiceList.value = emptyList()
            }.also { _isLoadingVoices.value = false }
        }
    }

}

/**
 * A null selection means nothing is chosen yet; a null gender shows every voice.
 */
data class CreateBotUiState(
    val selectedGender: BotGender? = null,
    val selectedStyle: BotStyle? = null,
    val selectedPersonality: String? = null,
    val selectedBotVoiceId: String? = null,
    val selectedDefaultLanguage: LanguageType? = null,
    val isVoiceSelectorVisible: Boolean = false,
)
