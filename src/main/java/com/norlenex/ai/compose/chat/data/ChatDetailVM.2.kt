package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.cachedIn
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.UnlockActionGateway
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.intimacy.IntimacyGateway
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.compose.intimacy.data.IntimacyProxy
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.popup.PopupQueueManager
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaRepository
import java.util.Locale
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
class ChatDetailVM(
    application: Application,
    internal val dialogHistorySource: DialogHistorySource,
    private val dialogSource: DialogSource,
    private val dressUpSource: DressUpSource,
    internal val appGateway: AppGateway,
    internal val userGateway: UserGateway,
    private val coinGateway: CoinGateway,
    private val intimacyGateway: IntimacyGateway,
    private val i18nGateway: I18NGateway,
    limitedOfferRepository: LimitedOfferRepository,
    private val intimacyProxy: IntimacyProxy,
    private val proxy: ChatListProxy,
    private val reportProxy: ReportProxy,
    private val generatedPanelStorageProvider: GeneratedPanelStorageProvider,
    internal val appTracker: AppTracker,
    private val tracker: Tracker,
    private val reportRepo: ReportRepo,
    internal val onboardingProxy: OnboardingChatProxy,
    private val onboardingChatStorage: OnboardingChatStorage,
    private val regenerateBattleRepo: RegenerateBattleRepository,
) : AndroidViewModel(application) {
    private var storyId: String? = null

    val dialogue = dialogSource.dialogue

    val dialogueId = dialogSource.dialogueId

    val botUnlockImage = dialogSource.botUnlockImage

    val botUnlockBannerList = dialogSource.botUnlockBannerList

    // region feature - onboarding
    private val _onboardingBotName = MutableStateFlow("")
    val onboardingBotName = _onboardingBotName.asStateFlow()

    val onboardingSuggestions = onboardingProxy.currentSuggestions

    val isOnboardingFirstRound = onboardingProxy.isFirstRound

    val onboardingFinished = onboardingProxy.isFinished

    private val _isOnboardingRefreshing = MutableStateFlow(false)
    val isOnboardingRefreshing = _isOnboardingRefreshing.asStateFlow()

    val isOnboardingBotTyping = onboardingProxy.isBotTyping

    val onboardingHasShownFirstImageGuide = onboardingProxy.hasShownFirstImageGuide

    private val _showOnboardingImageUnlockDialog = MutableStateFlow(false)
    val showOnboardingImageUnlockDialog = _showOnboardingImageUnlockDialog.asStateFlow()

    /**
     * A fixed price for onboarding images, independent of the coin gateway prices.
     */
    val onboardingImageUnlockCoinCount = 15

    private val _onboardingLevelUpEvent = MutableStateFlow(false)
    val onboardingLevelUpEvent = _onboardingLevelUpEvent.asStateFlow()

    /**
     * Tied to viewModelScope, so queued popups go away when the view model is cleared.
     */
    private val popupQueueManager = PopupQueueManager(viewModelScope)

    val currentPopup = popupQueueManager.currentPopup

    private var botId = ""
    private var currentPageName = if (!storyId.isNullOrEmpty()) "pages/chat/story/index" else "pages/chat/index"
    private var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit = { _, _, _ -> }
    private var onCoinClick: (Boolean, String) -> Unit = { _, _ -> }
    private var onCoinUsedUp: (String, String) -> Unit = { _, _ -> }
    private var routeToPlayStore: () -> Unit = {}

    private val _displayMessage = MutableStateFlow(EmitTriggerWithParam<StringResourceParam?>(null))
    val displayMessage = _displayMessage.asStateFlow()

    private val _isSendingMessage = MutableStateFlow(false)

    private val _editingMessageSubId = MutableStateFlow<String?>(null)
    private val editingMessageSubId = _editingMessageSubId.asStateFlow()

    /**
     * Resolved from the DI container on first use, not at construction.
     */
    private val unlockActionGateway: UnlockActionGateway by lazy {
        DI.koin.get<UnlockActionGateway>()
    }

    /**
     * Each coin price is fetched once, when the view model is built. It stays null until that
     * request returns.
     */
    private val unlockCoin = flow {
        emit(coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_SINGLE_IMG))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val unlockGreetingCoin = flow {
        emit(coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_GREETING_IMG))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val unlockMomentCoin = flow {
        emit(coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_GEN_IMG_WITH_CONTEXT))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    private val _photoUnlockCoinState = MutableStateFlow<PhotoUnlockCoinState>(PhotoUnlockCoinState.NotLoaded)
    val photoUnlockCoinState = _photoUnlockCoinState.asStateFlow()

    /**
     * Null unless the photo unlock price has reached the Loaded state.
     */
    val photoUnlockCoin = _photoUnlockCoinState.map { state -> (state as? PhotoUnlockCoinState.Loaded)?.coin }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val yearlyBonusCoinAmount = flow{
        emit(coinGateway.getBonusCoinAmount())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val intimacyConfig = flow {
        emit(intimacyGateway.getIntimacyConfig())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Starts as null so that "not read yet" can be told apart from "not shown".
     */
    private val _hasShownIntimacyHelpPopup = MutableStateFlow<Boolean?>(null).also { flow ->
        viewModelScope.launch {
            flow.value = appGateway.hasShownIntimacyHelpPopup()
        }
    }
    val hasShownIntimacyHelpPopup = _hasShownIntimacyHelpPopup.asStateFlow()

    /**
     * Reads as already shown until the stored flag arrives. The upstream is kept alive for 5 s
     * after the last collector leaves.
     */
    val hasShownIntimacySwipeGuide = appGateway.hasShownIntimacySwipeGuideFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            true,
        )

    val notSendAnyMessage = dialogHistorySource.notSendAnyMessage
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    private val _avatarUrl: MutableStateFlow<String?> = MutableStateFlow(null)
    val avatarUrl = _avatarUrl.asStateFlow()

    private val _memoryEnabled = MutableStateFlow(false)
    /**
     * Memory only counts as enabled for VIP users, whatever the local flag says.
     */
    val memoryEnabled: Flow<Boolean> = combine(_memoryEnabled, userGateway.vipFlow) { memoryEnabled, vip ->
        vip && memoryEnabled
    }

    val isVipState = userGateway.vipFlow.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    private val _voiceGreeting: MutableStateFlow<String?> = MutableStateFlow(null)
    val voiceGreeting = _voiceGreeting.asStateFlow()

    private val _videoUnlockInfo = MutableStateFlow<NetworkUnlockVideoModel?>(null)
    val videoUnlockInfo = _videoUnlockInfo.asStateFlow()

    private val _intimacyFreeze = MutableStateFlow(false)
    val intimacyFreeze = _intimacyFreeze.asStateFlow()

    private val _currentIntimacyScore = MutableStateFlow(0)
    val currentIntimacyScore = _currentIntimacyScore.asStateFlow()

    // 是否从后端获取到了亲密等级
    private val _hasIntimacy = MutableStateFlow(false)
    val hasIntimacy = _hasIntimacy.asStateFlow()

    private val _intimacyUpgradeConfig = MutableStateFlow<IntimacyUpgradeConfig?>(null)
    val intimacyUpgradeConfig = _intimacyUpgradeConfig.asStateFlow()

    /**
     * Null while intimacy is disabled or the server has not yet supplied a level. Otherwise this
     * picks the highest level whose threshold is at or below the score, which relies on the levels
     * being sorted by ascending threshold. For thresholds 0, 100 and 300 and a score of 150, it
     * picks the 100 level. A score below every threshold falls back to the first level.
     */
    val currentGrade = combine(intimacyConfig, hasIntimacy, currentIntimacyScore) { config, hasIntimacy, current ->
        if (config?.enabled != true || !hasIntimacy) return@combine null

        config.intimacyCampaign.intimacyLevels
            .asReversed()
            .firstOrNull { it.intimacy <= current }
            ?: config.intimacyCampaign.intimacyLevels.firstOrNull()
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * Emits an empty list while the config is null.
     */
    val intimacyLevelStrings = intimacyConfig.flatMapLatest { config ->
        flowOf(config?.intimacyCampaign?.intimacyLevels.orEmpty().map { it.name })
    }
    // endregion

    // region feature - ability
    private val _additionalRolePlayCount: MutableStateFlow<Int> = MutableStateFlow(0)
    private val _shownClothIds = MutableStateFlow<Set<String>>(emptySet())
    private val _momentCheckDialogVisible = MutableStateFlow(false)
    val momentCheckDialogVisible: StateFlow<Boolean> = _momentCheckDialogVisible.asStateFlow()

    val clothes = dressUpSource.clothes

    private val _intimacyGiftItems = MutableStateFlow<List<GiftItemModel>>(emptyList())
    val intimacyGiftItems: StateFlow<List<GiftItemModel>> = _intimacyGiftItems.asStateFlow()

    /**
     * False for an empty gift list. Any gift id missing from the seen set makes it true.
     */
    val hasNewIntimacyGifts = combine(
        intimacyGiftItems,
        appGateway.seenIntimacyGiftIdsFlow,
    ) { gifts, seenIds ->
        gifts.any { it.giftId !in seenIds }
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        false,
    )

    /**
     * A bot with any "clone" voice gets no abilities at all. Otherwise the list is sorted by
     * order, with a missing order counted as 0.
     */
    val filteredChatAbilityList = combine(
        dialogue,
        _additionalRolePlayCount,
        _shownClothIds,
        clothes,
        hasNewIntimacyGifts
    ) { details, count, shownIds, clothes, hasNewIntimacyGifts ->
        if (details.src.voices.firstOrNull { it.type == "clone" } != null) {
            emptyList()
        } else {
            val sortedChatAbility = details.src.chatAbility.sortedBy { item -> item.first.order ?: 0 }.toMutableList()
            // When extra role play is available, ability 15 is renamed and placed right after
            // ability 2. For example, [2, 5, 15] becomes [2, 15, 5]: removing index 2 leaves [2,
            // 5], then inserting at index 1 gives the result. Without extra role play, ability 15
            // is dropped.
            if (count > 0) {
                val originRolePlayIndex = sortedChatAbility.indexOfFirst { it.first.id == 2 }
                val finalRolePlayIndex = sortedChatAbility.indexOfFirst { it.first.id == 15 }

                if (originRolePlayIndex >= 0 && finalRolePlayIndex >= 0) {
                    // The label, and the dress-change label and logo below, are written onto the
                    // item held by the dialogue detail, before the copy at the end.
                    sortedChatAbility[finalRolePlayIndex].first.actionName = "Mode"
                    if (finalRolePlayIndex != originRolePlayIndex + 1) {
                        val finalRolePlayItem = sortedChatAbility.removeAt(finalRolePlayIndex)
                        sortedChatAbility.add(originRolePlayIndex + 1, finalRolePlayItem)
                    }
                }

            } else {
                sortedChatAbility.removeAll { it.first.id == 15 }
            }
            sortedChatAbility.removeAll { it.first.id == ChatAbilityID.ACTION }
            sortedChatAbility.firstOrNull { it.second == ChatAbilityID.DRESS_CHANGE }?.let { dressItem ->
                dressItem.first.actionName = when {
                    // An empty wardrobe takes priority over new gifts.
                    clothes.isEmpty() -> "Get clothes"
                    hasNewIntimacyGifts -> "Gift"
                    else -> "Change"
                }
                if (hasNewIntimacyGifts) {
                    dressItem.first.actionLogo = R.drawable.ic_chat_ability_gift
                }
            }
            // An ability is locked exactly when its special key is in the shown set.
            sortedChatAbility.map {
                val (ability, specialKey) = it
                ability.copy(isLocked = specialKey in shownIds, specialKey = specialKey)
            }
        }
    }
    // endregion

    // region feature - coin
    private val _isReachFreeLimit = MutableStateFlow(false)

    private val _isFreeLimitDialogVisible = MutableStateFlow(false)
    val isFreeLimitDialogVisible: StateFlow<Boolean> = _isFreeLimitDialogVisible.asStateFlow()

    private val _freeLimitCountDownInSecond = MutableStateFlow(0L)
    val freeLimitCountDown: StateFlow<Long> = _freeLimitCountDownInSecond.asStateFlow()

    private val _discountGood = MutableStateFlow<Any?>(null)
    val discountGood: StateFlow<Any?> = _discountGood.asStateFlow()

    val countdownState = limitedOfferRepository.countdownState
    val limitedOfferState = limitedOfferRepository.limitedOfferState

    private val _needShowFreeLimitCountDown = MutableStateFlow(false)
    /**
     * The user's day-limit advert flag overrides the local countdown flag.
     */
    val needShowFreeLimitCountDown = _needShowFreeLimitCountDown.combine(
        userGateway.userFlow,
    ) { needShowFreeLimitCountDown, userState ->
        if (userState.showDayLimitsAdvert) {
            false
        } else {
            needShowFreeLimitCountDown
        }
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * True only while the limit flag is set and the countdown is still above zero. A countdown
     * that reaches 0 clears it on its own.
     */
    val isReachFreeLimit = _isReachFreeLimit.combine(
        _freeLimitCountDownInSecond,
    ) { isReachFreeLimit, freeLimitCountDownInSecond ->
        isReachFreeLimit && freeLimitCountDownInSecond > 0L
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)
    // endregion

    // region feature - system
    val scrollState = LazyListState()
    /**
     * A buffered channel keeps scroll requests that are sent before the UI starts collecting. Each
     * request is delivered to only one collector.
     */
    private val _scrollToBottomEvent = Channel<Unit>(Channel.BUFFERED)
    val scrollToBottomEvent = _scrollToBottomEvent.receiveAsFlow()

    private val _optionRevealChatMessage = MutableStateFlow<Boolean>(false)
    val optionRevealChatMessage: StateFlow<Boolean> = _optionRevealChatMessage.asStateFlow()

    private val _heightFriction = MutableStateFlow(0.67f)
    val heightFriction: StateFlow<Float> = _heightFriction.asStateFlow()

    var onEnterDialogError: (String) -> Unit = {}
    private val isEnteringDialogue = MutableStateFlow(false)
    // endregion

    // region feature - render
    val isLoading = dialogHistorySource.isLoading

    /**
     * Lazily started, so this stays an empty list until something collects it. The scroll watcher
     * above only reads its value.
     */
    val mergedChatHistory = dialogHistorySource.mergedChatHistory
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    private val _screenshotRoute = MutableStateFlow<ChatDetailRoute>(ChatDetailRoute.ChatList)
    // endregion

    val lastTextMessageIdFlow = dialogHistorySource.lastTextMessageIdFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    //region feature - toast
    private val _toastMessage = MutableStateFlow<EmitTriggerWithParam<StringResourceParam?>>(EmitTriggerWithParam(null))
    val toastMessage = _toastMessage.asStateFlow()
    private val _coinShortageIaaPrompt = MutableStateFlow<CoinShortageTrigger?>(null)
    val coinShortageIaaPrompt: StateFlow<CoinShortageTrigger?> = _coinShortageIaaPrompt.asStateFlow()
    private val iaaRepository by lazy { DI.koin.get<IaaRepository>() }
    //endregion

    private val _regenerateBatchSize = MutableStateFlow(1)
    val regenerateBatchSize: StateFlow<Int> = _regenerateBatchSize
    private val reportedNsfwBlurViewIds = mutableSetOf<String>()

    /**
     * 是否正在等待AI回复（点击发送到收到回复之间）
     */
    private val _waitingResponse = MutableStateFlow(false)
    val waitingResponse = _waitingResponse.asStateFlow()

    private val _sentMessage = MutableStateFlow(false)
    val sentMessage = _sentMessage.asStateFlow()

    private val isPlayingFirstEnterAnimation = dialogHistorySource.isPlayingFirstEnterAnimation

    /**
     * Sending stays off while a reply is awaited, a message is being edited, or the first-enter
     * animation is playing.
     */
    val sendMessageEnabled = combine(
        _waitingResponse,
        _editingMessageSubId,
        isPlayingFirstEnterAnimation,
    ) { waitingResponse, editingMessage, isPlayingFirstEnterAnimation ->
        !(waitingResponse || editingMessage != null || isPlayingFirstEnterAnimation)
    }.stateIn(viewModelScope, SharingStarted.Lazily, true)
    /**
     * Eagerly started, so the value is current even when no UI is collecting.
     */
    val chatAdReplyInProgress = combine(
        _isSendingMessage,
        _waitingResponse,
        isPlayingFirstEnterAnimation,
        isEnteringDialogue,
    ) { sending, waiting, firstEnter, entering ->
        sending || waiting || firstEnter || entering
    }.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * One key-value store per app package, created on first use.
     */
    private val chatLimitAdKv by lazy {
        DI.koin.get<KVStorageFactory>().create("${getApplication<Application>().packageName}_chat_free_limit_ad")
    }

    private val _chatLimitAdUnlocked = MutableStateFlow(false)
    val chatLimitAdUnlocked: StateFlow<Boolean> = _chatLimitAdUnlocked.asStateFlow()

    private val _generatedPanelOpen = MutableStateFlow(false)
    val generatedPanelOpen = _generatedPanelOpen.asStateFlow()

    /**
     * Two loading placeholders are shown until real generated messages replace them.
     */
    private val _generatedMessages = MutableStateFlow(
        listOf(
            GeneratedMessageModel(isLoading = true),
            GeneratedMessageModel(isLoading = true),
        )
    )
    val generatedMessages = _generatedMessages.asStateFlow()

    private val _intimacyEvent = MutableStateFlow(EmitTriggerWithParam(IntimacyEvent.Idle))
    val intimacyEvent = _intimacyEvent.asStateFlow()

    private val _intimacyTaskConfig = MutableStateFlow<IntimacyTaskConfig?>(null)
    val intimacyTaskConfig = _intimacyTaskConfig.asStateFlow()

    private val _topicList = MutableStateFlow<List<TopicModel>>(emptyList())
    val topicList = _topicList.asStateFlow()

    val shouldShowCoinShortageDialog = _topicList.map { topics -> topics.any { it.isCoinShortage } }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false,
        )

    private val _vipTopicCoinShortageVisible = MutableStateFlow(false)
    val vipTopicCoinShortageVisible: StateFlow<Boolean> = _vipTopicCoinShortageVisible.asStateFlow()

    private val _optionReceiveVoiceMessage = MutableStateFlow<Boolean>(false)
    val optionReceiveVoiceMessage: StateFlow<Boolean> = _optionReceiveVoiceMessage.asStateFlow()

    private val _optionReceiveIntimacy = MutableStateFlow<Boolean>(false)
    val optionReceiveIntimacy: StateFlow<Boolean> = _optionReceiveIntimacy.asStateFlow()

    val coin = userGateway.coinFlow
    val selectedClothesId = dressUpSource.selectedClothesId

    private val _dressUpRefundInfo = MutableStateFlow<Any?>(null)
    val dressUpRefundInfo: StateFlow<Any?> = _dressUpRefundInfo.asStateFlow()

    private val _refreshFeaturedStory = MutableStateFlow<EmitTrigger?>(null)
    private val _refreshCustomStory = MutableStateFlow<EmitTrigger?>(null)
    /**
     * Null triggers are filtered out, so no paging starts before the first refresh. Each new
     * trigger cancels the previous pager. An empty story id is passed on as null.
     */
    val featuredStories = _refreshFeaturedStory.filter { it != null }
        .flatMapLatest {
            proxy.getFeaturedStory {
                if (storyId.isNullOrEmpty()) null
                else storyId
            }
        }.cachedIn(viewModelScope)

    /**
     * This follows the same trigger rules as the featured stories, using the custom-story trigger.
     */
    val customStories = _refreshCustomStory.filter { it != null }
        .flatMapLatest {
            proxy.getCustomStory {
                if (storyId.isNullOrEmpty()) null
                else storyId
            }
        }.cachedIn(viewModelScope)

    private val _pendingTaskAction = MutableStateFlow(EmitTriggerWithParam<Any?>(null))
    val pendingTaskAction = _pendingTaskAction.asStateFlow()

    private val _voiceList = MutableStateFlow<List<VoiceItemUiModel>>(emptyList())
    val voiceList: StateFlow<List<VoiceItemUiModel>> = _voiceList.asStateFlow()

    private val _usedVoiceId = MutableStateFlow<String?>(null)
    val usedVoiceId: StateFlow<String?> = _usedVoiceId.asStateFlow()

    private val _selectedVoiceId = MutableStateFlow<String?>(null)
    val selectedVoiceId: StateFlow<String?> = _selectedVoiceId.asStateFlow()

    private val _isLoadingVoices = MutableStateFlow(false)
    val isLoadingVoices: StateFlow<Boolean> = _isLoadingVoices.asStateFlow()

    // region feature - report
    val botReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.Bot, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /**
     * Same fetch and restart rules as the bot reasons, for story chats.
     */
    val storyChatReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.StoryChat, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /**
     * Same fetch and restart rules, for chat content.
     */
    val chatContentReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.ChatContent, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /**
     * Same fetch and restart rules, for chat images.
     */
    val chatImageReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.ChatImage, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /**
     * Same fetch and restart rules, for chat video images.
     */
    val chatVideoImageReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.ChatVideoImage, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /**
     * Same fetch and restart rules, for audio chats.
     */
    val chatAudioReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.AudioChat, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())
    // endregion

    private val _showVoiceFeedbackPopup = MutableStateFlow(false)
    val showVoiceFeedbackPopup = _showVoiceFeedbackPopup.asStateFlow()

    private val _inputText = MutableStateFlow(TextFieldValue())
    val inputText = _inputText.asStateFlow()

    private val _lastEditRecommendText = MutableStateFlow<String?>(null)

    init {
        // Both pagination triggers are driven by the first visible index. The layout's first
        // visible item is used when present, and firstVisibleItemIndex otherwise. The 250 ms
        // debounce means a fling only acts on the index where scrolling settles.
        viewModelScope.launch {
            snapshotFlow {
                scrollState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    ?: scrollState.firstVisibleItemIndex
            }.map { it }.debounce(250L).collect { currentFirstVisibleItemIndex ->
                val data = mergedChatHistory.value
                // 没数据说明打开这个页面来的
                if (data.isEmpty()) {
                    // With no merged history, more history is loaded only when the dialogue has
                    // notes and index 1 is in view.
                    if (!dialogue.value.src.notes.isNullOrEmpty() && currentFirstVisibleItemIndex == 1 && dialogHistorySource.more
                    ) {
                        dialogHistorySource.loadMore()
                    }
                }
                // 已到达底部
                else if (
                    currentFirstVisibleItemIndex == 0 && dialogHistorySource.less && !dialogHistorySource.isLoading.value
                ) {
                    dialogHistorySource.loadLess()
                }
                // 接近顶部
                else if (
                    currentFirstVisibleItemIndex == 1 && dialogHistorySource.more && !dialogHistorySource.isLoading.value
                ) {
                    dialogHistorySource.loadMore()
                }
            }
        }
        viewModelScope.launch {
            // Only the first item is checked, and an empty history is ignored. The fingerprint
            // joins id, selection and first sub, so any change to one of them resets the
            // activation exactly once.
            dialogHistorySource.mergedChatHistory.collect { data ->
                if (data.isEmpty()) return@collect

                val first = data.first()
                if (first.role == ProcessedChatDisplayRole.ROLE_GREET) {
                    // Re-arm the greet activation whenever the greet selection or content changes
                    val fp = "${first.id}:${first.isSelected}:${first.chatSubs.firstOrNull()}"
                    if (fp != onboardingProxy.lastGreetActivation.value) {
                        onboardingProxy.resetGreetActivation()
                        onboardingProxy.lastGreetActivation.value = fp
                    }
                }
            }
        }
        viewModelScope.launch {
            // Keeps botId in step with the latest dialogue.
            dialogue.collect { detail ->
                botId = detail.src.botId
            }
        }
        getTopicList()
        loadOptionRevealChatMessage()
        loadOptionReceiveVoiceMessage()
        loadOptionReceiveIntimacy()
        viewModelScope.launch {
            optionRevealChatMessage.collect { enabled ->
                appGateway.updateOptionRevealChatMessage(enabled)
            }
        }
        // A non-empty history jumps straight to the bottom and animates only on the initial load.
        // An empty history takes the 500 ms scroll path instead.
        dialogHistorySource.setAfterRefresh { isEmptyDialogHistory ->
            if (!isEmptyDialogHistory) {
                scrollToBottomInstant(
                    withAnimation = dialogHistorySource.isInitialLoad
                )
            } else {
                scrollToBottom(500.milliseconds)
            }
        }
    }

}
