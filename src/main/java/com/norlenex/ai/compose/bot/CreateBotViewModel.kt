/*
 * Runs a step-by-step bot creation flow (gender, age, image, voice and personality) and exposes
 * each piece of it as StateFlows for the screens. User edits go into _uiState and into
 * StatefulSnapshotManager instances built over the gender and age flows. Their save() calls happen
 * as each step is confirmed, and navigateToNextStep and navigateToPersonalityStep decide when to
 * save, when to ask the server to check content, and when to move on. Avatar generation goes
 * through GenerationStateMachine: onGenerateClick asks it for a result, and
 * executeGenerationResult acts on that result. generateAvatarImages then uploads an optional
 * reference image, requests generation, appends a batch of six loading images and polls every two
 * seconds, for at most 60 attempts. The bot is created with initBot when the Gender step is left,
 * and startGeneration sends every field in one updateBot request.
 */
package com.norlenex.ai.compose.bot

import androidx.compose.foundation.pager.PagerState
import androidx.lifecycle.ViewModel
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.bot.model.SelectDescriptionModel
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.compose.member.data.MemberEntryType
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
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.report.ReportType
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import android.net.Uri
import com.norlenex.ai.network.model.bot.PersonalityPromptVO
import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.graphics.scale
import com.norlenex.ai.network.model.bot.BotInfoRequest
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import com.norlenex.ai.network.model.bot.AvatarGenerateRequest
import com.norlenex.ai.network.model.bot.GenerateStatus
import com.norlenex.ai.network.model.bot.GeneratedImage
import com.norlenex.ai.network.model.shumei.ShuMeiCheckRequest
import com.norlenex.ai.network.model.isCoinUsedUp
import com.norlenex.ai.network.model.bot.GetGenerateDetailsRequest
import com.norlenex.ai.network.model.bot.isCompleted
import com.norlenex.ai.network.model.bot.toImageBatch
import kotlinx.coroutines.delay
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.report.ContentType
import kotlin.time.Duration.Companion.seconds
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.track.export.Event
// The file-level unlock body shares the member unlockRareImage's name and signature.
import com.norlenex.ai.compose.bot.unlockRareImage as unlockRareImageBody

/**
 * Acts as the GenerationStateMachine.GenerationStateProvider by overriding generatedImageBatches,
 * isGeneratingImages, generateParamsChanged, generatedGenderChanged, isCanGenAvatarForFree, isVip,
 * useProStyle and showGenerateLimitDialog. The state machine is built from this instance, so it
 * reads these flows directly.
 */
class CreateBotViewModel(
    private val userGateway: UserGateway,
    internal val coinGateway: CoinGateway,
    private val reportProxy: ReportProxy,
    private val freeGenerationGateway: FreeGenerationGateway,
    private val reportRepo: ReportRepo,
    private val tracker: Tracker
) : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    // 路由回调
    var onRouteToCoin: (String) -> Unit = {}
    /**
     * Both route callbacks start as no-ops and are replaced by the host screen.
     * handleGenerationError picks onRouteToCoin for VIP users and onRouteToMember with
     * COINS_SHORTAGE for others. checkCoinsAndGenerate calls onRouteToCoin after a coin shortfall
     * whatever the user's status.
     */
    var onRouteToMember: (String, MemberEntryType) -> Unit = { _, _ -> }

    // 轮询任务
    private var pollingJob: Job? = null

    // 生成状态机
    internal val generationStateMachine = GenerationStateMachine(this)

    /**
     * Nullable, unlike the route callbacks, so it must be invoked with a safe call and does nothing
     * until it is set.
     */
    var onGenerationSuccess: ((String) -> Unit)? = null

    /**
     * Most setters write both this state and a matching snapshot manager, so the two stay in step.
     * startGeneration, checkPersonalityPrompt, hasAnyChanges and the avatar request read their
     * fields from here.
     */
    internal val _uiState = MutableStateFlow(CreateBotUiState())
    val uiState = _uiState.asStateFlow()

    /**
     * Each error is wrapped in a new EmitTriggerWithParam before it is stored. clearError sets the
     * value back to null once the screen has shown it.
     */
    internal val _errorMessage = MutableStateFlow<EmitTriggerWithParam<Throwable>?>(null)
    val errorMessage = _errorMessage.asStateFlow()

    // 当前步骤
    private val _currentStep = MutableStateFlow(CreateBotStep.Gender)
    /**
     * Changed only by navigateToNextStep, navigateToPreviousStep, createInitialBot (which jumps to
     * Age) and a failed startGeneration (which returns to Personality).
     */
    val currentStep = _currentStep.asStateFlow()

    // 当前 Personality 子步骤
    private val _currentPersonalityStep = MutableStateFlow(0)
    /**
     * Holds one of the three CREATE_PERSONALITY_* indices, which navigateToPersonalityStep moves
     * between while the main step is Personality.
     */
    val currentPersonalityStep = _currentPersonalityStep.asStateFlow()

    // 退出确认弹窗
    private val _showExitDialog = MutableStateFlow(false)
    /**
     * Set by handleBackPress on the Gender step when hasAnyChanges is true, and cleared by
     * hideExitDialog.
     */
    val showExitDialog = _showExitDialog.asStateFlow()

    // 性别选项
    private val _genderOptions = MutableStateFlow<List<GenderOption>>(emptyList())
    /**
     * Filled once by loadGenderOptions at init; it is empty when the request fails.
     */
    val genderOptions = _genderOptions.asStateFlow()

    // 性别数据加载中
    private val _isLoadingGender = MutableStateFlow(false)
    /**
     * True from the moment loadGenderOptions is called until its request succeeds or fails.
     */
    val isLoadingGender = _isLoadingGender.asStateFlow()

    // 当前性别与最后一次生图时的性别
    private val currentGender = MutableStateFlow<BotGender?>(null)
    /**
     * Copied from currentGender each time a generation starts. It stays null before the first
     * generation, which keeps generatedGenderChanged false until then.
     */
    private val lastGenerateGender = MutableStateFlow<BotGender?>(null)

    /**
     * Built over currentGender alone, with 18 as its starting value. updateAge writes it, and the
     * Age step saves it on Next.
     */
    private val ageManager =
        StatefulSnapshotManager<BotGender?, Int?>(currentGender, viewModelScope, 18)
    val currentAge = ageManager.valueFlow

    /**
     * Pairs the current gender and age. Every other manager takes this as its key flow. It is
     * shared lazily and starts at a default BasicBotInfo().
     */
    private val combineBasicInfo = combine(currentGender, currentAge) { gender, age ->
        BasicBotInfo(gender, age)
    }.stateIn(viewModelScope, SharingStarted.Lazily, BasicBotInfo())

    /**
     * Holds the url and id of the chosen generated image. It is set by updateImage and
     * selectGeneratedImage, and cleared by clearGeneratedBatches, by a deselect, or when
     * markImageAsReported hits its url. startGeneration sends "" and "0" when it is null.
     */
    private val imageManager =
        StatefulSnapshotManager<BasicBotInfo, ImageInfoModel?>(combineBasicInfo, viewModelScope, null)
    val imageModel = imageManager.valueFlow

    // Avatar 风格列表
    private val _avatarStyles = MutableStateFlow<List<NetworkAvatarStyleModel>>(emptyList())
    /**
     * Loaded by loadAvatarStyles. The list is empty when the request fails.
     */
    val avatarStyles = _avatarStyles.asStateFlow()

    // Avatar 风格描述列表
    private val _avatarDescriptions = MutableStateFlow<List<DescriptionVO>>(emptyList())
    val avatarDescriptions = _avatarDescriptions.asStateFlow()

    /**
     * Its value feeds currentParamsFlow, is sent as the descriptions of each avatar request, and
     * is read by generateOtherDescription at call time.
     */
    private val selectDescriptionManager =
        StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>(
            combineBasicInfo,
            viewModelScope,
            emptyList()
        )

    /**
     * Exposed as customAvatarDescriptions and saved together with the style and description
     * managers, both when a reference image is picked and when generation starts.
     */
    private val customAvatarDescriptionManager =
        StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>(
            combineBasicInfo,
            viewModelScope,
            emptyList()
        )

    val selectedDescriptions = selectDescriptionManager.valueFlow
    val customAvatarDescriptions = customAvatarDescriptionManager.valueFlow

    /**
     * Set by updateVoice and saved when the Voice step is left. startGeneration sends this value,
     * not the string kept in _uiState.
     */
    private val voiceIdManager =
        StatefulSnapshotManager<BasicBotInfo, String?>(combineBasicInfo, viewModelScope, null)
    val voiceId = voiceIdManager.valueFlow

    // Personality personas 列表
    private val _personas = MutableStateFlow<List<CreateBotListTagVO>>(emptyList())
    /**
     * Recomputed by PersonasSelector whenever _uiState or the loaded tag list changes. It starts
     * empty until the first collection.
     */
    val personas: StateFlow<List<CreateBotTagVO>> = combine(_uiState, _personas, PersonasSelector())
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    // 当前选中的 personas
    private val personasManager =
        StatefulSnapshotManager<BasicBotInfo, List<CreateBotTagVO>>(
            combineBasicInfo,
            viewModelScope,
            emptyList()
        )
    /**
     * Each consumer joins these tags with the default ", " separator. Those consumers are
     * checkCustomPersona (user-created tags only), generatePersonality and startGeneration.
     */
    val currentSelectedPersonas = personasManager.valueFlow

    // Avatar 风格加载中
    private val _isLoadingAvatarStyles = MutableStateFlow<Boolean>(false)
    /**
     * Covers only the styles request in loadAvatarStyles; it is cleared before the descriptions
     * request begins.
     */
    val isLoadingAvatarStyles = _isLoadingAvatarStyles.asStateFlow()

    // 参考图（基准状态）
    private val facialReferenceManager =
        StatefulSnapshotManager<BasicBotInfo, UploadImage?>(combineBasicInfo, viewModelScope, null)
    /**
     * Holds a Local uri after updateFacialReferenceImage. After a successful upload and image
     * check in generateAvatarImages it holds a Remote with the uploaded url, so later generations
     * reuse that url instead of uploading again.
     */
    val facialReferenceImage = facialReferenceManager.valueFlow

    // 图片风格模式基准状态
    private val imageStyleManager =
        StatefulSnapshotManager<BasicBotInfo, String>(combineBasicInfo, viewModelScope, "")
    /**
     * Set by updateImageStyle. It is saved with the description managers and sent as the style of
     * each avatar request.
     */
    val currentImageStyle = imageStyleManager.valueFlow

    // 组合后的生图参数
    /**
     * The params of an avatar generation built from the current selections; null until first
     * collected.
     */
    private val currentParamsFlow = combine(
        _uiState,
        facialReferenceImage,
        selectedDescriptions,
        currentImageStyle,
        { uiState, imgUrl, descriptions, imgStyle ->
            currentParams(uiState, imgUrl, descriptions, imgStyle)
        }).stateIn(viewModelScope, SharingStarted.Lazily, null)

    // imageOthers 基准状态
    internal val imageOthersManager =
        StatefulSnapshotManager(combineBasicInfo, viewModelScope, "")
    /**
     * Free text describing the avatar. It is sent as the prompt of the avatar request;
     * updateImageDescription writes it and also clears selectedImageId.
     */
    val imageOthers = imageOthersManager.valueFlow

    // 加载状态
    internal val _isLoading = MutableStateFlow(false)
    /**
     * True while generateAvatarImages is uploading or requesting. It is reset after the request
     * finishes or fails, when the uploaded image is rejected, and when navigateToNextStep clears
     * generated content.
     */
    val isUploadingImage = _isLoading.asStateFlow()
    /**
     * Its page count is fixed at 5.
     */
    val pagerState: PagerState = PagerState { 5 }
    /**
     * Three pages, one for each personality sub-step index 0 to 2.
     */
    val personalityPagerState: PagerState = PagerState { 3 }

    // 生成的图片批次列表
    internal val _generatedImageBatches = MutableStateFlow<List<GeneratedImageBatch>>(emptyList())
    /**
     * Each generation appends one batch, and its list index is what polling and the progress
     * updates use to find it again. clearGeneratedBatches resets the list, so indices start again
     * at 0.
     */
    override val generatedImageBatches = _generatedImageBatches.asStateFlow()
    // 是否正在生图
    private val _isGeneratingImages = MutableStateFlow(false)
    /**
     * Guards regenerateImages, reportGeneratedImage and reportContent, and is the condition of the
     * polling loop. Setting it false also stops any polling loop at its next check.
     */
    override val isGeneratingImages = _isGeneratingImages.asStateFlow()

    // 正在创建的 bot ID
    private val _creatingBotId = MutableStateFlow<String?>(null)
    /**
     * Lets createInitialBot ignore repeat taps while an initBot request is still running.
     */
    private var initBotJob: Job? = null

    // 生图底部弹窗
    private val _showGenerateBottomSheet = MutableStateFlow(false)
    /**
     * Shown after each generation request and when stepping back from Voice to Image; hidden when
     * the Image step is left. currentScreenshotParams reads it.
     */
    val showGenerateBottomSheet = _showGenerateBottomSheet.asStateFlow()

    // 每次生图完成后保存当次生成的参数
    private val generationParamsManager =
        StatefulSnapshotManager<GenerationParams?, GenerationParams?>(
            currentParamsFlow,
            viewModelScope,
            null
        )
    /**
     * Receives currentParamsFlow.value through saveValue just before each generation starts.
     * generateParamsChanged compares against it.
     */
    private val lastGeneratedParamsFlow = generationParamsManager.valueFlow
    // 参数或性别相对上次生图是否变化
    /**
     * True when the current params differ from the last generated snapshot.
     * It starts as true, so a first generation counts as a change.
     */
    override val generateParamsChanged = combine(
        currentParamsFlow,
        lastGeneratedParamsFlow
    ) { currentParams, lastParams ->
        paramsChanged(lastParams, currentParams)
    }.stateIn(viewModelScope, SharingStarted.Lazily, true)
    /**
     * False until a first generation fills lastGenerateGender. After that it is true whenever the
     * gender differs: generate with FEMALE, then pick MALE, and this becomes true.
     */
    override val generatedGenderChanged =
        combine(currentGender, lastGenerateGender) { current, last ->
            if (last == null) false
            else current != last
        }
            .stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * Holds the personality text of the character sub-step. It is saved only after
     * checkPersonalityPrompt passes, together with firstMessageManager and scenarioManager.
     */
    internal val personalityManager =
        StatefulSnapshotManager<BasicBotInfo, String>(
            combineBasicInfo,
            viewModelScope,
            ""
        )
    val personality = personalityManager.valueFlow
    // firstMessage 基准状态
    internal val firstMessageManager =
        StatefulSnapshotManager<BasicBotInfo, String>(combineBasicInfo, viewModelScope, "")
    val firstMessage = firstMessageManager.valueFlow
    // scenario 基准状态
    internal val scenarioManager =
        StatefulSnapshotManager<BasicBotInfo, String>(combineBasicInfo, viewModelScope, "")
    val scenario = scenarioManager.valueFlow

    // 免费生成资格状态
    private val _isCanGenAvatarForFree = MutableStateFlow(true)
    /**
     * Starts true and is replaced by checkCanGenAvatarForFree at init and after each generation
     * attempt. While it is true, requiredCoinsFlow is null and getCurrentRequiredCoins returns 0.
     */
    override val isCanGenAvatarForFree = _isCanGenAvatarForFree.asStateFlow()
    /**
     * Shared eagerly, so handleGenerationError reads a current value through isVip.value without
     * having to collect first.
     */
    override val isVip = userGateway.userFlow.map { user ->
        user?.isVip == true
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    // 是否使用 Pro 样式
    private val _useProStyle = MutableStateFlow(false)
    /**
     * Set by updateImageStyle from the caller's isProStyle flag.
     */
    override val useProStyle = _useProStyle.asStateFlow()
    // 生成限制拦截弹窗
    private val _showGenerateLimitDialog = MutableStateFlow(false)
    /**
     * Shown for the InitialGeneration and Regeneration dialog reasons, and hidden before any
     * generation starts.
     */
    override val showGenerateLimitDialog = _showGenerateLimitDialog.asStateFlow()

    // Pro 样式拦截弹窗
    private val _showProStyleDialog = MutableStateFlow(false)
    val showProStyleDialog = _showProStyleDialog.asStateFlow()

    // 免费生成配置
    private val _freeGenerationConfig = MutableStateFlow<FreeGenerationConfig?>(null)
    /**
     * Null until loadFreeGenerationConfig finishes; it becomes FreeGenerationConfig(0, 0) when
     * loading fails.
     */
    val freeGenerationConfig = _freeGenerationConfig.asStateFlow()

    // 是否正在生成人格
    internal val _isGeneratingPersonality = MutableStateFlow(false)
    val isGeneratingPersonality = _isGeneratingPersonality.asStateFlow()
    /**
     * Sent as id in checkPersonalityPrompt and as descriptionRecordId in startGeneration. It is
     * reset to null by updatePersonality, updateFirstMessage and updateScenario.
     */
    internal val _personalityId = MutableStateFlow<String?>(null)
    // 当前正在生成头像的记录ID
    private val _avatarRecordId = MutableStateFlow<String?>(null)

    // 是否正在生成其他描述
    internal val _isGeneratingOtherDescription = MutableStateFlow(false)
    /**
     * Set true by generateOtherDescription just before it launches its work.
     */
    val isGeneratingOtherDescription = _isGeneratingOtherDescription.asStateFlow()
    private val _voiceList = MutableStateFlow<List<NetworkVoiceModel>>(emptyList())
    /**
     * Holds only the voices whose gender string matches the gender selected when loadVoiceList
     * last ran.
     */
    val voiceList = _voiceList.asStateFlow()
    private val _isLoadingVoices = MutableStateFlow(false)
    /**
     * Cleared in the also block of loadVoiceList, so it resets after both success and failure.
     */
    val isLoadingVoices = _isLoadingVoices.asStateFlow()

    // 用户信息
    private val userFlow = userGateway.userFlow
    // Coin 余额
    val coinFlow = userGateway.coinFlow
    // VIP 状态
    val isVipFlow = userFlow.map { user -> user?.isVip == true }

    // 需要的 coins
    // Coins needed for an avatar generation; null while it can be generated for free.
    val requiredCoinsFlow =
        combine(userFlow, isCanGenAvatarForFree) { user, canGen ->
            if (canGen) {
                null
            } else {
                // A VIP user is charged on GEN_AVATAR. A non-VIP user, or no user at all, is
                // charged on GEN_AVATAR_FOR_ORDINARY.
                val channel = if (user?.isVip == true) CoinChannel.GEN_AVATAR
                else CoinChannel.GEN_AVATAR_FOR_ORDINARY
                coinGateway.getCoinsRequiredForChannel(channel)
            }
        }
    // 解锁稀有风格需要的 coins
    val unlockRareCoinsFlow = userFlow.map {
        if (it == null) {
            // With no user this returns 30 without asking coinGateway.
            return@map 30
        }
        // VIP users are priced on UNLOCK_RARE and all other users on UNLOCK_RARE_FOR_ORDINARY.
        coinGateway.getCoinsRequiredForChannel(if (it.isVip) CoinChannel.UNLOCK_RARE else CoinChannel.UNLOCK_RARE_FOR_ORDINARY)
    }

    // 举报相关
    private val _reportStatusMap = MutableStateFlow<Map<String, Boolean>>(LinkedHashMap())
    /**
     * Keyed by image url: true means liked, false means disliked, and no entry means neither.
     * setMessageReportStatus is the only writer.
     */
    val reportStatusMap = _reportStatusMap.asStateFlow()

    /**
     * Kotlin runs this block in declaration order: after every property above it, and before
     * isAfterVoice, reportReasonsState and the second init block. Each load launches its own
     * coroutine, so the requests run concurrently and finish in any order.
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

    // 是否为 after-voice 模式
    val isAfterVoice =
        _currentStep.map { s -> s.ordinal <= CreateBotStep.Voice.ordinal }
    // Report reasons state
    val reportReasonsState: StateFlow<UiState<List<ReportReason>>> =
        flow<UiState<List<ReportReason>>> {
            // Emits loading() until the first fetch succeeds. With WhileSubscribed(), this block
            // runs again whenever collection restarts after every collector has left.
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

    // Holds the state flows and dialog and routing callbacks that the bot creation
    // screens observe, plus the helpers that start the parameter listener, check free
    // avatar generation and refresh the coin balance.

    private fun setupParamsChangeListener() {
        // Collecting here keeps generateParamsChanged active for the life of viewModelScope. Each
        // emitted Boolean is handed to a ParamsChangeCollector built on this ViewModel.
        viewModelScope.launch {
            generateParamsChanged.collect(
                ParamsChangeCollector(this@CreateBotViewModel)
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
                // Null response data counts as not free.
                val canFree = result.getDataAssertNoErrors() ?: false
                _isCanGenAvatarForFree.value = canFree
            } catch (e: Throwable) {
                // Any failure also counts as not free, so a generation then goes through the paid
                // coin path.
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
            // Runs without being awaited. The balance appears later through coinFlow, once
            // queryAndSaveCoin has stored it.
            userGateway.queryAndSaveCoin()
        }
    }

    /**
     * 显示生成次数用完弹窗
     */
    fun showGenerateLimitDialog() {
        // The state machine sees this flag through the showGenerateLimitDialog override, and
        // executeGenerationResult sets it for both limit dialog reasons.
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

    /**
     * ViewModel for the bot creation flow: step navigation, the personality step checks,
     * screenshot parameters and the analytics hooks that go with each step.
     */

    init {
        // Launches loadFreeGenerationConfig again. Each call writes _freeGenerationConfig when its
        // own request finishes.
        loadFreeGenerationConfig()
    }

    private fun loadFreeGenerationConfig() {
        viewModelScope.launch {
            // A failed load leaves FreeGenerationConfig(0, 0) in place of null, so readers see a
            // value either way.
            runCatching {
                freeGenerationGateway.getFreeGenerationConfig()
            }.onSuccess { config ->
                _freeGenerationConfig.value = config
                AppLogger.d(TAG) { "Loaded free generation config: $config" }
            }.onFailure { e ->
                AppLogger.e(TAG, e) { "Failed to load free generation config" }
                // Set default values
                _freeGenerationConfig.value = FreeGenerationConfig(0, 0)
            }
        }
    }

    /**
     * When an id arrives this way before the Gender step is left, navigateToNextStep skips
     * initBot.
     */
    fun setBotId(botId: String) {
        _creatingBotId.value = botId
        AppLogger.d(TAG) { "Bot ID set from intent: $botId" }
    }

    fun currentScreenshotParams(): ScreenshotTrackParams? {
        // Image urls are collected only while the generate sheet is shown, and null or blank urls
        // are dropped. For example, batches with urls [a, null] and [" ", b] give [a, b].
        val showGenerateSheet = _showGenerateBottomSheet.value
        return createBotScreenshotParams(
            _currentStep.value,
            _creatingBotId.value,
            showGenerateSheet,
            if (showGenerateSheet) {
                _generatedImageBatches.value.flatMap { it.images }.mapNotNull { image ->
                    image.url?.takeIf { it.isNotBlank() }
                }
            } else {
                emptyList()
            },
        )
    }

    private fun createInitialBot() {
        // A failed attempt leaves _creatingBotId null and this job finished, so the next Next tap
        // tries again.
        if (initBotJob?.isActive == true) return
        initBotJob = viewModelScope.launch {
            try {
                val response = ApiService.getInstance().initBot()
                val bot = response.getDataAssertNoErrorsNotNull()

                // Store the bot ID
                _creatingBotId.value = bot.id

                AppLogger.d(TAG) { "Initial bot created with ID: ${bot.id}" }
                // Moves straight to Age instead of going through navigateToNextStep. This first
                // pass therefore skips the Gender branch's check for changed params.
                trackGenderClick()
                _currentStep.value = CreateBotStep.Age
            } catch (e: Throwable) {
                AppLogger.e(TAG, e) { "Failed to create initial bot" }
                _errorMessage.value = EmitTriggerWithParam(e)
            }
        }
    }

    fun navigateToNextStep() {
        // Each branch saves the snapshot of the step being left, fires that step's tracking event,
        // and returns the next step. Personality returns itself because its sub-steps are handled
        // by navigateToPersonalityStep.
        val nextStep = when (_currentStep.value) {
            CreateBotStep.Gender -> {
                // Before moving to Age step, initialize bot if not already created
                if (_creatingBotId.value == null) {
                    // Returns without changing the step; createInitialBot sets Age itself once the
                    // bot exists.
                    createInitialBot()
                    return
                }
                // Runs only when the avatar params differ from those of the last generation,
                // including before any generation, when the flag starts true.
                if (generateParamsChanged.value) {
                    // Clear the generated content while keeping the other fields
                    _uiState.update {
                        // Keeps components 1, 2, 6 and 11 of the current state. The other
                        // components are reset positionally to "", null, "" and false.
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
                // The Age step's value is kept only once Next is pressed; updateAge alone does not
                // save it.
                ageManager.save()
                trackAgeClick()
                CreateBotStep.Image
            }

            CreateBotStep.Image -> {
                imageManager.save()
                // Leaving Image hides the generate sheet; navigateToPreviousStep from Voice opens
                // it again.
                setGenerateBottomSheetHide()
                trackAvatarPickClick()
                CreateBotStep.Voice
            }

            CreateBotStep.Voice -> {
                // Saves the voice id before moving on, as the Age and Image branches do for
                // theirs.
                voiceIdManager.save()
                CreateBotStep.Personality
            }

            CreateBotStep.Personality -> {
                CreateBotStep.Personality
            }
        }
        _currentStep.value = nextStep
    }

    fun navigateToPreviousStep() {
        val previousStep = when (_currentStep.value) {
            // Gender is the first step, so going back keeps it. Leaving the screen is decided by
            // handleBackPress instead.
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
        // Does nothing unless the main step is Personality.
        if (_currentStep.value != CreateBotStep.Personality) return
        when (_currentPersonalityStep.value) {
            // On sub-step 0, Back leaves for the Voice step. Next checks user-created personas
            // with the server first, and moves on only when that check passes.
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
                        // A check that returns false without an exception gets this generic error,
                        // so the user always sees a message.
                        _errorMessage.value = EmitTriggerWithParam(
                            error ?: IllegalArgumentException("Persona content not allowed")
                        )
                        return@launch
                    }

                    // The persona snapshot is saved only after the check passes and the sub-step
                    // has moved on.
                    _currentPersonalityStep.value = CREATE_PERSONALITY_CHARACTER
                    // Save the personas manager state
                    personasManager.save()
                    trackPersonaClick()
                }
            }

            // Back returns to sub-step 0 without saving. Next needs all three fields to be
            // non-empty and otherwise returns silently.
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

                    // Saving happens only after a passing check, so rejected text never becomes
                    // the saved snapshot.
                    _currentPersonalityStep.value = CREATE_PERSONALITY_BOT_NAME

                    // Save all personality-related manager states
                    personalityManager.save()
                    firstMessageManager.save()
                    scenarioManager.save()
                    trackCharacteristicClick()
                }
            }

            // On the last sub-step an empty bot name blocks silently. Otherwise the name click is
            // tracked and startGeneration submits the whole bot.
            CREATE_PERSONALITY_BOT_NAME -> {
                if (next.not()) {
                    _currentPersonalityStep.value = CREATE_PERSONALITY_CHARACTER
                    return
                }
                if (_uiState.value.botName.isEmpty()) {
                    return
                }
                trackNameClick()
                startGeneration()
            }

            else -> {
                // Reached only for an index outside 0..2. It steps by one and clamps, so 5 with
                // next=true gives 6, which clamps to 2.
                _currentPersonalityStep.update { step ->
                    (step + if (next) 1 else -1).coerceIn(
                        CREATE_PERSONALITY_PERSONA,
                        CREATE_PERSONALITY_BOT_NAME,
                    )
                }
            }
        }
    }

    /**
     * Load gender options from API, empty list on failure.
     */
    private fun loadGenderOptions() {
        _isLoadingGender.value = true
        viewModelScope.launch {
            runCatching {
                // The !! turns null response data into an exception, which the failure branch
                // handles the same way as a request error.
                ApiService.getInstance().getGenderOptions().getDataAssertNoErrors()!!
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
                // Styles and then descriptions are fetched one after the other in the same
                // coroutine. The descriptions are requested even when the styles request failed.
                ApiService.getInstance().getAvatarStylesV1().getDataAssertNoErrorsNotNull()
            }.onSuccess { styles ->
                _avatarStyles.value = styles
                _isLoadingAvatarStyles.value = false
            }.onFailure { e ->
                _avatarStyles.value = emptyList()
                _isLoadingAvatarStyles.value = false
                AppLogger.e(TAG, e) { "Get avatar styles error" }
            }
            // Load avatar descriptions
            runCatching {
                ApiService.getInstance().getAvatarDescription().getDataAssertNoErrorsNotNull()
            }.onSuccess { descs ->
                _avatarDescriptions.value = descs
            }.onFailure { e ->
                _avatarDescriptions.value = emptyList()
                AppLogger.e(TAG, e) { "Get avatar descriptions error" }
            }
        }
    }

    private fun loadPersonas() {
        viewModelScope.launch {
            runCatching {
                // The tags are loaded once at init, and a failure leaves the list empty.
                ApiService.getInstance().getPersonalityTags().getDataAssertNoErrorsNotNull()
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
            runCatching {
                // Null response data is treated as an empty voice list, not as a failure.
                val allVoices = ApiService.getInstance().getUserCreateBotVoiceList().getDataAssertNoErrors() ?: emptyList()

                // Filter voices by selected gender
                val selectedGender = _uiState.value.selectedGender
                val filteredVoices = when (selectedGender) {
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

    /**
     * View model behind the bot creation screen: stores user edits to gender, age, images,
     * descriptions, personality, voice and name, and asks the server to check personality
     * and persona tags.
     */

    /**
     * Updates gender and reloads the voice list
     */
    fun updateGender(botGender: BotGender) {
        // Update UI state
        _uiState.update {
            // The gender goes both into _uiState, which feeds loadVoiceList and the requests, and
            // into currentGender, which feeds combineBasicInfo and generatedGenderChanged.
            it.copy(selectedGender = botGender)
        }

        currentGender.value = botGender
        loadVoiceList()
    }

    /**
     * Updates age
     */
    fun updateAge(age: Int?) {
        _uiState.update { it.copy(selectedAge = age) }
        // Only updates the unsaved value; the Age step's Next branch saves it.
        ageManager.setValue(age)
    }

    /**
     * Updates image information
     */
    fun updateImage(imageUrl: String, imageId: String) {
        _uiState.value = _uiState.value.copy(
            selectedImage = imageUrl,
            selectedImageId = imageId
        )
        // Both fields are kept in _uiState and in imageManager; startGeneration reads the manager
        // copy.
        imageManager.setValue(ImageInfoModel(imageUrl, imageId))
    }

    /**
     * Updates facial reference image information and saves the image style and descriptions
     */
    fun updateFacialReferenceImage(uri: Uri?) {
        // A null uri clears the reference. Saving the style and both description managers here
        // fixes their snapshots at the moment a reference image is chosen.
        facialReferenceManager.setValue(uri?.let { UploadImage.Local(it) })
        imageStyleManager.save()
        selectDescriptionManager.save()
        customAvatarDescriptionManager.save()
    }

    /**
     * Updates image description
     */
    fun updateImageDescription(imageOtherDescription: String) {
        // A changed description clears selectedImageId.
        _uiState.update { it.copy(imageOthers = imageOtherDescription, selectedImageId = null) }
        imageOthersManager.setValue(imageOtherDescription)
    }

    /**
     * Updates image style
     */
    fun updateImageStyle(style: String, isProStyle: Boolean) {
        _uiState.value = _uiState.value.copy(
            selectedImageStyle = style
        )
        _useProStyle.value = isProStyle
        imageStyleManager.setValue(style)
    }

    /**
     * Updates personality description
     */
    fun updatePersonality(personality: String) {
        // Editing the text drops _personalityId.
        _uiState.update { it.copy(selectedPersonality = personality) }
        personalityManager.setValue(personality)
        _personalityId.value = null
    }

    /**
     * Updates selected personas
     */
    fun updatePersonas(personas: List<CreateBotTagVO>) {
        // Personas are stored only in the manager; _uiState has no copy of them.
        personasManager.setValue(personas)
    }

    /**
     * Updates first message
     */
    fun updateFirstMessage(firstMessage: String) {
        _uiState.update { it.copy(firstMessage = firstMessage) }
        firstMessageManager.setValue(firstMessage)
        _personalityId.value = null
    }

    /**
     * Updates background scenario
     */
    fun updateScenario(scenario: String) {
        _uiState.update { it.copy(scenario = scenario) }
        scenarioManager.setValue(scenario)
        _personalityId.value = null
    }

    /**
     * Returns the server verdict with no error. Null data counts as a failing verdict, and any
     * exception gives (false, exception) after it is logged.
     */
    private suspend fun checkPersonalityPrompt(): Pair<Boolean, Throwable?> {
        return runCatching {
            val state = _uiState.value
            ApiService.getInstance()
                .checkPersonalityPrompt(
                    PersonalityPromptVO(
                        description = state.selectedPersonality,
                        firstMessage = state.firstMessage,
                        scenario = state.scenario,
                        id = _personalityId.value,
                        botId = _creatingBotId.value
                    )
                )
                .getDataAssertNoErrors() ?: false
        }.onFailure {
            AppLogger.e("CreateBotVM", it) { "Failed to check underage personality keyword" }
        }.let { (it.getOrNull() ?: false) to it.exceptionOrNull() }
    }

    // Only user-created personas need a server check; none of them counts as passing
    private suspend fun checkCustomPersona(): Pair<Boolean, Throwable?> = runCatching {
        // Only user-created tags are sent, joined with ", " along with the bot id or "" when none
        // exists. For example, user-created "brave" and "shy" are sent as "brave, shy". An
        // exception gives (false, exception).
        personasManager.value.filter { it.isUserCreated }
            .takeIf { it.isNotEmpty() }?.let {
                ApiService.getInstance()
                    .checkPersonalityTag(
                        it.joinToString { vo -> vo.tag },
                        _creatingBotId.value.orEmpty()
                    ).getDataAssertNoErrors() ?: false
            } ?: true
    }.onFailure {
        AppLogger.e("CreateBotVM", it) { "Failed to check custom persona" }
    }.let { (it.getOrNull() ?: false) to it.exceptionOrNull() }

    fun generatePersonality() {
        // All selected persona tags are joined with ", ", not only the user-created ones.
        val personaValue = personasManager.value.joinToString {
            it.tag
        }
        val imageId = _uiState.value.selectedImageId
        // Without a chosen image the request has no record id, so an error is emitted and nothing
        // is launched.
        if (imageId == null) {
            _errorMessage.value = EmitTriggerWithParam(
                IllegalStateException("Cannot generate personality: image id is null")
            )
            return
        }

        // The flag is set before the coroutine starts. The suspend generatePersonality overload
        // then runs with the joined tags and the image id.
        _isGeneratingPersonality.value = true

        viewModelScope.launch {
            generatePersonality(
                personas = personaValue,
                recordId = imageId,
            )
        }
    }

    /**
     * Generates appearance description of people based on final user setting
     */
    fun generateOtherDescription() {
        // Gender, age and selected descriptions are read before launching, so the values at call
        // time are what gets sent. The age is passed as a string, or null when unset.
        val botId = _creatingBotId.value
        val age = _uiState.value.selectedAge
        val gender = _uiState.value.selectedGender
        val ageString = age?.toString()
        val schemaDescription = selectDescriptionManager.value

        // Without a bot id nothing is launched and the loading flag stays untouched.
        if (botId == null) {
            AppLogger.e("CreateBotVM") { "Cannot generate personality: botId is null" }
            return
        }

        _isGeneratingOtherDescription.value = true

        viewModelScope.launch {
            this@CreateBotViewModel
                .generateOtherDescription(
                    currentBotId = botId,
                    currentGender = gender,
                    selectedDescriptions = schemaDescription,
                    currentAge = ageString,
                )
        }
    }

    /**
     * Updates voice ID
     */
    fun updateVoice(voiceId: String?) {
        // A null voice is stored as "" in _uiState but as null in voiceIdManager, and
        // startGeneration sends the manager value.
        _uiState.value = _uiState.value.copy(selectedVoice = voiceId ?: "")
        voiceIdManager.setValue(voiceId)
    }

    fun updateBotName(name: String) {
        // The name lives only in _uiState; the bot name sub-step reads it there.
        _uiState.value = _uiState.value.copy(botName = name)
    }

    fun updateSelectDescriptions(descriptions: List<SelectDescriptionModel>) {
        selectDescriptionManager.setValue(descriptions)
    }

    fun updateCustomAvatarDescriptions(descriptions: List<SelectDescriptionModel>) {
        customAvatarDescriptionManager.setValue(descriptions)
    }

    /**
     * Sends every collected field in one updateBot request. While isGenerating is true,
     * handleBackPress refuses to navigate.
     */
    fun startGeneration() {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isGenerating = true)

            try {
                val state = _uiState.value
                val botId = _creatingBotId.value
                    ?: throw IllegalStateException("Bot ID is null, cannot complete generation")
                val personas = personasManager.value.joinToString { it.tag }
                val personalityId = _personalityId.value
                val imageInfo = imageManager.value

                // The avatar falls back to "" and its record id to "0" when no image is chosen.
                // The voice comes from voiceIdManager, and descriptionRecordId from
                // _personalityId.
                val request = BotInfoRequest(
                    age = state.selectedAge,
                    avatar = imageInfo?.imageUrl ?: "",
                    avatarRecordId = imageInfo?.imageId ?: "0",
                    characterName = state.botName,
                    description = state.selectedPersonality,
                    descriptionRecordId = personalityId,
                    gender = state.selectedGender?.value,
                    greeting = state.firstMessage,
                    id = botId,
                    personas = personas,
                    scenario = state.scenario,
                    voiceId = voiceIdManager.value
                )

                // Null response data is turned into an exception, so it takes the same catch path
                // as a network failure.
                val response = ApiService.getInstance().updateBot(request).getDataAssertNoErrors()
                    ?: throw IllegalStateException("Bot generation response is null")

                // The id returned by the server replaces the local bot id before
                // onGenerationSuccess receives it.
                _creatingBotId.value = response.id
                AppLogger.d("CreateBotVM") { "Bot generation completed successfully with ID: ${response.id}" }
                _uiState.value = _uiState.value.copy(isGenerating = false, isComplete = true)

                onGenerationSuccess?.invoke(response.id)

            } catch (throwable: Throwable) {
                AppLogger.e("CreateBotVM", throwable) { "Failed to complete bot generation" }
                _errorMessage.value = EmitTriggerWithParam(throwable)
                _uiState.value = _uiState.value.copy(isGenerating = false)
                // Any failure puts the flow back on the Personality step, with isGenerating
                // cleared and the error emitted.
                _currentStep.value = CreateBotStep.Personality
            }
        }
    }

    /**
     * Counts as changed if a gender is chosen or any of the listed text fields is non-empty. Age,
     * first message and scenario are not checked.
     */
    private fun hasAnyChanges(): Boolean {
        val state = _uiState.value
        return state.selectedGender != null ||
                state.selectedImage.isNotEmpty() ||
                state.imageOthers.isNotEmpty() ||
                state.selectedImageStyle.isNotEmpty() ||
                state.selectedPersonality.isNotEmpty() ||
                state.selectedVoice.isNotEmpty() ||
                state.botName.isNotEmpty()
    }

    /**
     * Returns true when the back press was handled here. While generating it returns false. On
     * Gender with changes it opens the exit dialog, and on a clean Gender it returns false so the
     * caller can leave. On Personality it steps back one sub-step, and on other steps it goes back
     * one step.
     */
    fun handleBackPress(): Boolean {
        val currentStep = _currentStep.value

        if (_uiState.value.isGenerating) {
            return false
        }

        return when {
            currentStep == CreateBotStep.Gender && hasAnyChanges() -> {
                _showExitDialog.value = true
                true
            }
            currentStep == CreateBotStep.Gender -> {
                false
            }
            currentStep == CreateBotStep.Personality -> {
                navigateToPersonalityStep(next = false)
                true
            }
            else -> {
                navigateToPreviousStep()
                true
            }
        }
    }

    fun hideExitDialog() {
        _showExitDialog.value = false
    }

    /**
     * Compresses the image on the IO dispatcher and uploads it as the multipart part "file". The
     * temporary file is deleted in finally whether the upload succeeds or not. Any exception is
     * logged and turned into null.
     */
    private suspend fun uploadImageFile(context: Context, imageUri: Uri): String? {
        return try {
            val contentResolver = context.contentResolver
            val file = withContext(Dispatchers.IO) {
                compressImage(context, contentResolver, imageUri)
            }
            try {
                val mediaType = "image/jpeg".toMediaType()
                val requestFile = file.asRequestBody(mediaType)
                val body = MultipartBody.Part.createFormData("file", file.name, requestFile)

                val response = ApiService.getInstance().uploadFile(body).getDataAssertNoErrors()

                response
            } finally {
                file.delete()
            }
        } catch (ex: Throwable) {
            AppLogger.e("CreateBotVM", ex) { "Upload image failed" }
            null
        }
    }

    /**
     * Decodes the image and scales its longer side down to at most 1024 pixels. It then writes it
     * as JPEG at quality 80 to a temporary file in the cache directory, which the caller must
     * delete.
     */
    private fun compressImage(
        context: Context,
        contentResolver: ContentResolver,
        imageUri: Uri
    ): File {
        val inputStream = contentResolver.openInputStream(imageUri)
        val bitmap = BitmapFactory.decodeStream(inputStream)
        inputStream?.close()

        val maxSize = 1024
        val width = bitmap.width
        val height = bitmap.height

        // Scale the longer side down to at most maxSize, keeping the aspect ratio
        val scale = if (width > height) {
            // Worked example: a 3000×2000 image gives 1024/3000 ≈ 0.341 and becomes 1024×682.
            // Sides already at 1024 or below give a scale of 1 and are not resized.
            if (width > maxSize) maxSize.toFloat() / width else 1f
        } else {
            if (height > maxSize) maxSize.toFloat() / height else 1f
        }

        val scaledBitmap = if (scale < 1f) {
            bitmap.scale(
                (width * scale).toInt(),
                (height * scale).toInt()
            )
        } else bitmap

        val compressedFile = File.createTempFile("upload_image_compressed", ".jpg", context.cacheDir)

        compressedFile.outputStream().use { out ->
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
        }

        // A scaled copy is a separate bitmap and is recycled first, then the original is recycled
        // too.
        if (scaledBitmap != bitmap) scaledBitmap.recycle()
        bitmap.recycle()

        return compressedFile
    }

    /**
     * 生成头像图片
     */
    private fun generateAvatarImages(context: Context) {
        // All five snapshots are saved before generating, so the values read below and the saved
        // baselines match what is sent.
        imageStyleManager.save()
        selectDescriptionManager.save()
        customAvatarDescriptionManager.save()
        imageOthersManager.save()
        facialReferenceManager.save()

        val facialReferenceImage = facialReferenceManager.value
        val imageStyle = imageStyleManager.value
        val imageOthers = imageOthersManager.value

        // Only this coroutine is kept in pollingJob. The polling started from it is launched
        // separately in viewModelScope, so cancelling pollingJob does not stop polling that is
        // already running; that loop ends when _isGeneratingImages turns false.
        pollingJob =
            viewModelScope.launch {
                _isGeneratingImages.value = true
                _isLoading.value = true
                // A snapshot of _uiState taken at the start; age, gender and imageOthersId are
                // read from it even if the user edits during the upload.
                val toClear = _uiState.value
                val imgUrl =
                    when (facialReferenceImage) {
                        is UploadImage.Local -> {
                            val localImageUri = facialReferenceImage.uri

                            // 先上传图片获取URL
                            val uploadedUrl = uploadImageFile(context, localImageUri)

                            // 检查上传是否成功
                            if (uploadedUrl != null) {
                                // Any exception during the image check is turned into null, which
                                // is treated as a rejection just like false.
                                val isAllowed =
                                    runCatching {
                                        ApiService.getInstance().checkHeadImage(
                                            ShuMeiCheckRequest(uploadedUrl)
                                        ).getDataAssertNoErrorsNotNull()
                                    }.getOrNull()

                                if (isAllowed != true) {
                                    _errorMessage.value =
                                        EmitTriggerWithParam(IllegalStateException("Upload failed, please try again"))
                                    // A rejected image is cleared so the next attempt does not
                                    // send it again, and this generation stops here.
                                    facialReferenceManager.setValue(null)
                                    _isGeneratingImages.value = false
                                    _isLoading.value = false
                                    return@launch
                                }
                                // Storing the uploaded url as Remote lets later generations skip
                                // the upload. The original local uri is kept alongside it.
                                facialReferenceManager.setValue(
                                    UploadImage.Remote("", uploadedUrl, localImageUri))
                                uploadedUrl
                            } else {
                                // 上传失败，返回null（不中断流程）
                                null
                            }
                        }

                        is UploadImage.Remote -> {
                            // URL 直接使用，不再二次上传
                            facialReferenceImage.url
                        }

                        null -> null
                    }
                // The state machine is refreshed on Main once the upload stage is over and before
                // the generation request goes out.
                withContext(Dispatchers.Main) {
                    generationStateMachine.updateState()
                }
                // 开始生成流程
                try {
                    val bno = _creatingBotId.value

                    // The bot id may be null if none was created. Descriptions are read from
                    // selectDescriptionManager now, after it was saved above.
                    val request =
                        AvatarGenerateRequest(
                            age = toClear.selectedAge?.toString(),
                            baseImage = imgUrl,
                            botId = bno,
                            gender = toClear.selectedGender?.value,
                            prompt = imageOthers,
                            style = imageStyle,
                            promptId = toClear.imageOthersId,
                            descriptions = selectDescriptionManager.value.map { it.toAvatarPromptDescription() }
                        )

                    val response =
                        ApiService.getInstance().generateAvatar(request)
                    // The progress batch is created whether or not the server returned data.
                    val avatarResponse = response.getDataAssertNoErrors()

                    // 创建假的批次用于展示进度条
                    val fakeBatchIndex = createFakeImageBatch()

                    // 启动轮询检查图片准备状态
                    if (avatarResponse != null) {
                        // Polling looks the batch up by the index returned here and sends the
                        // server's bno on each request.
                        startPollingForCompletion(avatarResponse.bno, fakeBatchIndex)
                    } else {
                        // With no server data, all six images of the new batch are marked Failed
                        // and generation stops, without any polling.
                        _isGeneratingImages.value = false
                        _generatedImageBatches.update { batches ->
                            batches.mapIndexed { i, batch ->
                                if (i == fakeBatchIndex) {
                                    batch.copy(images = batch.images.map {
                                        it.copy(isLoading = false, status = GenerateStatus.Failed)
                                    })
                                } else batch
                            }
                        }
                        generationStateMachine.updateState()
                        _errorMessage.value =
                            EmitTriggerWithParam(
                                IllegalStateException("Generate avatar response is null")
                            )
                    }
                    // The sheet opens in both branches, and the free quota and coin balance are
                    // refreshed after every request.
                    setGenerateBottomSheetShow()
                    // 更新免费额度状态和金币数量
                    checkCanGenAvatarForFree()
                    updateCoin()
                } catch (e: Throwable) {
                    // If generateAvatar throws, no progress batch was added. handleGenerationError
                    // routes to the coin or member page only when coins are used up.
                    AppLogger.e(TAG, e) { "Generate avatar failed" }
                    _errorMessage.value = EmitTriggerWithParam(e)
                    handleGenerationError(e, "create_avatar_generatepic")
                    hideGenerateLimitDialog()
                    _isGeneratingImages.value = false
                    generationStateMachine.updateState()

                    // 失败也通知状态机
                    generationStateMachine.handleEvent(
                        GenerationStateMachine.GenerationEvent.GenerationFailed(
                            e
                        )
                    )
                    // 即使失败也要更新状态
                    checkCanGenAvatarForFree()
                    updateCoin()
                }
                // Runs after both the success and the failure paths.
                _isLoading.value = false
            }
    }

    /**
     * 创建一个假的批次用于进度条展示（返回pageIndex）
     */
    private fun createFakeImageBatch(): Int {
        // The timestamp keeps the batch id and its six image ids unique. The new batch's index is
        // the list size after appending: with two batches already present it returns 2.
        AppLogger.d(TAG) { "Creating fake image batch for progress display" }
        val timestamp =
            kotlin.time.Clock.System
                .now()
                .toEpochMilliseconds()
        val fakeBno = "fake_$timestamp"

        // 创建6个假图片，都标记为处理中，并且 isFaked = true
        val fakeImages =
            (1..6).map { index ->
                GeneratedImage(
                    id = "fake_$timestamp"
                    + "_$index",
                    url = null, // 空路径
                    isLoading = true, // 标记为假图片
                    loadingProgress = 0f, // 从0%开始
                    status = GenerateStatus.Processing // 所有图片都标记为处理中
                )
            }

        val fakeBatch =
            GeneratedImageBatch(
                images = fakeImages,
                batchId = fakeBno
            )

        // 添加到批次列表，使用新的索引
        _generatedImageBatches.value = _generatedImageBatches.value + fakeBatch
        // The index is read right after appending, because polling and progress updates find the
        // batch by its position.
        val pageIndex = _generatedImageBatches.value.size - 1

        // 开始进度更新任务
        startProgressUpdates(pageIndex)

        // startProgressUpdates runs before this returns, and _isGeneratingImages is already true
        // at that point, so every image is animated as Processing.
        return pageIndex
    }

    /**
     * 虚拟人创建页面的复杂ViewModel，管理状态
     */

    private fun startPollingForCompletion(
        batchNo: String,
        batchIndex: Int
    ) {
        // Polls at most 60 times at 2-second intervals, about 120 seconds in total. The loop also
        // ends early at its next check once _isGeneratingImages turns false.
        viewModelScope.launch {
            var pollAttempts = 0
            val maxAttempts = 60 // 最多轮询2分钟 (60 * 2秒)

            while (pollAttempts < maxAttempts && _isGeneratingImages.value) {
                delay(2000) // 每2秒轮询一次
                pollAttempts++

                runCatching {
                    val detailsRequest = GetGenerateDetailsRequest(batchNo)
                    val response = ApiService.getInstance().getGenerateDetails(detailsRequest)

                    response.getDataAssertNoErrors()?.let { detailsResponse ->
                        // 更新图片状态
                        val currentBatches = _generatedImageBatches.value.toMutableList()
                        val currentBatch = currentBatches[batchIndex]
                        // The server's images are matched to the batch by position, not by id.
                        val updatedBatchModel = detailsResponse.toImageBatch(batchNo)

                        // Only images still loading take the server entry at the same position,
                        // and only once that entry is no longer loading. For example, local
                        // [loading, loading] with server [done A, loading] gives [A, loading].
                        val updatedImages = currentBatch.images.mapIndexed { index, image ->
                            val newState = updatedBatchModel.images.getOrNull(index)
                            if (image.isLoading && newState != null && !newState.isLoading) {
                                newState
                            } else {
                                image
                            }
                        }

                        // Rebuilds the batch from the merged images and the server's batchNo.
                        val updatedBatch = currentBatch.copy(updatedImages, batchNo)

                        // 检查边界条件
                        if (batchIndex < currentBatches.size) {
                            currentBatches[batchIndex] = updatedBatch
                            _generatedImageBatches.value = currentBatches
                        }

                        // 检查是否全部完成
                        if (detailsResponse.finish || updatedBatch.isCompleted) {
                            // 一次性更新所有需要的状态变量
                            _isGeneratingImages.value = false
                            // A finish flag or a fully completed batch ends generation, notifies
                            // the state machine, and refreshes coins. The loop then stops at its
                            // next condition check.
                            generationStateMachine.updateState()
                            generationStateMachine.handleEvent(GenerationStateMachine.GenerationEvent.GenerationCompleted)
                            updateCoin()
                        }
                    }
                }.onFailure { error ->
                    AppLogger.e("CreateBotVM", error) { "Polling failed" }

                    // 如果达到最大轮询次数，标记为失败
                    if (pollAttempts >= maxAttempts) {
                        // Request errors are only logged until the last attempt. Only then is
                        // every image of the batch marked Failed with the error message.
                        val errorMessage = error.message ?: "Unknown error"
                        val currentBatches = _generatedImageBatches.value.mapIndexed { i, batch ->
                            if (i == batchIndex) {
                                val updatedImages = batch.images.map { image ->
                                    image.copy(
                                        isLoading = false,
                                        status = GenerateStatus.Failed,
                                        errInfo = errorMessage
                                    )
                                }
                                batch.copy(images = updatedImages)
                            } else batch
                        }
                        _generatedImageBatches.value = currentBatches

                        // 设置生成状态为false
                        _isGeneratingImages.value = false
                    }
                }
            }

            // 如果达到最大轮询次数，标记为超时
            if (pollAttempts >= maxAttempts) {
                AppLogger.w("CreateBotVM") { "Polling timeout" }
                // 60 attempts × 2 seconds gives "Timeout after 120 seconds".
                val timeoutSeconds = maxAttempts * 2
                val currentBatches = _generatedImageBatches.value.mapIndexed { i, batch ->
                    if (i == batchIndex) {
                        // Only images still loading are marked failed. Images that already
                        // finished keep their result, even when the final attempt completed them.
                        val updatedImages = batch.images.map { image ->
                            if (image.isLoading) {
                                image.copy(
                                    isLoading = false,
                                    status = GenerateStatus.Failed,
                                    errInfo = "Timeout after $timeoutSeconds seconds"
                                )
                            } else image
                        }
                        batch.copy(images = updatedImages)
                    } else batch
                }
                _generatedImageBatches.value = currentBatches

                // 设置生成状态为false
                _isGeneratingImages.value = false
            }
        }
    }

    /**
     * 重新生成头像
     */
    fun regenerateImages(context: Context) {
        // Skipped while generating. Unlike onGenerateClick, it goes straight to
        // generateAvatarImages without asking the state machine or checking coins.
        if (!_isGeneratingImages.value) {
            // 记录追踪事件
            trackRegenClick()
            pollingJob?.cancel()
            generateAvatarImages(context)
        }
    }

    /**
     * 选择生成的图片
     */
    fun selectGeneratedImage(imageId: String) {
        // 更新所有 batches 中的 isSelected 状态
        var finalImageUrl: String? = null
        // Images are matched by id across all batches. Tapping an image that is already selected
        // deselects every image, which leaves finalImageUrl null.
        val finalBatches = _generatedImageBatches.value.map { batch ->
            val updatedImages = batch.images.map { image ->
                // 特殊处理：如果要选择的是已选中的图片，则取消选择
                val shouldSelect = image.id == imageId && !image.isSelected
                val newImage = image.copy(isSelected = shouldSelect)

                // 记录最终选中的图片URL
                if (shouldSelect) {
                    finalImageUrl = newImage.url
                }
                newImage
            }
            batch.copy(images = updatedImages)
        }

        // 在状态更新后调用 updateImage（只调用一次）
        finalImageUrl?.let { imageUrl ->
            updateImage(imageUrl, imageId)
        } ?: run {
            // On deselect both the _uiState fields and imageManager are cleared, so
            // startGeneration falls back to its defaults.
            _uiState.update { it.copy(selectedImage = "", selectedImageId = null) }
            imageManager.setValue(null)
        }

        // 更新头像记录ID
        _avatarRecordId.value = finalImageUrl?.let { imageId }

        // 更新最终状态
        _generatedImageBatches.value = finalBatches
    }

    /**
     * 举报生成的图片
     * @param imageId 要举报的图片ID
     * @return 是否允许举报（正在生成时返回false）
     */
    fun reportGeneratedImage(imageId: String): Boolean {
        // 检查是否正在生图
        if (_isGeneratingImages.value) {
            // Reporting is refused while generating. Otherwise every image with this id is
            // flagged, in every batch.
            return false
        }
        val updatedBatches = _generatedImageBatches.value.map { batch ->
            val updatedImages = batch.images.map { image ->
                if (image.id == imageId) image.copy(isReported = true) else image
            }
            batch.copy(images = updatedImages)
        }
        _generatedImageBatches.value = updatedBatches
        return true
    }

    /**
     * 解锁稀有图片
     */
    fun unlockRareImage(imageId: String) {
        viewModelScope.launch {
            // Launches the file-level unlock body in viewModelScope, so callers do not need to
            // suspend.
            unlockRareImageBody(imageId)
        }
    }

    /**
     * 启动进度更新
     */
    private fun startProgressUpdates(batchIndex: Int) {
        // The generating flag is read once, and then the target batch is rebuilt. Processing
        // images, while generating, and Completed images get a progress animation and a progress
        // reset to 0; all other images are left as they are.
        val targetBatchIndex = batchIndex
        val isGenerating = _isGeneratingImages.value

        val updatedBatches = _generatedImageBatches.value.mapIndexed { i, batch ->
            if (i == targetBatchIndex) {
                val updatedImages = batch.images.map { image ->
                    when {
                        // 如果是处理中状态且正在生成，启动单个图片的进度动画
                        isGenerating && image.status == GenerateStatus.Processing -> {
                            startImageProgressAnimation(image.id, targetBatchIndex)
                            image.copy(loadingProgress = 0f) // 初始化进度为0
                        }
                        // 如果是已完成状态，也触发进度动画（无论是否在生成中）
                        image.status == GenerateStatus.Completed -> {
                            startImageProgressAnimation(
                                image.id,
                                targetBatchIndex,
                                isCompleted = true
                            )
                            image.copy(loadingProgress = 0f) // 初始化进度为0
                        }
                        else -> image
                    }
                }
                batch.copy(images = updatedImages)
            } else {
                batch
            }
        }
        _generatedImageBatches.value = updatedBatches
    }

    /**
     * 启动单个图片的进度动画
     */
    private fun startImageProgressAnimation(
        imageId: String,
        batchIndex: Int,
        isCompleted: Boolean = false
    ) {
        // Each image gets its own coroutine, which runs animateImageProgress for that image id and
        // batch index.
        viewModelScope.launch {
            animateImageProgress(isCompleted, batchIndex, imageId)
        }
    }

    /**
     * 清除生成的批次数据
     */
    fun clearGeneratedBatches() {
        // Emptying the list also resets batch indices to 0 and clears the chosen image.
        _generatedImageBatches.value = emptyList()
        imageManager.setValue(null)
    }

    /**
     * 显示生成底部弹框
     */
    fun setGenerateBottomSheetShow() {
        AppLogger.d("CreateBotVM") { "Showing generate bottom sheet" }
        _showGenerateBottomSheet.value = true
    }

    /**
     * 隐藏生成底部弹框
     */
    fun setGenerateBottomSheetHide() {
        _showGenerateBottomSheet.value = false
    }

    /**
     * 处理生成错误
     */
    internal fun handleGenerationError(error: Throwable, entry: String) {
        // Only coin-exhausted errors trigger routing; every other error is left to the caller. The
        // entry string is passed through unchanged.
        if (error.isCoinUsedUp()) {
            updateCoin()
            // 金币用完，根据会员状态跳转
            if (isVip.value) {
                onRouteToCoin(entry)
            } else {
                onRouteToMember(entry, MemberEntryType.COINS_SHORTAGE)
            }
        }
    }

    /**
     * 处理生成按钮点击事件
     */
    fun onGenerateClick(context: Context): Boolean {
        // 记录追踪事件（在状态机处理之前触发）
        trackAppearanceClick()
        // The state is refreshed before the click event is handled, so the state machine decides
        // with current flows. Returns true when generation started or a coin check was launched.
        generationStateMachine.updateState()
        val clickEvent = GenerationStateMachine.GenerationEvent.GenerateClicked(context)
        val result = generationStateMachine.handleEvent(clickEvent)
        return executeGenerationResult(result, context)
    }

    private suspend fun checkCoinsAndGenerate(context: Context, clearPrevious: Boolean): Boolean {
        // When generation is free the required amount is 0, so any balance passes. A null
        // requirement counts as a shortfall. For example, with 20 required and 15 held, the error
        // shows, coins refresh, and after 3 seconds the coin page opens.
        val coin = userGateway.coin
        val requiredCoins = getCurrentRequiredCoins()
        if (requiredCoins != null && coin >= requiredCoins) {
            if (clearPrevious) {
                clearGeneratedBatches()
            }
            hideGenerateLimitDialog()
            // The same steps as the StartGeneration branch: record the gender and params, cancel
            // the previous request coroutine, then generate.
            lastGenerateGender.value = currentGender.value
            generationParamsManager.saveValue(currentParamsFlow.value)
            pollingJob?.cancel()
            generateAvatarImages(context)
            return true
        }
        _errorMessage.value = EmitTriggerWithParam(Throwable("Oops! Not enough coins."))
        updateCoin()
        // Let the error show before sending the user to the coin page
        delay(3.seconds)
        onRouteToCoin("create_avatar_generatepic")
        return false
    }

    /**
     * Fetches user info now for the VIP check, instead of using the isVip flow.
     */
    private suspend fun getCurrentRequiredCoins(): Int? {
        if (_isCanGenAvatarForFree.value) {
            return 0
        }
        val model: UserModel? = userGateway.getUserInfo()
        val isVip = model?.isVip == true
        val channel = if (isVip) CoinChannel.GEN_AVATAR else CoinChannel.GEN_AVATAR_FOR_ORDINARY
        return coinGateway.getCoinsRequiredForChannel(channel)
    }

    /**
     * Turns a state machine result into side effects. Returns true only for StartGeneration or
     * CheckCoinsAndGenerate with a non-null context.
     */
    private fun executeGenerationResult(
        result: GenerationStateMachine.GenerationResult,
        context: Context?
    ): Boolean {
        return when (result) {
            is GenerationStateMachine.GenerationResult.StartGeneration -> {
                if (context != null) {
                    if (result.clearPrevious) {
                        clearGeneratedBatches()
                    }
                    hideGenerateLimitDialog()
                    lastGenerateGender.value = currentGender.value
                    generationParamsManager.saveValue(currentParamsFlow.value)
                    pollingJob?.cancel()
                    generateAvatarImages(context)
                    true
                } else {
                    false
                }
            }

            is GenerationStateMachine.GenerationResult.ShowDialog -> {
                when (result.reason) {
                    // The initial and regeneration limits both use the same limit dialog.
                    GenerationStateMachine.DialogReason.InitialGeneration,
                    GenerationStateMachine.DialogReason.Regeneration -> showGenerateLimitDialog()

                    GenerationStateMachine.DialogReason.ProStyle -> showProStyleDialog()
                }
                false
            }

            is GenerationStateMachine.GenerationResult.ShowResults -> {
                hideGenerateLimitDialog()
                setGenerateBottomSheetShow()
                false
            }

            is GenerationStateMachine.GenerationResult.HideDialog -> {
                hideGenerateLimitDialog()
                false
            }

            is GenerationStateMachine.GenerationResult.ShowError -> {
                _errorMessage.value = EmitTriggerWithParam(result.error)
                false
            }

            is GenerationStateMachine.GenerationResult.NoAction -> false

            is GenerationStateMachine.GenerationResult.CheckCoinsAndGenerate -> {
                if (context != null) {
                    // Returns true as soon as the check is launched, before the coin outcome is
                    // known.
                    viewModelScope.launch {
                        checkCoinsAndGenerate(context, result.clearPrevious)
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    fun clearError() {
        _errorMessage.value = null
    }

    /**
     * Refuses to run while generating and reports through onError. The report is launched, and
     * then the dislike and status change run right away without waiting for its result. With
     * check=true and changeStatus=true, the map entry for reportUrl becomes false.
     */
    fun reportContent(
        reportUrl: String,
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        bno: String? = null,
        check: Boolean = true,
        changeStatus: Boolean = true,
        onSuccess: () -> Unit = {},
        onError: (Throwable) -> Unit = {}
    ) {
        if (_isGeneratingImages.value) {
            onError(IllegalStateException("Cannot report while generating"))
            return
        }
        viewModelScope.launch {
            reportProxy.reportContent(
                reportUrl,
                reportReason,
                ContentType.Image,
                _creatingBotId.value ?: "",
                ReportType.CreateBotImage.scene,
                reportTagIdList,
                otherReason,
                check,
                bno = bno,
                callback = object : ApiCallback<Boolean> {
                    override fun onSuccess(data: Boolean) {
                        onSuccess.invoke()
                    }

                    override fun onError(error: Throwable) {
                        onError.invoke(error)
                    }
                }
            )
        }
        if (check) {
            // Sends a dislike with action=false, so likeContent does not call reportContent back.
            likeContent(reportUrl, bno, false, false)
        }
        if (changeStatus) {
            setMessageReportStatus(reportUrl, false, check)
        }
    }

    /**
     * Like/dislike action.
     * @param bno Batch number
     * @param changeStatus Whether to update the local status.
     */
    fun likeContent(contentUrl: String, bno: String?, action: Boolean, changeStatus: Boolean = false) {
        // The like request failure is logged only. A true action also files a report with check
        // and changeStatus off, which in turn calls neither likeContent nor
        // setMessageReportStatus.
        viewModelScope.launch {
            runCatching {
                reportProxy.likeContent(
                    action,
                    _creatingBotId.value ?: "",
                    imageUrl = contentUrl,
                    bno = bno,
                    languageReportSceneEnums = ReportType.CreateBotImage.scene,
                    callback = apiCallback { }
                )
            }.onFailure { e ->
                AppLogger.e("CreateBotVM", e) { "Like content failed" }
            }
        }
        // A like is also sent as a report
        if (action) {
            reportContent(contentUrl, "", emptyList(), "", bno, false, false)
        }
        if (changeStatus) {
            // A like stores true. A dislike through this path passes isDisliked=false, so it
            // removes the url's entry.
            setMessageReportStatus(contentUrl, action, false)
        }
    }

    // ==================== 私有辅助函数 ====================

    private fun setMessageReportStatus(messageId: String, isLiked: Boolean, isDisliked: Boolean) {
        // A like takes priority over a dislike; with both false the url's entry is removed.
        _reportStatusMap.update { map ->
            if (isLiked) {
                map + (messageId to true)
            } else if (isDisliked) {
                map + (messageId to false)
            } else {
                map - messageId
            }
        }
    }

    /**
     * 标记图片已被举报
     */
    fun markImageAsReported(imageUrls: List<String>) {
        // Images are flagged by url across every batch. If the chosen image's url is among them,
        // the chosen image is cleared too.
        val updatedBatches = _generatedImageBatches.value.map { batch ->
            batch.copy(
                images = batch.images.map { image ->
                    if (image.url in imageUrls) {
                        image.copy(isReported = true)
                    } else {
                        image
                    }
                }
            )
        }
        val info = imageManager.value
        if (info?.imageUrl in imageUrls) {
            imageManager.setValue(null)
        }
        _generatedImageBatches.value = updatedBatches
    }

    /**
     * Each track method launches its own coroutine, because getTrackerParams suspends to fetch
     * user info.
     */
    fun trackClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateClick, params = getTrackerParams())
        }
    }

    fun trackGenderClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateGenderClick, params = getTrackerParams())
        }
    }

    fun trackAgeClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateAgeClick, params = getTrackerParams())
        }
    }

    fun trackAppearanceClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateAppearanceClick, params = getTrackerParams())
        }
    }

    fun trackAvatarPickClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreateAvatarpickClick, params = getTrackerParams())
        }
    }

    fun trackPersonaClick() {
        viewModelScope.launch {
            tracker.track(event = Event.CreatePersonaClick, params = getTrackerParams())
        }
    }


    fun trackCharacteristicClick() {
        viewModelScope.launch {
            tracker.track(Event.CreateCharacteristicClick, getTrackerParams())
        }
    }

    fun trackNameClick() {
        viewModelScope.launch {
            tracker.track(Event.CreateNameClick, getTrackerParams())
        }
    }

    fun trackRegenClick() {
        viewModelScope.launch {
            tracker.track(Event.CreateRegenClick, getTrackerParams())
        }
    }

    // "pro_state" is "1" only when the fetched user exists and is VIP.
    private suspend fun getTrackerParams(): Map<String, String> = mapOf(
        "pro_state" to if (userGateway.getUserInfo()?.isVip == true) "1" else "0"
    )

    companion object {
        private const val TAG = "CreateBotVM"

        const val TOTAL_STEPS = 6
        // Sub-step indices used by navigateToPersonalityStep, matching the three pages of
        // personalityPagerState.
        private const val CREATE_PERSONALITY_PERSONA = 0
        private const val CREATE_PERSONALITY_CHARACTER = 1
        private const val CREATE_PERSONALITY_BOT_NAME = 2
        // Compared exactly against NetworkVoiceModel.gender in loadVoiceList, so voices whose
        // gender uses any other spelling are filtered out.
        private const val FEMALE = "female"
        private const val MALE = "male"
        private const val NON_BINARY = "non-binary"
    }
}
