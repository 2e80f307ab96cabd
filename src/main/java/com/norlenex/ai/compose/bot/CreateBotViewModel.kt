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

/**
 * Besides holding the create-bot screen state, this class implements
 * GenerationStateMachine.GenerationStateProvider, so GenerationStateMachine is able to read
 * generation state from it.
 */
class CreateBotViewModel : ViewModel(), GenerationStateMachine.GenerationStateProvider {

    /**
     * Every lateinit property in this class has to be assigned before it is first read, otherwise
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var userGateway: UserGateway
    /**
     * Internal rather than private, so other code in the module can use the coin gateway held
     * here.
     */
    internal lateinit var coinGateway: CoinGateway
    private lateinit var reportProxy: ReportProxy
    private lateinit var freeGenerationGateway: FreeGenerationGateway
    private lateinit var reportRepo: ReportRepo
    private lateinit var tracker: Tracker
    
    // 路由回调
    private var onRouteToCoin: ((String) -> Unit)? = null
    /**
     * Both route callbacks are nullable, so they have to be invoked with a null check or a safe
     * call; while unset, nothing is routed.
     */
    private var onRouteToMember: ((String, MemberEntryType) -> Unit)? = null
    
    // 轮询任务
    private var pollingJob: Job? = null
    

    // 生成状态机
    private lateinit var generationStateMachine: GenerationStateMachine
    /**
     * Nullable like the route callbacks, so it must be invoked with a safe call and does nothing
     * until it is set.
     */
    private var onGenerationSuccess: ((String) -> Unit)? = null

    private lateinit var _uiState: MutableStateFlow<CreateBotUiState>
    private lateinit var uiState: StateFlow<CreateBotUiState>

    private lateinit var _errorMessage: MutableStateFlow<EmitTriggerWithParam<Throwable>>
    private lateinit var errorMessage: StateFlow<EmitTriggerWithParam<Throwable>>
    
    // 当前步骤
    private lateinit var _currentStep: MutableStateFlow<CreateBotStep>
    private lateinit var currentStep: StateFlow<CreateBotStep>

    // 当前 Personality 子步骤
    private lateinit var _currentPersonalityStep: MutableStateFlow<Int>
    private lateinit var currentPersonalityStep: StateFlow<Int>

    // 退出确认弹窗
    private lateinit var _showExitDialog: MutableStateFlow<Boolean>
    private lateinit var showExitDialog: StateFlow<Boolean>

    // 性别选项
    private lateinit var _genderOptions: MutableStateFlow<List<GenderOption>>
    private lateinit var genderOptions: StateFlow<List<GenderOption>>

    // 性别数据加载中
    private lateinit var _isLoadingGender: MutableStateFlow<Boolean>
    private lateinit var isLoadingGender: StateFlow<Boolean>

    // 当前性别与最后一次生图时的性别
    private lateinit var currentGender: MutableStateFlow<BotGender>
    private lateinit var lastGenerateGender: MutableStateFlow<BotGender>

    private lateinit var ageManager: StatefulSnapshotManager<BotGender, Int>
    private lateinit var currentAge: StateFlow<Int>
    private lateinit var combineBasicInfo: StateFlow<BasicBotInfo>
    private lateinit var imageManager: StatefulSnapshotManager<BasicBotInfo, ImageInfoModel>
    private lateinit var imageModel: StateFlow<ImageInfoModel>

    // Avatar 风格列表
    private lateinit var _avatarStyles: MutableStateFlow<List<NetworkAvatarStyleModel>>
    private lateinit var avatarStyles: StateFlow<List<NetworkAvatarStyleModel>>

    // Avatar 风格描述列表
    private lateinit var _avatarDescriptions: MutableStateFlow<List<DescriptionVO>>
    private lateinit var avatarDescriptions: StateFlow<List<DescriptionVO>>
    
    private lateinit var selectDescriptionManager: StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>
    private lateinit var customAvatarDescriptionManager: StatefulSnapshotManager<BasicBotInfo, List<SelectDescriptionModel>>
    private lateinit var selectedDescriptions: StateFlow<List<SelectDescriptionModel>>
    private lateinit var customAvatarDescriptions: StateFlow<List<SelectDescriptionModel>>

    private lateinit var voiceIdManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var voiceId: StateFlow<String>
    
    // Personality personas 列表
    private lateinit var _personas: MutableStateFlow<List<CreateBotListTagVO>>
    /**
     * The element type here differs from _personas (CreateBotListTagVO versus CreateBotTagVO), so
     * this flow cannot simply be a read-only view of _personas and has to be filled or mapped
     * separately.
     */
    private lateinit var personas: StateFlow<List<CreateBotTagVO>>
    
    // 当前选中的 personas
    private lateinit var personasManager: StatefulSnapshotManager<BasicBotInfo, List<CreateBotTagVO>>
    private lateinit var currentSelectedPersonas: StateFlow<List<CreateBotTagVO>>
    
    // Avatar 风格加载中
    private lateinit var _isLoadingAvatarStyles: MutableStateFlow<Boolean>
    private lateinit var isLoadingAvatarStyles: StateFlow<Boolean>
    
    // 参考图（基准状态）
    private lateinit var facialReferenceManager: StatefulSnapshotManager<BasicBotInfo, UploadImage>
    private lateinit var facialReferenceImage: StateFlow<UploadImage>

    // 图片风格模式基准状态
    private lateinit var imageStyleManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var currentImageStyle: StateFlow<String>
    
    // 组合后的生图参数
    private lateinit var currentParamsFlow: StateFlow<GenerationParams>
    
    // imageOthers 基准状态
    internal lateinit var imageOthersManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var imageOthers: StateFlow<String>

    // 加载状态
    internal lateinit var _isLoading: MutableStateFlow<Boolean>
    private lateinit var isUploadingImage: StateFlow<Boolean>

    private lateinit var pagerState: PagerState
    private lateinit var personalityPagerState: PagerState
    
    // 生成的图片批次列表
    internal lateinit var _generatedImageBatches: MutableStateFlow<List<GeneratedImageBatch>>
    private lateinit var generatedImageBatches: StateFlow<List<GeneratedImageBatch>>

    // 是否正在生图
    private lateinit var _isGeneratingImages: MutableStateFlow<Boolean>
    private lateinit var isGeneratingImages: StateFlow<Boolean>

    // 正在创建的 bot ID
    private lateinit var _creatingBotId: MutableStateFlow<String>

    // 生图底部弹窗
    private lateinit var _showGenerateBottomSheet: MutableStateFlow<Boolean>
    private lateinit var showGenerateBottomSheet: StateFlow<Boolean>

    // 每次生图完成后保存当次生成的参数
    private lateinit var generationParamsManager: StatefulSnapshotManager<GenerationParams, GenerationParams>
    private lateinit var lastGeneratedParamsFlow: StateFlow<GenerationParams>

    // 参数或性别相对上次生图是否变化
    private lateinit var generateParamsChanged: StateFlow<Boolean>
    private lateinit var generatedGenderChanged: StateFlow<Boolean>
    
    /**
     * Internal like the firstMessage and scenario managers, so other code in the module can use it
     * directly.
     */
    internal lateinit var personalityManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var personality: StateFlow<String>
    
    // firstMessage 基准状态
    internal lateinit var firstMessageManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var firstMessage: StateFlow<String>
    
    // scenario 基准状态
    internal lateinit var scenarioManager: StatefulSnapshotManager<BasicBotInfo, String>
    private lateinit var scenario: StateFlow<String>

    // 免费生成资格状态
    private lateinit var _isCanGenAvatarForFree: MutableStateFlow<Boolean>
    private lateinit var isCanGenAvatarForFree: StateFlow<Boolean>

    private lateinit var isVip: StateFlow<Boolean>
    
    // 是否使用 Pro 样式
    private lateinit var _useProStyle: MutableStateFlow<Boolean>
    private lateinit var useProStyle: StateFlow<Boolean>
    
    // 生成限制拦截弹窗
    private lateinit var _showGenerateLimitDialog: MutableStateFlow<Boolean>
    private lateinit var showGenerateLimitDialog: StateFlow<Boolean>
    
    // Pro 样式拦截弹窗
    private lateinit var _showProStyleDialog: MutableStateFlow<Boolean>
    private lateinit var showProStyleDialog: StateFlow<Boolean>
    
    // 免费生成配置
    private lateinit var _freeGenerationConfig: MutableStateFlow<FreeGenerationConfig>
    private lateinit var freeGenerationConfig: StateFlow<FreeGenerationConfig>
    
    // 是否正在生成人格
    internal lateinit var _isGeneratingPersonality: MutableStateFlow<Boolean>
    private lateinit var isGeneratingPersonality: StateFlow<Boolean>

    /**
     * Internal and mutable, so the personality id can be written from outside this class within
     * the module.
     */
    internal lateinit var _personalityId: MutableStateFlow<String>

    // 当前正在生成头像的记录ID
    private lateinit var _avatarRecordId: MutableStateFlow<String>
    
    // 是否正在生成其他描述
    internal lateinit var _isGeneratingOtherDescription: MutableStateFlow<Boolean>
    private lateinit var isGeneratingOtherDescription: StateFlow<Boolean>

    private lateinit var _voiceList: MutableStateFlow<List<NetworkVoiceModel>> // 支持的音色列表
    private lateinit var voiceList: StateFlow<List<NetworkVoiceModel>>
    private lateinit var _isLoadingVoices: MutableStateFlow<Boolean> // 音色列表加载状态
    private lateinit var isLoadingVoices: StateFlow<Boolean>

    // 用户信息
    private lateinit var userFlow: Flow<UserModel>

    // Coin 余额
    private lateinit var coinFlow: Flow<Long>
    
    // VIP 状态
    private lateinit var isVipFlow: Flow<Boolean>
    
    // 需要的 coins
    private lateinit var requiredCoinsFlow: Flow<Int>
    
    // 解锁稀有风格需要的 coins
    private lateinit var unlockRareCoinsFlow: Flow<Int>
    
    // 举报相关
    private lateinit var _reportStatusMap: MutableStateFlow<Map<String, Boolean>> // imageCode -> isReported
    private lateinit var reportStatusMap: StateFlow<Map<String, Boolean>>
    
    // 是否为 after-voice 模式
    private lateinit var isAfterVoice: Flow<Boolean>

    // Report reasons state
    private lateinit var reportReasonsState: StateFlow<UiState<List<ReportReason>>>
}
