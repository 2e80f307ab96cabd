package com.norlenex.ai.compose.bot

import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.GenderOption
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

// Holds the state flows and dialog and routing callbacks that the bot creation
// screens observe, plus the helpers that start the parameter listener, check free
// avatar generation and refresh the coin balance.
class CreateBotViewModel : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    companion object {
        private const val TAG = "CreateBotVM"

        /**
         * This is the page count that pagerState reports. Changing it changes how many pages the
         * main pager can show.
         */
        const val TOTAL_STEPS = 6
    }

    /**
     * This must be assigned before updateCoin runs. Otherwise reading it throws
     * UninitializedPropertyAccessException inside the launched coroutine.
     */
    private lateinit var userGateway: UserGateway

    var onGenerationSuccess: ((String) -> Unit)? = null

    /**
     * Both routing callbacks must be set before they are invoked, or the lateinit access throws.
     * onGenerationSuccess may stay null.
     */
    lateinit var onRouteToCoin: ((scene: String) -> Unit)

    lateinit var onRouteToMember: ((scene: String, entryType: MemberEntryType) -> Unit)

    private val _uiState = MutableStateFlow(CreateBotUiState())

    val uiState: StateFlow<CreateBotUiState> = _uiState.asStateFlow()

    private val _errorMessage = MutableStateFlow(EmitTriggerWithParam<Throwable>())
    val errorMessage: StateFlow<EmitTriggerWithParam<Throwable>> = _errorMessage.asStateFlow()

    /**
     * Eagerly started flows collect from creation until viewModelScope is cancelled, so every
     * mapped value below stays current even with no observer. Each initial value is shown only
     * until the first mapping runs.
     */
    val currentStep: StateFlow<CreateBotStep> = uiState
        .map { it.createBotStep }
        .stateIn(viewModelScope, SharingStarted.Eagerly, CreateBotStep.BasicInfo)

    val currentPersonalityStep: StateFlow<Int> = uiState
        .map { it.personalityStep }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 0)

    private val _showExitDialog = MutableStateFlow(false)
    val showExitDialog: StateFlow<Boolean> = _showExitDialog.asStateFlow()

    val genderOptions: StateFlow<List<GenderOption>> = uiState
        .map { it.genderOptions }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val isLoadingGender: StateFlow<Boolean> = uiState
        .map { it.isLoadingGender }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val currentAge: StateFlow<Int> = uiState
        .map { it.currentAge }
        .stateIn(viewModelScope, SharingStarted.Eagerly, 23)

    /**
     * A new BasicBotInfo is built on every uiState change. StateFlow only re-emits it when it
     * differs from the previous one by equals.
     */
    val combineBasicInfo: StateFlow<BasicBotInfo> = uiState
        .map { state ->
            BasicBotInfo(
                name = state.botName,
                age = state.currentAge,
                gender = state.selectedGender,
                userCallName = state.selectedUserCallName,
                isUserCallNameCustom = state.isUserCallNameCustom,
                customUserCallName = state.customUserCallName,
                mode = state.botMode
            )
        }.stateIn(viewModelScope, SharingStarted.Eagerly, BasicBotInfo())

    /**
     * The face URL is taken from the facial reference image's remoteUrl.
     */
    val imageModel: StateFlow<ImageInfoModel> = uiState.map { state ->
        ImageInfoModel(
            imageStyles = state.avatarStyles,
            selectedStyle = state.selectedAvatarStyle,
            faceUrl = state.facialReferenceImage.remoteUrl,
            facebook = state.facebook,
            selectedStyleId = state.imageStyleId,
            imageDescriptions = state.selectedDescriptions,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, ImageInfoModel())

    val avatarStyles: StateFlow<List<NetworkAvatarStyleModel>> = uiState
        .map { state -> state.avatarStyles }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val avatarDescriptions: StateFlow<List<DescriptionVO>> = uiState
        .map { state -> state.avatarDescriptions }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val selectedDescriptions: StateFlow<List<SelectDescriptionModel>> = uiState
        .map { state -> state.selectedDescriptions }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val customAvatarDescriptions: StateFlow<List<SelectDescriptionModel>> = uiState
        .map { state -> state.customAvatarDescriptions }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val voiceId: StateFlow<String> = uiState
        .map { state -> state.voiceId }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val personas: StateFlow<List<CreateBotTagVO>> = uiState
        .map { state -> state.personas }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val currentSelectedPersonas: StateFlow<List<CreateBotTagVO>> = uiState
        .map { state -> state.selectedPersonas }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val isLoadingAvatarStyles: StateFlow<Boolean> = uiState
        .map { it.isLoadingAvatarStyles }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val facialReferenceImage: StateFlow<UploadImage> = uiState
        .map { it.facialReferenceImage }
        .stateIn(viewModelScope, SharingStarted.Eagerly, UploadImage())

    val currentImageStyle: StateFlow<String> = uiState
        .map { it.imageStyleId }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val imageOthers: StateFlow<String> = uiState
        .map { it.imageOthers }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val isUploadingImage: StateFlow<Boolean> = uiState
        .map { it.isUploadingImage }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * pageCount is a lambda the pager reads when it needs the count, and here it always returns
     * the constant.
     */
    val pagerState: PagerState = PagerState (
        pageCount = {
            TOTAL_STEPS // Total number of steps
        }
    )

    val personalityPagerState: PagerState = PagerState (
        pageCount = { PERSONALITY_TOTAL_STEP }
    )

    /**
     * The overrides below expose uiState slices to GenerationStateMachine through
     * GenerationStateProvider.
     */
    override val generatedImageBatches: StateFlow<List<GeneratedImageBatch>> = uiState
        .map { it.generatedImageBatches }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    override val isGeneratingImages: StateFlow<Boolean> = uiState
        .map { it.isGeneratingImages }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val showGenerateBottomSheet: StateFlow<Boolean> = uiState
        .map { it.showGenerateBottomSheet }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    override val generateParamsChanged: StateFlow<Boolean> = uiState
        .map { it.imageParamsChanged }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    override val generatedGenderChanged: StateFlow<Boolean> = uiState
        .map { it.generatedGenderChanged }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val personality: StateFlow<String> = uiState
        .map { it.personality }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val firstMessage: StateFlow<String> = uiState
        .map { it.firstMessage }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    val scenario: StateFlow<String> = uiState
        .map { it.scenario }
        .stateIn(viewModelScope, SharingStarted.Eagerly, "")

    /**
     * Held outside CreateBotUiState and written only by the free-generation check. It reads false
     * until that check succeeds.
     */
    private val _isCanGenAvatarForFree = MutableStateFlow(false)
    override val isCanGenAvatarForFree: StateFlow<Boolean> = _isCanGenAvatarForFree.asStateFlow()

    override val isVip: StateFlow<Boolean> = uiState
        .map { it.isVip }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    override val useProStyle: StateFlow<Boolean> = uiState
        .map { it.useProStyle }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _showGenerateLimitDialog = MutableStateFlow(false)
    override val showGenerateLimitDialog: StateFlow<Boolean> = _showGenerateLimitDialog.asStateFlow()

    private val _showProStyleDialog = MutableStateFlow(false)
    val showProStyleDialog: StateFlow<Boolean> = _showProStyleDialog.asStateFlow()

    val freeGenerationConfig: StateFlow<FreeGenerationConfig> = uiState
        .map { it.freeGenerationConfig }
        .stateIn(viewModelScope, SharingStarted.Eagerly, FreeGenerationConfig())

    val isGeneratingPersonality: StateFlow<Boolean> = uiState
        .map { it.isGeneratingPersonality }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val isGeneratingOtherDescription: StateFlow<Boolean> = uiState
        .map { it.isGeneratingOtherDescription }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    val voiceList: StateFlow<List<NetworkVoiceModel>> = uiState
        .map { it.voiceList }
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val isLoadingVoices: StateFlow<Boolean> = uiState
        .map { it.isLoadingVoices }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * These four are cold flows with no initial value, unlike the StateFlows above. Each collector
     * runs its own map over _uiState, and a collector only receives a value once it starts
     * collecting.
     */
    val coinFlow: Flow<Long> = _uiState.map { it.coin }

    val isVipFlow: Flow<Boolean> = _uiState.map { it.isVip }

    val requiredCoinsFlow: Flow<Int> = _uiState.map { it.requiredCoins }

    val unlockRareCoinsFlow: Flow<Int> = _uiState.map { it.unlockRareCoins }

    val reportStatusMap: StateFlow<Map<String, Boolean>> = uiState
        .map { it.reportStatusMap }
        .stateIn(viewModelScope, SharingStarted.Eagerly, mapOf())

    /**
     * Each call starts another collector that never ends before the ViewModel is cleared, so call
     * this only once. A StateFlow skips repeated equal values, so the collector runs only when
     * imageParamsChanged actually flips.
     */
    private fun setupParamsChangeListener() {
        viewModelScope.launch {
            generateParamsChanged.collect(
                ParamsChangeCollector(
                    getUiState = { _uiState.value },
                    updateUiState = { update -> _uiState.update(update) },
                    onUpdateCoin = { updateCoin() }
                )
            )
        }
    }

    /**
     * 检查当前用户是否可以免费生成Avatar
     */
    private fun checkCanGenAvatarForFree() {
        viewModelScope.launch {
            try {
                val apiService = ApiService.getInstance()
                val result = apiService.isCanGenAvatarForFree()
                // A null payload counts as not free, so the flag is only true when the server
                // explicitly returns true.
                val canFree = result.getDataAssertNoErrors() ?: false
                _isCanGenAvatarForFree.value = canFree
            } catch (e: Throwable) {
                // Reset on failure so a true from an earlier check is not kept after a failed
                // recheck.
                _isCanGenAvatarForFree.value = false
                AppLogger.e(TAG, e) { "Failed to check can gen avatar for free" }
            }
        }
    }

    /**
     * 更新金币余额
     */
    private fun updateCoin() {
        viewModelScope.launch {
            // Launched in viewModelScope, so the coin query is cancelled if the ViewModel is
            // cleared first.
            userGateway.queryAndSaveCoin()
        }
    }

    /**
     * 显示生成次数用完弹窗
     */
    fun showGenerateLimitDialog() {
        // Setting true while the dialog is already shown emits nothing new, because a StateFlow
        // ignores equal values.
        _showGenerateLimitDialog.value = true
    }

    /**
     * 隐藏生成次数用完弹窗
     */
    fun hideGenerateLimitDialog() {
        _showGenerateLimitDialog.value = false
    }

    /**
     * 显示pro风格不可用弹窗
     */
    fun showProStyleDialog() {
        _showProStyleDialog.value = true
    }

    /**
     * 隐藏pro风格不可用弹窗
     */
    fun hideProStyleDialog() {
        _showProStyleDialog.value = false
    }
}
