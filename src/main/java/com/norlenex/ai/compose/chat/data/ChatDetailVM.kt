package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.paging.PagingData
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import com.norlenex.ai.compose.chat.ScrollToBottomEvent
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.config.model.IntimacyActionType
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.compose.intimacy.IntimacyGateway
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.compose.intimacy.data.IntimacyProxy
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.middleware.common.popup.PopupQueueManager
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.network.model.chat.NetworkDressUpRefundModel
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// View model of the chat screen: holds the backing state, gateways, proxies and flows it uses.
class ChatDetailVM(application: Application) : AndroidViewModel(application) {

    /**
     * Every lateinit field below throws UninitializedPropertyAccessException if read before it is
     * assigned, and none of them is assigned in the declarations themselves. Internal fields can
     * also be assigned from other files in this module, not only from this class.
     */
    internal lateinit var dialogHistorySource: DialogHistorySource
    private lateinit var dialogSource: DialogSource
    private lateinit var dressUpSource: DressUpSource
    internal lateinit var appGateway: AppGateway
    internal lateinit var userGateway: UserGateway
    private lateinit var coinGateway: CoinGateway
    private lateinit var intimacyGateway: IntimacyGateway
    private lateinit var i18nGateway: I18NGateway
    private lateinit var intimacyProxy: IntimacyProxy
    private lateinit var proxy: ChatListProxy
    private lateinit var reportProxy: ReportProxy
    private lateinit var generatedPanelStorageProvider: GeneratedPanelStorageProvider
    internal lateinit var appTracker: AppTracker
    private lateinit var tracker: Tracker
    private lateinit var reportRepo: ReportRepo
    internal lateinit var onboardingProxy: OnboardingChatProxy
    private lateinit var onboardingChatStorage: OnboardingChatStorage
    private lateinit var regenerateBattleRepo: RegenerateBattleRepository
    /**
     * Mutable flows that start with an underscore are the writable side; the matching name without
     * the underscore is the view for readers.
     */
    private lateinit var _onboardingBotName: MutableStateFlow<String>
    private lateinit var onboardingBotName: StateFlow<String>
    private lateinit var onboardingSuggestions: StateFlow<List<String>>
    private lateinit var isOnboardingFirstRound: StateFlow<Boolean>
    private lateinit var onboardingFinished: StateFlow<Boolean>
    private lateinit var _isOnboardingRefreshing: MutableStateFlow<Boolean>
    private lateinit var isOnboardingRefreshing: StateFlow<Boolean>
    private lateinit var isOnboardingBotTyping: StateFlow<Boolean>
    private lateinit var onboardingHasShownFirstImageGuide: StateFlow<Boolean>
    private lateinit var _showOnboardingImageUnlockDialog: MutableStateFlow<Boolean>
    private lateinit var showOnboardingImageUnlockDialog: StateFlow<Boolean>
    /**
     * Fixed when the view model is built and never changes afterwards.
     */
    private val onboardingImageUnlockCoinCount: Int = ONBOARDING_IMAGE_UNLOCK_COIN_COUNT
    private lateinit var pendingOnboardingImageUnlockId: String
    /**
     * Starts false and stays false until something switches the screen into onboarding.
     */
    private var isOnboardingMode = false
    private lateinit var _onboardingLevelUpEvent: MutableStateFlow<Boolean>
    private lateinit var onboardingLevelUpEvent: StateFlow<Boolean>
    private lateinit var popupQueueManager: PopupQueueManager
    private lateinit var currentPopup: StateFlow<LocalPopupModel?>

    private lateinit var storyId: String
    private lateinit var mainDialogueId: String
    private lateinit var chatEventId: String
    private lateinit var from: String
    private lateinit var botId: String
    private lateinit var currentPageName: String
    /**
     * Function-typed fields, and calling one before it is assigned throws like any other lateinit.
     */
    private lateinit var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit
    /**
     * Being lateinit and non-null, "nothing pending" cannot be stored as null, so check
     * ::pendingVipAction.isInitialized before reading it.
     */
    private lateinit var pendingVipAction: VipPendingAction
    private lateinit var onCoinClick: (Boolean, String) -> Unit
    private lateinit var onCoinUsedUp: (String, String) -> Unit
    private lateinit var routeToPlayStore: () -> Unit

    /**
     * An update equal to the current value is dropped by StateFlow, so showing the same message
     * twice depends on the wrapper values comparing unequal.
     */
    private lateinit var _displayMessage: MutableStateFlow<EmitTriggerWithParam<StringResourceParam>?>
    private lateinit var displayMessage: StateFlow<EmitTriggerWithParam<StringResourceParam>?>
    private lateinit var _isSendingMessage: MutableStateFlow<Boolean>
    private lateinit var _editingMessageSubId: MutableStateFlow<String?>
    private lateinit var editingMessageSubId: StateFlow<String?>

    private lateinit var dialogue: StateFlow<DialogDetailModel?>
    private lateinit var dialogueId: StateFlow<String?>
    private lateinit var botUnlockImage: StateFlow<Boolean>
    private lateinit var botUnlockBannerList: StateFlow<List<String>>
    /**
     * Lazy builds the value on first access and returns the same instance afterwards.
     */
    private lateinit var unlockActionGatewayDelegate: Lazy<UnlockActionGateway>
    private lateinit var unlockCoin: StateFlow<Int?>
    private lateinit var unlockGreetingCoin: StateFlow<Int?>
    private lateinit var unlockMomentCoin: StateFlow<Int?>
    private lateinit var _photoUnlockCoinState: MutableStateFlow<PhotoUnlockCoinState>
    private lateinit var photoUnlockCoinState: StateFlow<PhotoUnlockCoinState>
    private lateinit var photoUnlockCoin: StateFlow<Int?>
    private lateinit var yearlyBonusCoinAmount: StateFlow<Int>
    private lateinit var intimacyConfig: StateFlow<IntimacyConfig?>
    private lateinit var _hasShownIntimacyHelpPopup: MutableStateFlow<Boolean>
    private lateinit var hasShownIntimacyHelpPopup: StateFlow<Boolean>
    private lateinit var hasShownIntimacySwipeGuide: StateFlow<Boolean>

    private lateinit var notSendAnyMessage: StateFlow<Boolean>
    private lateinit var _avatarUrl: MutableStateFlow<String>
    private lateinit var avatarUrl: StateFlow<String>

    private lateinit var _memoryEnabled: MutableStateFlow<Boolean>
    /**
     * Typed as Flow rather than StateFlow, so it has no current value to read and a collector only
     * gets what the source emits.
     */
    private lateinit var memoryEnabled: Flow<Boolean>

    private lateinit var isVipState: StateFlow<Boolean>
    private lateinit var _voiceGreeting: MutableStateFlow<String?>
    private lateinit var voiceGreeting: StateFlow<String?>

    /**
     * Internal, so other files in this module can push unlock info into it directly.
     */
    internal lateinit var _videoUnlockInfo: MutableStateFlow<NetworkUnlockVideoModel?>
    private lateinit var videoUnlockInfo: StateFlow<NetworkUnlockVideoModel?>

    private lateinit var _intimacyFreeze: MutableStateFlow<Boolean>
    private lateinit var intimacyFreeze: StateFlow<Boolean>

    private lateinit var _currentIntimacyScore: MutableStateFlow<Int>
    private lateinit var currentIntimacyScore: StateFlow<Int>

    private lateinit var _hasIntimacy: MutableStateFlow<Boolean>
    private lateinit var hasIntimacy: StateFlow<Boolean>

    private lateinit var _intimacyUpgradeConfig: MutableStateFlow<IntimacyUpgradeConfig?>
    private lateinit var intimacyUpgradeConfig: StateFlow<IntimacyUpgradeConfig?>

    private lateinit var currentGrade: StateFlow<IntimacyGrade>

    private lateinit var intimacyLevelStrings: Flow<List<String>>
    private lateinit var _additionalRolePlayCount: MutableStateFlow<Int>
    /**
     * Updates must assign a new set, because StateFlow compares by equality and assigning a set
     * equal to the current one emits nothing.
     */
    private lateinit var _shownClothIds: MutableStateFlow<Set<String>>
    private lateinit var _momentCheckDialogVisible: MutableStateFlow<Boolean>
    private lateinit var momentCheckDialogVisible: StateFlow<Boolean>
    private lateinit var clothes: Flow<List<DressUpItem>>
    private lateinit var _intimacyGiftItems: MutableStateFlow<List<IntimacyGiftItem>>
    private lateinit var intimacyGiftItems: StateFlow<List<IntimacyGiftItem>>
    private lateinit var hasNewIntimacyGifts: StateFlow<Boolean>

    private lateinit var filteredChatAbilityList: Flow<List<BotChatAbility>>

    private lateinit var _isReachFreeLimit: MutableStateFlow<Boolean>

    // 获取无限聊天悬浮卡片显示状态
    private lateinit var _isFreeLimitDialogVisible: MutableStateFlow<Boolean?>
    private lateinit var isFreeLimitDialogVisible: StateFlow<Boolean?>
    private lateinit var _freeLimitCountDownInSecond: MutableStateFlow<Long>
    private lateinit var freeLimitCountDown: StateFlow<Long?>

    private lateinit var _discountGood: MutableStateFlow<NetworkGoodsResponseModel?>
    private lateinit var discountGood: StateFlow<NetworkGoodsResponseModel?>

    private lateinit var countdownState: StateFlow<CountdownState>
    private lateinit var limitedOfferState: StateFlow<LimitedOfferState?>
    private lateinit var _needShowFreeLimitCountDown: MutableStateFlow<Boolean>
    private lateinit var needShowFreeLimitCountDown: StateFlow<Boolean>
    private lateinit var isReachFreeLimit: StateFlow<Boolean>
    /**
     * Compose list state kept in the view model, so the scroll position is not tied to a single
     * composition of the screen.
     */
    private lateinit var scrollState: LazyListState
    /**
     * Starts false, so nothing refreshes at the end of a stream until this is set.
     */
    private var shouldRefreshWhenStreamEnd = false
    /**
     * A Channel hands each event to a single collector and keeps it until received, while a
     * StateFlow only holds its latest value and drops an update equal to the current one, so
     * back-to-back identical scroll requests still arrive here.
     */
    internal lateinit var _scrollToBottomEvent: Channel<ScrollToBottomEvent>
    private lateinit var scrollToBottomEvent: Flow<ScrollToBottomEvent>

    /**
     * Internal, so other files in this module can flip this option directly.
     */
    internal lateinit var _optionRevealChatMessage: MutableStateFlow<Boolean>
    private lateinit var optionRevealChatMessage: StateFlow<Boolean>

    internal lateinit var _heightFriction: MutableStateFlow<Float>
    private lateinit var heightFriction: StateFlow<Float>

    private lateinit var onEnterDialogError: (Throwable) -> Unit
    private lateinit var isEnteringDialogue: MutableStateFlow<Boolean>

    private lateinit var isLoading: StateFlow<Boolean>
    private lateinit var mergedChatHistory: StateFlow<List<ItemChatHistoryModel>?>
    private lateinit var _screenshotRoute: MutableStateFlow<ChatDetailRoute?>

    private lateinit var lastTextMessageIdFlow: StateFlow<String>

    internal lateinit var _toastMessage: MutableStateFlow<EmitTriggerWithParam<StringResourceParam>?>
    private lateinit var toastMessage: StateFlow<EmitTriggerWithParam<StringResourceParam>?>
    private lateinit var _coinShortageIaaPrompt: MutableStateFlow<EmitTriggerWithParam<ChatCoinShortageIaaAction>?>
    private lateinit var coinShortageIaaPrompt: StateFlow<EmitTriggerWithParam<ChatCoinShortageIaaAction>?>
    /**
     * Being lateinit and non-null, "nothing pending" cannot be stored as null, so check
     * ::pendingCoinShortageIaaAction.isInitialized before reading it.
     */
    private lateinit var pendingCoinShortageIaaAction: ChatCoinShortageIaaAction
    private lateinit var pendingBattleSessionId: String
    private lateinit var pendingBattleMessageId: String
    /**
     * Lazy builds the value on first access and returns the same instance afterwards.
     */
    private lateinit var iaaRepositoryDelegate: Lazy<IaaRepository>
    internal lateinit var _regenerateBatchSize: MutableStateFlow<Int>
    private lateinit var regenerateBatchSize: StateFlow<Int>

    /**
     * A read-only set, so recording another id means assigning a whole new set.
     */
    private lateinit var reportedNsfwBlurViewIds: Set<String>

    private lateinit var lastGenerateMessageId: String
    private lateinit var _momentGenerateMessageId: String
    internal lateinit var _waitingResponse: MutableStateFlow<Boolean>
    private lateinit var waitingResponse: StateFlow<Boolean>
    private lateinit var _sentMessage: MutableStateFlow<Boolean>
    private lateinit var sentMessage: StateFlow<Boolean>
    private lateinit var isPlayingFirstEnterAnimation: StateFlow<Boolean>
    private lateinit var sendMessageEnabled: StateFlow<Boolean>
    private lateinit var chatAdReplyInProgress: StateFlow<Boolean>

    /**
     * Starts at zero for every new instance of this view model.
     */
    private var messageSendCount = 0

    private lateinit var clickId: String
    /**
     * Starts false and stays false until something sets it.
     */
    private var waitingForCoinShortagePurchaseReturn = false
    /**
     * Starts false and stays false until something sets it.
     */
    private var pendingChatLimitSkip = false
    private lateinit var chatSessionDialogueId: String
    /**
     * Reading or cancelling this before it is assigned throws, and assigning a new job does not
     * cancel the one it replaces.
     */
    private lateinit var chatListenJob: Job
    /**
     * Reading or cancelling this before it is assigned throws, and assigning a new job does not
     * cancel the one it replaces.
     */
    private lateinit var freeLimitCountDownJob: Job
    private lateinit var chatLimitAdOwnerKey: String
    /**
     * Lazy builds the value on first access and returns the same instance afterwards.
     */
    private lateinit var chatLimitAdKvDelegate: Lazy<ChatLimitAdKvRepository>
    /**
     * Starts false and stays false until something sets it.
     */
    private var chatAdLimitFallback: Boolean = false
    private lateinit var _chatLimitAdUnlocked: MutableStateFlow<Boolean>
    private lateinit var chatLimitAdUnlocked: StateFlow<Boolean>
    private lateinit var chatLimitAdController: ChatLimitAdController

    private lateinit var _generatedPanelOpen: MutableStateFlow<Boolean>
    private lateinit var generatedPanelOpen: StateFlow<Boolean>
    private lateinit var _generatedMessages: MutableStateFlow<List<GeneratedMessageModel>>
    private lateinit var generatedMessages: StateFlow<List<GeneratedMessageModel>>

    // ─── Intimacy 系统 ──────────────────────────────────────
    private lateinit var _intimacyEvent: MutableStateFlow<EmitTriggerWithParam<IntimacyEvent?>?>
    private lateinit var intimacyEvent: StateFlow<EmitTriggerWithParam<IntimacyEvent?>?>
    /**
     * Being lateinit and non-null, "nothing pending" cannot be stored as null, so check
     * ::pendingIntimacyEvent.isInitialized before reading it.
     */
    private lateinit var pendingIntimacyEvent: IntimacyEvent

    private lateinit var _intimacyTaskConfig: MutableStateFlow<IntimacyTaskConfig?>
    private lateinit var intimacyTaskConfig: StateFlow<IntimacyTaskConfig?>

    private lateinit var _topicList: MutableStateFlow<List<TopicModel>>
    private lateinit var topicList: StateFlow<List<TopicModel>>

    private lateinit var shouldShowCoinShortageDialog: StateFlow<Boolean>
    private lateinit var _vipTopicCoinShortageVisible: MutableStateFlow<Boolean>
    private lateinit var vipTopicCoinShortageVisible: StateFlow<Boolean>
    internal lateinit var _optionReceiveVoiceMessage: MutableStateFlow<Boolean>
    private lateinit var optionReceiveVoiceMessage: StateFlow<Boolean>
    internal lateinit var _optionReceiveIntimacy: MutableStateFlow<Boolean>
    private lateinit var optionReceiveIntimacy: StateFlow<Boolean>

    private lateinit var coin: Flow<Long>
    private lateinit var selectedClothesId: StateFlow<String>
    private lateinit var _dressUpRefundInfo: MutableStateFlow<NetworkDressUpRefundModel?>
    private lateinit var dressUpRefundInfo: StateFlow<NetworkDressUpRefundModel?>
    private lateinit var _refreshFeaturedStory: MutableStateFlow<EmitTrigger?>
    private lateinit var _refreshCustomStory: MutableStateFlow<EmitTrigger?>
    private lateinit var featuredStories: Flow<PagingData<StoryItem>>
    private lateinit var customStories: Flow<PagingData<StoryItem>>

    // ─── 任务完成动画 ──────────────────────
    private lateinit var _pendingTaskAction: MutableStateFlow<EmitTriggerWithParam<IntimacyActionType?>?>
    private lateinit var pendingTaskAction: StateFlow<EmitTriggerWithParam<IntimacyActionType?>?>
    /**
     * A null list and an empty list are different states here, and single entries may also be
     * null.
     */
    private lateinit var _voiceList: MutableStateFlow<List<NetworkVoiceModel?>?>
    private lateinit var voiceList: StateFlow<List<NetworkVoiceModel?>?>
    internal lateinit var _usedVoiceId: MutableStateFlow<String?>
    private lateinit var usedVoiceId: StateFlow<String?>
    internal lateinit var _selectedVoiceId: MutableStateFlow<String?>
    private lateinit var selectedVoiceId: StateFlow<String?>
    private lateinit var _isLoadingVoices: MutableStateFlow<Boolean>
    private lateinit var isLoadingVoices: StateFlow<Boolean>

    // 举报原因列表
    private lateinit var botReportReasonsState: StateFlow<UiState<List<ReportReason>>>
    private lateinit var storyChatReportReasonsState: StateFlow<UiState<List<ReportReason>>>
    private lateinit var chatContentReportReasonsState: StateFlow<UiState<List<ReportReason>>>
    private lateinit var chatImageReportReasonsState: StateFlow<UiState<List<ReportReason>>>
    private lateinit var chatVideoImageReportReasonsState: StateFlow<UiState<List<ReportReason>>>
    private lateinit var chatAudioReportReasonsState: StateFlow<UiState<List<ReportReason>>>

    private lateinit var _showVoiceFeedbackPopup: MutableStateFlow<Boolean>
    private lateinit var showVoiceFeedbackPopup: StateFlow<Boolean>
    /**
     * Reading or cancelling this before it is assigned throws, and assigning a new job does not
     * cancel the one it replaces.
     */
    private lateinit var voiceFeedbackJob: Job
    /**
     * TextFieldValue carries the selection and composition range along with the text, so replacing
     * only the string would reset the cursor.
     */
    internal lateinit var _inputText: MutableStateFlow<TextFieldValue>
    private lateinit var inputText: StateFlow<TextFieldValue>
    private lateinit var _lastEditRecommendText: MutableStateFlow<String>

    companion object {
        // Public so code outside the class can show the same price, and copied into
        // onboardingImageUnlockCoinCount when the view model is built.
        const val ONBOARDING_IMAGE_UNLOCK_COIN_COUNT: Int = 15
        // Four hours written as seconds: 4 * 60 * 60 = 14,400.
        private const val DEBUG_CHAT_FREE_LIMIT_COUNTDOWN_SECONDS: Long = 4 * 60 * 60
    }

}
