package com.norlenex.ai.compose.bot

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the bot creation flow: step navigation, the personality step checks,
 * screenshot parameters and the analytics hooks that go with each step.
 */
class CreateBotViewModel(
    private val freeGenerationGateway: FreeGenerationGateway,
) : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    private val _errorMessage = MutableStateFlow<EmitTriggerWithParam<Throwable>?>(null)
    private val _currentStep = MutableStateFlow(CreateBotStep.Gender)

    private val _freeGenerationConfig = MutableStateFlow<FreeGenerationConfig?>(null)

    init {
        loadFreeGenerationConfig()
    }

    private fun loadFreeGenerationConfig() {
        viewModelScope.launch {
            // On any failure, fixed defaults are stored, so the config is non-null once loading
            // finishes either way.
            runCatching {
                freeGenerationGateway.getFreeGenerationConfig()
            }.onSuccess { config ->
                _freeGenerationConfig.value = config
                AppLogger.d(TAG) { "Loaded free generation config: $config" }
            }.onFailure { e ->
                AppLogger.e(TAG, e) { "Failed to load free generation config" }
                // Set default values
                _freeGenerationConfig.value = FreeGenerationConfig(0, 0, 3)
            }
        }
    }

    private val _currentPersonalityStep = MutableStateFlow(CREATE_PERSONALITY_PERSONA)
    val currentPersonalityStep get() = _currentPersonalityStep.asStateFlow()

    /**
     * Snapshots are keyed by gender, read from basicBotInfo; a null next value falls back to
     * current.
     */
    private val ageManager = StatefulSnapshotManager<BotGender, Int>(
        onSave = { value -> _uiState.update { it.copy(basicBotInfo = it.basicBotInfo.copy(age = value)) } },
        onGetCurrentState = { it.basicBotInfo.gender },
        onGetDiffValueByState = { key, current, next ->
            next ?: current
        }
    )
    /**
     * The image value is rebuilt from the key's age and gender, with style and prompt cleared.
     */
    private val imageManager = StatefulSnapshotManager<BasicBotInfo, ImageInfoModel>(
        onSave = { value -> _uiState.update { it.copy(basicBotInfo = it.basicBotInfo.updateWithImageInfo(value)) } },
        onGetCurrentState = { it.basicBotInfo },
        onGetDiffValueByState = { key, current, next ->
            ImageInfoModel(age = key.age, gender = key.gender, style = null, userPrompt = null)
        }
    )
    /**
     * Always resolves to the default TTS voice for the key's gender, ignoring current and next.
     */
    private val voiceIdManager = StatefulSnapshotManager<BasicBotInfo, String>(
        onSave = { value -> _uiState.update { it.copy(botAudioId = value) } },
        onGetCurrentState = { it.basicBotInfo },
        onGetDiffValueByState = { key, current, next ->
            getDefaultTTSVoiceByGender(key.gender)
        },
    )
    /**
     * A null persona list becomes empty rather than null.
     */
    private val personasManager = StatefulSnapshotManager<BasicBotInfo, List<CreateBotTagVO>>(
        onSave = { value -> _uiState.update { it.copy(basicBotInfo = it.basicBotInfo.updateWithPersona(value)) } },
        onGetCurrentState = { it.basicBotInfo },
        onGetDiffValueByState = { key, current, next ->
            next ?: emptyList()
        }
    )

    /**
     * The managers above only reach _uiState inside their lambdas, so declaring it after them is
     * fine as long as no manager calls a lambda while it is being built.
     */
    private val _uiState = MutableStateFlow(CreateBotUiState())
    val uiState = _uiState.asStateFlow()
    val errorMessage = _errorMessage.asStateFlow()
    val currentStep = _currentStep.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _generatedImageBatches = MutableStateFlow<List<GeneratedImageBatch>>(emptyList())
    val generatedImageBatches = _generatedImageBatches.asStateFlow()

    private val _isGeneratingImages = MutableStateFlow(false)
    val isGeneratingImages = _isGeneratingImages.asStateFlow()

    /**
     * Exposes image generation progress to GenerationStateMachine.
     */
    override val isGenerating: StateFlow<Boolean> = isGeneratingImages

    // ID of the bot being created
    private val _creatingBotId = MutableStateFlow<String?>(null)
    val creatingBotId = _creatingBotId.asStateFlow()

    /**
     * The state machine sees the same ID that createInitialBot and setBotId write.
     */
    override val botId: StateFlow<String?> = _creatingBotId

    // Bottom sheet visibility control
    private val _showGenerateBottomSheet = MutableStateFlow(false)
    override val showGenerateBottomSheet = _showGenerateBottomSheet.asStateFlow()

    private val personalityManager = StatefulSnapshotManager<BasicBotInfo, String>(
        onSave = { value -> _uiState.update { it.copy(personality = value) } },
        onGetCurrentState = { it.basicBotInfo },
        onGetDiffValueByState = { key, current, next ->
            next.orEmpty()
        },
    )
    private val firstMessageManager = StatefulSnapshotManager<BasicBotInfo, String>(
        onSave = { value -> _uiState.update { it.copy(firstMessage = value) } },
        onGetCurrentState = { it.basicBotInfo },
        onGetDiffValueByState = { key, current, next ->
            next.orEmpty()
        },
    )
    private val scenarioManager = StatefulSnapshotManager<BasicBotInfo, String>(
        onSave = { value -> _uiState.update { it.copy(scenario = value) } },
        onGetCurrentState = { it.basicBotInfo },
        onGetDiffValueByState = { key, current, next ->
            next.orEmpty()
        },
    )

    /**
     * Once an ID is set, navigating from Gender skips createInitialBot.
     */
    fun setBotId(botId: String) {
        _creatingBotId.value = botId
        AppLogger.d(TAG) { "Bot ID set from intent: $botId" }
    }

    fun currentScreenshotParams(): ScreenshotTrackParams {
        val showGenerateSheet = _showGenerateBottomSheet.value
        return createBotScreenshotParams(
            _currentStep.value,
            _creatingBotId.value,
            showGenerateSheet,
            if (showGenerateSheet) {
                // URLs are collected only while the generate sheet is shown; null and blank URLs
                // are dropped.
                _generatedImageBatches.value.flatMap { it.images }.mapNotNull { image ->
                    image.url?.takeIf { it.isNotBlank() }
                }
            } else {
                emptyList()
            },
        )
    }

    private fun createInitialBot() {
        viewModelScope.launch {
            try {
                val response = ApiService.getInstance().initBot()
                val bot = response.getDataAssertNoErrorsNotNull()

                // Store the bot ID
                _creatingBotId.value = bot.id

                AppLogger.d(TAG) { "Initial bot created with ID: ${bot.id}" }
                // Tracked here because the early return in navigateToNextStep skips its own
                // trackGenderClick call.
                trackGenderClick()
                _currentStep.value = CreateBotStep.Age
            } catch (e: Throwable) {
                AppLogger.e(TAG, e) { "Failed to create initial bot" }
                _errorMessage.value = EmitTriggerWithParam(e)
            }
        }
    }

    fun navigateToNextStep() {
        val nextStep = when (_currentStep.value) {
            CreateBotStep.Gender -> {
                // Before moving to Age step, initialize bot if not already created
                if (_creatingBotId.value == null) {
                    createInitialBot()
                    // Returns without setting _currentStep; createInitialBot moves to Age itself
                    // once the bot ID arrives. If that call fails, the step stays on Gender and an
                    // error is emitted.
                    return
                }
                if (generateParamsChanged.value) {
                    // Clear the generated content while keeping the other fields
                    _uiState.update {
                        // Positional copy: the arguments follow CreateBotUiState's constructor
                        // order, so reordering or adding fields there silently changes which ones
                        // are cleared. Components 1, 2, 6 and 11 are kept; the rest are reset to
                        // "", null or false.
                        it.copy(
                            it.component1(), it.component2(), "", null, "", it.component6(), "", "", "", "",
                            it.component11(), "", "", false, false,
                        )
                    }
                    _isGeneratingImages.value = false
                    _isLoading.value = false
                }
                trackGenderClick()
                CreateBotStep.Age
            }

            CreateBotStep.Age -> {
                ageManager.save()
                trackAgeClick()
                CreateBotStep.Image
            }

            CreateBotStep.Image -> {
                imageManager.save()
                // The sheet is hidden on leaving Image; stepping back from Voice shows it again.
                setGenerateBottomSheetHide()
                trackAvatarPickClick()
                CreateBotStep.Voice
            }

            CreateBotStep.Voice -> {
                voiceIdManager.save()
                CreateBotStep.Personality
            }

            // Personality is the last outer step; moving inside it goes through
            // navigateToPersonalityStep.
            CreateBotStep.Personality -> {
                CreateBotStep.Personality
            }
        }
        _currentStep.value = nextStep
    }

    fun navigateToPreviousStep() {
        val previousStep = when (_currentStep.value) {
            CreateBotStep.Gender -> CreateBotStep.Gender
            CreateBotStep.Age -> CreateBotStep.Gender
            CreateBotStep.Image -> CreateBotStep.Age
            CreateBotStep.Voice -> {
                // When navigating back from Voice step to Image step, show the bottom sheet again
                setGenerateBottomSheetShow()
                CreateBotStep.Image
            }
            CreateBotStep.Personality -> CreateBotStep.Voice
        }
        _currentStep.value = previousStep
    }

    fun navigateToPersonalityStep(next: Boolean = true) {
        // Ignored unless the outer flow is on the Personality step.
        if (_currentStep.value != CreateBotStep.Personality) return
        when (_currentPersonalityStep.value) {
            CREATE_PERSONALITY_PERSONA -> {
                if (next.not()) {
                    navigateToPreviousStep()
                    return
                }
                // When navigating from step 0 (Custom persona) to step 1 (Personality traits)
                viewModelScope.launch {
                    // Check if the custom persona is valid before proceeding
                    val (isValid, error) = checkCustomPersona()
                    if (!isValid) {
                        // The check may give no Throwable, so a fallback keeps the error trigger
                        // non-null.
                        _errorMessage.value = EmitTriggerWithParam(
                            error ?: IllegalArgumentException("Persona content not allowed")
                        )
                        return@launch
                    }

                    // Reached only when the persona check passes; on failure the sub-step and
                    // saved personas stay unchanged.
                    _currentPersonalityStep.value = CREATE_PERSONALITY_CHARACTER
                    // Save the personas manager state
                    personasManager.save()
                    trackPersonaClick()
                }
            }

            CREATE_PERSONALITY_CHARACTER -> {
                if (next.not()) {
                    _currentPersonalityStep.value = CREATE_PERSONALITY_PERSONA
                    return
                }
                viewModelScope.launch {
                    // All three fields must be filled before proceeding
                    if (personalityManager.value.isEmpty() ||
                        firstMessageManager.value.isEmpty() ||
                        scenarioManager.value.isEmpty()
                    ) {
                        return@launch
                    }

                    // Check personality prompt
                    val (isValid, error) = checkPersonalityPrompt()
                    if (!isValid) {
                        _errorMessage.value = EmitTriggerWithParam(
                            error ?: IllegalArgumentException("Personality content not allowed")
                        )
                        return@launch
                    }

                    _currentPersonalityStep.value = CREATE_PERSONALITY_BOT_NAME

                    // Save all personality-related manager states
                    personalityManager.save()
                    firstMessageManager.save()
                    scenarioManager.save()
                    trackCharacteristicClick()
                }
            }

            CREATE_PERSONALITY_BOT_NAME -> {
                if (next.not()) {
                    _currentPersonalityStep.value = CREATE_PERSONALITY_CHARACTER
                    return
                }
                // An empty bot name blocks generation without reporting an error.
                if (_uiState.value.botName.isEmpty()) {
                    return
                }
                trackNameClick()
                startGeneration()
            }

            else -> {
                // Handles sub-step values outside 0..2 by stepping and clamping into range; for
                // example, 5 with next=true gives 6, which is clamped to 2.
                _currentPersonalityStep.update { step ->
                    (step + if (next) 1 else -1).coerceIn(
                        CREATE_PERSONALITY_PERSONA,
                        CREATE_PERSONALITY_BOT_NAME,
                    )
                }
            }
        }
    }

    companion object {
        private const val TAG = "CreateBotVM"
        /**
         * Personality sub-steps must stay consecutive from 0 to 2, because the else branch steps
         * by one and clamps between the first and last.
         */
        private const val CREATE_PERSONALITY_PERSONA = 0
        private const val CREATE_PERSONALITY_CHARACTER = 1
        private const val CREATE_PERSONALITY_BOT_NAME = 2
    }
}
