package com.norlenex.ai.compose.bot

import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.snapshot.StatefulSnapshotManager
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.bot.CreateBotListTagVO
import com.norlenex.ai.network.model.bot.CreateBotTagVO
import com.norlenex.ai.network.model.bot.DescriptionVO
import com.norlenex.ai.network.model.bot.GenderOption
import com.norlenex.ai.network.model.bot.GeneratedImageBatch
import com.norlenex.ai.network.model.bot.NetworkAvatarStyleModel
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class CreateBotViewModel(
    private val userGateway: UserGateway,
    internal val coinGateway: CoinGateway,
    private val reportProxy: ReportProxy,
    private val freeGenerationGateway: FreeGenerationGateway,
    private val reportRepo: ReportRepo,
    private val tracker: Tracker
) : ViewModel(), GenerationStateMachine.GenerationStateProvider {
    /**
     * Both routing callbacks are no-ops until they are replaced, so routing requests made before
     * then are dropped.
     */
    private var onRouteToCoin: (String) -> Unit = {}
    private var onRouteToMember: (String, MemberEntryType) -> Unit = { _, _ -> }

    /**
     * Gets this view model while it is still being constructed. Properties declared below this
     * line are not yet initialized at that point, so the machine must not read them from its
     * constructor.
     */
    private val generationStateMachine = GenerationStateMachine(this)

    private val _uiState = MutableStateFlow(CreateBotUiState())
    private val uiState = _uiState.asStateFlow()

    private val _errorMessage = MutableStateFlow<EmitTriggerWithParam<Throwable>?>(null)
    private val errorMessage = _errorMessage.asStateFlow()

    private val _currentStep = MutableStateFlow(CreateBotStep.Gender)
    private val currentStep = _currentStep.asStateFlow()

    private val _currentPersonalityStep = MutableStateFlow(0)
    private val currentPersonalityStep = _currentPersonalityStep.asStateFlow()

    private val _showExitDialog = MutableStateFlow(false)
    private val showExitDialog = _showExitDialog.asStateFlow()

    private val _genderOptions = MutableStateFlow<List<GenderOption>>(emptyList())
    private val genderOptions = _genderOptions.asStateFlow()

    private val _isLoadingGender = MutableStateFlow(false)
    private val isLoadingGender = _isLoadingGender.asStateFlow()

    private val currentGender = MutableStateFlow<BotGender?>(null)
    private val lastGenerateGender = MutableStateFlow<BotGender?>(null)

    private val ageManager =
        StatefulSnapshotManager<BotGender?, Int>(currentGender, viewModelScope, 18)
    private val currentAge = ageManager.valueFlow

    /**
     * Gender and age are combined into one key for the snapshot managers below. Until it is first
     * collected, the key is the default BasicBotInfo().
     */
    private val combineBasicInfo = combine(currentGender, currentAge) { gender, age ->
        BasicBotInfo(gender, age)
    }.stateIn(viewModelScope, SharingStarted.Lazily, BasicBotInfo())

    private val imageManager =
        StatefulSnapshotManager<BasicBotInfo, ImageInfoModel?>(combineBasicInfo, viewModelScope, null)
    private val imageModel = imageManager.valueFlow

    private val _avatarStyles = MutableStateFlow<List<NetworkAvatarStyleModel>>(emptyList())
    private val avatarStyles = _avatarStyles.asStateFlow()

    private val _avatarDescriptions = MutableStateFlow<List<DescriptionVO>>(emptyList())
    private val avatarDescriptions = _avatarDescriptions.asStateFlow()

    private val selectDescriptionManager =
        StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>(
            combineBasicInfo,
            viewModelScope,
            emptyList()
        )

    private val customAvatarDescriptionManager =
        StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>(
            combineBasicInfo,
            viewModelScope,
            emptyList()
        )

    private val selectedDescriptions = selectDescriptionManager.valueFlow
    private val customAvatarDescriptions = customAvatarDescriptionManager.valueFlow

    private val voiceIdManager =
        StatefulSnapshotManager<BasicBotInfo, String?>(combineBasicInfo, viewModelScope, null)
    private val voiceId = voiceIdManager.valueFlow

    private val _personas = MutableStateFlow<List<CreateBotListTagVO>>(emptyList())
    /**
     * Until the default personas have loaded, the list comes from the bot's own personality
     * entries, each wrapped with a null second argument. After loading, it is the flattened list
     * of the default groups. A missing bot or personality gives an empty list.
     */
    private val personas: StateFlow<List<CreateBotTagVO>> = combine(_uiState, _personas, { uiState, pers ->
        if (uiState.hasLoadDefaultPersonas) {
            pers.flatMap { it.list }
        } else {
            uiState.bot?.personality?.flatMap { bp ->
                bp.personalityList?.map { CreateBotTagVO(it, null) } ?: emptyList()
            } ?: emptyList()
        }
    }).stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    private val personasManager =
        StatefulSnapshotManager<BasicBotInfo, List<CreateBotTagVO>>(
            combineBasicInfo,
            viewModelScope,
            emptyList()
        )
    private val currentSelectedPersonas = personasManager.valueFlow

    private val _isLoadingAvatarStyles = MutableStateFlow<Boolean>(false)
    private val isLoadingAvatarStyles = _isLoadingAvatarStyles.asStateFlow()

    private val facialReferenceManager =
        StatefulSnapshotManager<BasicBotInfo, UploadImage?>(combineBasicInfo, viewModelScope, null)
    private val facialReferenceImage = facialReferenceManager.valueFlow

    private val imageStyleManager =
        StatefulSnapshotManager<BasicBotInfo, String>(combineBasicInfo, viewModelScope, "")
    private val currentImageStyle = imageStyleManager.valueFlow

    /**
     * Builds the request for avatar generation, or null when it cannot be sent yet. A missing
     * gender or age gives null, so the params are complete only after both basic steps are filled
     * in.
     */
    private val currentParamsFlow = combine(
        _uiState,
        facialReferenceImage,
        selectedDescriptions,
        currentImageStyle,
        { uiState, imgUrl, descriptions, imgStyle ->
            val gender = uiState.hasGender ?: return@combine null
            val age = uiState.hasAge ?: return@combine null

            // When default avatar styles were loaded and are non-empty, only the user's own
            // category-2 picks are sent, and having none gives null. Otherwise, each default
            // category-2 group contributes its first description, followed by the user's picks.
            val selectDescriptions =
                if (uiState.hasLoadDefaultAvatarStyles && uiState.defaultAvatarStyles.isNotEmpty()) {
                    val list = descriptions.filter { it.tagGroup.categoryId == 2L }.map {
                        DescriptionRequest(it.tagGroup.categoryId, listOf(it.tag.descriptionId))
                    }
                    if (list.isEmpty()) {
                        return@combine null
                    }
                    list
                } else {
                    val avatarDescriptions =
                        descriptions.filter { it.tagGroup.categoryId == 2L }.map {
                            DescriptionRequest(it.tagGroup.categoryId, listOf(it.tag.descriptionId))
                        }
                    uiState.defaultAvatarStyles.filter { it.categoryId == 2L }
                        .map {
                            DescriptionRequest(
                                it.categoryId,
                                listOf(it.list.first().descriptionId)
                            )
                        } + avatarDescriptions
                }

            // An empty style selection falls back to "2D", so imgStyle is never empty in the
            // params.
            val imageStyle = if (imgStyle.isEmpty()) {
                "2D"
            } else {
                imgStyle
            }

            GenerationParams(
                gender = gender.genderId,
                age = age,
                descriptions = selectDescriptions,
                photo = imgUrl,
                poseId = "",
                imgStyle = imageStyle
            )
        }).stateIn(viewModelScope, SharingStarted.Lazily, null)

    private val imageOthersManager =
        StatefulSnapshotManager(combineBasicInfo, viewModelScope, "")
    private val imageOthers = imageOthersManager.valueFlow

    internal val _isLoading = MutableStateFlow(false)
    private val isUploadingImage = _isLoading.asStateFlow()
    /**
     * The creation pager has 5 pages and the personality pager has 3.
     */
    private val pagerState: PagerState = PagerState { 5 }
    private val personalityPagerState: PagerState = PagerState { 3 }

    private val _generatedImageBatches = MutableStateFlow<List<GeneratedImageBatch>>(emptyList())
    private val generatedImageBatches = _generatedImageBatches.asStateFlow()
    private val _isGeneratingImages = MutableStateFlow(false)
    private val isGeneratingImages = _isGeneratingImages.asStateFlow()

    private val _creatingBotId = MutableStateFlow<String?>(null)

    private val _showGenerateBottomSheet = MutableStateFlow(false)
    private val showGenerateBottomSheet = _showGenerateBottomSheet.asStateFlow()

    /**
     * The snapshot manager is keyed on the current params, and its value is compared against them
     * in generateParamsChanged.
     */
    private val generationParamsManager =
        StatefulSnapshotManager<GenerationParams?, GenerationParams?>(
            currentParamsFlow,
            viewModelScope,
            null
        )
    private val lastGeneratedParamsFlow = generationParamsManager.valueFlow
    /**
     * True when the current params differ from the last generated snapshot under equalSignature.
     * It starts as true, so a first generation counts as a change.
     */
    private val generateParamsChanged = combine(
        currentParamsFlow,
        lastGeneratedParamsFlow
    ) { currentParams, lastParams ->
        currentParams.equalSignature(lastParams).not()
    }.stateIn(viewModelScope, SharingStarted.Lazily, true)
    /**
     * Stays false until a generation has recorded a gender. After that, it is true whenever the
     * current gender's id differs from that recorded one, including when the current gender is
     * null.
     */
    private val generatedGenderChanged =
        combine(currentGender, lastGenerateGender) { current, last ->
            if (last == null) false
            else current?.genderId != last.genderId
        }
            .stateIn(viewModelScope, SharingStarted.Lazily, false)

    private val personalityManager =
        StatefulSnapshotManager<BasicBotInfo, String>(
            combineBasicInfo,
            viewModelScope,
            ""
        )
    private val personality = personalityManager.valueFlow
    private val firstMessageManager =
        StatefulSnapshotManager<BasicBotInfo, String>(combineBasicInfo, viewModelScope, "")
    private val firstMessage = firstMessageManager.valueFlow
    private val scenarioManager =
        StatefulSnapshotManager<BasicBotInfo, String>(combineBasicInfo, viewModelScope, "")
    private val scenario = scenarioManager.valueFlow

    private val _isCanGenAvatarForFree = MutableStateFlow(true)
    val isCanGenAvatarForFree = _isCanGenAvatarForFree.asStateFlow()
    /**
     * Eager sharing keeps a value ready before any collector arrives. A null user counts as not
     * VIP.
     */
    val isVip = userGateway.userFlow.map { user ->
        user?.isVip == true
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    private val _useProStyle = MutableStateFlow(false)
    private val useProStyle = _useProStyle.asStateFlow()
    private val _showGenerateLimitDialog = MutableStateFlow(false)
    val showGenerateLimitDialog = _showGenerateLimitDialog.asStateFlow()

    private val _showProStyleDialog = MutableStateFlow(false)
    private val showProStyleDialog = _showProStyleDialog.asStateFlow()

    private val _freeGenerationConfig = MutableStateFlow<FreeGenerationConfig?>(null)
    val freeGenerationConfig = _freeGenerationConfig.asStateFlow()

    private val _isGeneratingPersonality = MutableStateFlow(false)
    private val isGeneratingPersonality = _isGeneratingPersonality.asStateFlow()
    private val _personalityId = MutableStateFlow<String?>(null)
    private val _avatarRecordId = MutableStateFlow<String?>(null)

    private val _isGeneratingOtherDescription = MutableStateFlow(false)
    private val isGeneratingOtherDescription = _isGeneratingOtherDescription.asStateFlow()
    private val _voiceList = MutableStateFlow<List<String>>(emptyList())
    private val voiceList = _voiceList.asStateFlow()
    private val _isLoadingVoices = MutableStateFlow(false)
    private val isLoadingVoices = _isLoadingVoices.asStateFlow()

    private val userFlow = userGateway.userFlow
    val coinFlow = userGateway.coinFlow
    val isVipFlow = userFlow.map { user -> user?.isVip == true }

    // Coins needed for an avatar generation; null while it can be generated for free.
    private val requiredCoinsFlow =
        combine(userFlow, isCanGenAvatarForFree) { user, canGen ->
            if (canGen) {
                null
            } else {
                // VIP users are charged through GEN_AVATAR, and everyone else, including a null
                // user, through GEN_AVATAR_FOR_ORDINARY.
                val channel = if (user?.isVip == true) CoinChannel.GEN_AVATAR
                else CoinChannel.GEN_AVATAR_FOR_ORDINARY
                coinGateway.getCoinsRequiredForChannel(channel)
            }
        }
    /**
     * A signed-out user gets a fixed 30 coins without a gateway lookup. A VIP user and an ordinary
     * user are priced through different channels.
     */
    private val unlockRareCoinsFlow = userFlow.map {
        if (it == null) {
            return@map 30
        }
        coinGateway.getCoinsRequiredForChannel(if (it.isVip) CoinChannel.UNLOCK_RARE_GIRL else CoinChannel.UNLOCK_RARE_GIRL_FOR_ORDINARY)
    }

    /**
     * LinkedHashMap keeps report statuses in insertion order.
     */
    private val _reportStatusMap = MutableStateFlow<Map<String, Any>>(LinkedHashMap())
    val reportStatusMap = _reportStatusMap.asStateFlow()

    /**
     * Kotlin runs initializers in textual order, so isAfterVoice and reportReasonsState are still
     * uninitialized while these loaders run. None of them may read those properties.
     */
    init {
        loadGenderOptions()
        loadAvatarStyles()
        loadPersonas()
        loadVoiceList()
        checkCanGenAvatarForFree()
        loadFreeGenerationConfig()
        setupParamsChangeListener()
    }

    /**
     * True while the current step is Voice or any step whose ordinal comes before it.
     */
    private val isAfterVoice =
        _currentStep.map { s -> s.ordinal <= CreateBotStep.Voice.ordinal }
    /**
     * Shows loading until it is first collected. Because of WhileSubscribed, the reasons are
     * fetched again when a new subscriber arrives after all previous ones have left.
     */
    private val reportReasonsState: StateFlow<UiState<List<ReportReason>>> =
        flow<UiState<List<ReportReason>>> {
            val state =
                UiState.success(
                    reportRepo.getReportReasons(
                        ReportType.CreateBotImage,
                        Locale.getDefault()
                    )
                )
            emit(state)
        }
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(),
                UiState.loading()
            )
}
