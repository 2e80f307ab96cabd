package com.norlenex.ai.compose.chat.data

import android.app.Application
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.coerceIn
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.lorverel.ai.middleware.iaa.IaaRepository
import com.lorverel.ai.middleware.iaa.IaaScene
import com.norlenex.ai.comp.component.audio.AudioDurationUtil
import com.norlenex.ai.comp.component.pag.PAGCompat
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.comp.state.UiState
import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import com.norlenex.ai.compose.chat.ScrollToBottomEvent
import com.norlenex.ai.compose.chat.VoiceFeedbackType
import com.norlenex.ai.compose.chat.chatScreenshotParams
import com.norlenex.ai.compose.chat.data.mapper.toAppendModel
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.mapper.toItemChatHistoryModelList
import com.norlenex.ai.compose.chat.data.mapper.toModel
import com.norlenex.ai.compose.chat.data.mapper.toTopicModel
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.CandidateStatus
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.ChatCard
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType
import com.norlenex.ai.compose.chat.data.model.GeneratedMessageModel
import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel
import com.norlenex.ai.compose.chat.data.model.RegenerateText
import com.norlenex.ai.compose.chat.data.model.StoryItem
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.chat.data.model.isServerMessageId
import com.norlenex.ai.compose.chat.data.repo.AbandonReason
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleEvent
import com.norlenex.ai.compose.chat.data.repo.RegenerateBattleRepository
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.chat.data.source.DressUpSource
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.popup.ProBotPopup
import com.norlenex.ai.compose.chat.popup.TopicModelSelectPopup
import com.norlenex.ai.compose.chat.popup.VipModelTopicPopup
import com.norlenex.ai.compose.chats.data.proxy.ChatListProxy
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.UnlockActionGateway
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.config.model.IntimacyActionType
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.i18n.getTextValue
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdTestMode
import com.norlenex.ai.compose.intimacy.IntimacyGateway
import com.norlenex.ai.compose.intimacy.component.IntimacyEvent
import com.norlenex.ai.compose.intimacy.data.IntimacyProxy
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.onboarding.data.OnboardingChatProxy
import com.norlenex.ai.compose.onboarding.data.OnboardingChatScript
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.onboarding.data.OnboardingRound
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.ReportProxy
import com.norlenex.ai.compose.report.data.ReportRepo
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.export.EmitTrigger
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.middleware.common.popup.PopupQueueManager
import com.norlenex.ai.middleware.common.utils.GeneratedPanelStorageProvider
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.ApiException
import com.norlenex.ai.network.model.ApiResponse
import com.norlenex.ai.network.model.apiCallback
import com.norlenex.ai.network.model.bot.BotGender
import com.norlenex.ai.network.model.chat.BotLevel
import com.norlenex.ai.network.model.chat.ChatRequestModel
import com.norlenex.ai.network.model.chat.ChatType
import com.norlenex.ai.network.model.chat.DressUpRefundRequest
import com.norlenex.ai.network.model.chat.IntimacyUpgradeHintMessageRequest
import com.norlenex.ai.network.model.chat.ModeSwitchDeliveryMessageRequest
import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import com.norlenex.ai.network.model.chat.NetworkDressUpRefundModel
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.chat.RegenerateRequestModel
import com.norlenex.ai.network.model.chat.SpeakerType
import com.norlenex.ai.network.model.chat.Text2AudioRequest
import com.norlenex.ai.network.model.chat.Text2ImageRequest
import com.norlenex.ai.network.model.gallery.UnlockSelfieRequest
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.network.model.guide.ChatGuideCompleteReq
import com.norlenex.ai.network.model.guide.ChatGuideCompleteResponse
import com.norlenex.ai.network.model.guide.ChatGuideMessageReq
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.network.model.login.ChatGuideMessage
import com.norlenex.ai.network.model.report.ContentType
import com.norlenex.ai.network.model.sseListenerCallback
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.network.model.voice.NetworkVoiceModel
import com.norlenex.ai.network.model.voice.VoiceFeedbackRequest
import com.norlenex.ai.network.model.voice.VoiceSelectRequest
import com.norlenex.ai.network.model.voice.VoiceSessionRequest
import com.norlenex.ai.network.model.voice.VoiceSessionType
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.track.export.id.FromClothesPageId
import com.norlenex.ai.track.export.id.FromGiftPageId
import com.norlenex.ai.track.export.id.IntimacyBtnType
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserLevel
import java.time.LocalDate
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.get

// View model of the chat screen: holds the backing state, gateways, proxies and flows it uses.
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class, kotlin.time.ExperimentalTime::class)
@Suppress("LongParameterList")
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
    /**
     * Set only by setEnterDialogue. A non-empty value puts the VM in story mode (isStoryMode),
     * which changes the page name chosen by restoreCurrentName, adds mainDialogueId to regenerate
     * requests and selects the story key when the suggestion panel state is stored.
     */
    var storyId: String? = null
        private set

    /**
     * Current dialogue detail, read straight from DialogSource. It is null until a dialogue is
     * entered; reports, the pro-bot check, voice feedback and NSFW tracking then fall back to
     * empty names or skip their work.
     */
    val dialogue = dialogSource.dialogue

    /**
     * Id of the entered dialogue, read as .value when each call runs. Methods that launch a
     * coroutine and must match the dialogue at the moment of the click, such as sendMessage and
     * reportMessage, copy it into a local first.
     */
    val dialogueId = dialogSource.dialogueId

    /**
     * Unlock state of the bot's photo gallery, owned by DialogSource; refreshBotUnlockStatus and
     * unlockSelfie call into that same source.
     */
    val botUnlockImage = dialogSource.botUnlockImage

    val botUnlockBannerList = dialogSource.botUnlockBannerList

    // region feature - onboarding
    private val _onboardingBotName = MutableStateFlow("")
    /**
     * Bot name for the onboarding header; setEnterOnboarding is the only writer, so it stays empty
     * in a normal chat.
     */
    val onboardingBotName = _onboardingBotName.asStateFlow()

    /**
     * The onboarding flows below are read directly from OnboardingChatProxy, so they change only
     * as the session started by setEnterOnboarding and the proxy's own calls advance.
     */
    val onboardingSuggestions = onboardingProxy.currentSuggestions

    val isOnboardingFirstRound = onboardingProxy.isFirstRound

    val onboardingFinished = onboardingProxy.isFinished

    /**
     * True while onOnboardingFinished uploads the guide chat and re-enters a normal dialogue, so
     * the UI can cover the switch between the two histories.
     */
    private val _isOnboardingRefreshing = MutableStateFlow(false)
    val isOnboardingRefreshing = _isOnboardingRefreshing.asStateFlow()

    val isOnboardingBotTyping = onboardingProxy.isBotTyping

    val onboardingHasShownFirstImageGuide = onboardingProxy.hasShownFirstImageGuide

    /**
     * Raised the first time an onboarding image is tapped. dismissOnboardingImageUnlockDialog
     * lowers it and only then unlocks the image whose id was remembered.
     */
    private val _showOnboardingImageUnlockDialog = MutableStateFlow(false)
    val showOnboardingImageUnlockDialog = _showOnboardingImageUnlockDialog.asStateFlow()

    /**
     * Coin cost shown for the onboarding image unlock; it holds the same value as
     * ONBOARDING_IMAGE_UNLOCK_COIN_COUNT in the companion object, and the two are not linked.
     */
    val onboardingImageUnlockCoinCount = 15

    /**
     * Raised by handleIntimacy when a level is gained in onboarding mode.
     * onDismissOnboardingLevelUp lowers it and tells the proxy that the last round is complete.
     */
    private val _onboardingLevelUpEvent = MutableStateFlow(false)
    val onboardingLevelUpEvent = _onboardingLevelUpEvent.asStateFlow()

    /**
     * Popups wait in this queue and the UI shows them through currentPopup; addPopup is the only
     * way in and dismissCurrentPopup closes the shown one.
     */
    private val popupQueueManager = PopupQueueManager(viewModelScope)

    val currentPopup = popupQueueManager.currentPopup

    /**
     * Bot of the current chat, set by setEnterDialogue and setEnterOnboarding. Nearly every
     * request and tracking call reads it, so a call made before entry sends an empty id.
     */
    internal var botId = ""
    /**
     * Page path for the screens that read this VM. changeCurrentName overrides it, and
     * restoreCurrentName, which runs on every dialogue entry, resets it from storyId.
     */
    var currentPageName = if (!storyId.isNullOrEmpty()) "pages/chat/story/index" else "pages/chat/index"
        private set
    /**
     * Hooks assigned by the screen. They default to no-ops, so VIP, coin and store flows triggered
     * before assignment do nothing. onCoinUsedUp takes a source and a type; the image paths pass
     * "photo_btn" and "photo", while text2Audio passes two nulls.
     */
    var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit = { _, _, _ -> }
    var onCoinClick: (Boolean, String) -> Unit = { _, _ -> }
    var onCoinUsedUp: (String?, String?) -> Unit = { _, _ -> }
    var routeToPlayStore: () -> Unit = {}

    private val _displayMessage = MutableStateFlow(EmitTriggerWithParam<StringResourceParam?>(null))
    val displayMessage = _displayMessage.asStateFlow()

    /**
     * Guard against overlapping sends: sendMessage and generateMomentFromMessage return at once
     * while it is true. Each change is mirrored into dialogHistorySource.setIsSendingMessage. It
     * is cleared on the first decoded SSE frame, not when the reply ends; the end of the reply is
     * tracked by _waitingResponse.
     */
    private val _isSendingMessage = MutableStateFlow(false)

    /**
     * Sub-message being edited. While it is non-null, sendMessageEnabled is false; sendMessage and
     * generateMomentFromMessage clear it as they start.
     */
    private val _editingMessageSubId = MutableStateFlow<String?>(null)
    val editingMessageSubId = _editingMessageSubId.asStateFlow()

    /**
     * Resolved from Koin on first use rather than injected, so the lookup happens the first time
     * loadPhotoUnlockCoin runs.
     */
    private val unlockActionGateway: UnlockActionGateway by lazy {
        DI.koin.get<UnlockActionGateway>()
    }

    /**
     * Coin prices per unlock channel. Each flow calls CoinGateway once when the VM is created
     * (Eagerly) and stays null until that call returns; nothing re-reads them afterwards.
     */
    val unlockCoin = flow {
        emit(coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_SINGLE_IMG))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val unlockGreetingCoin = flow {
        emit(coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_GREETING_IMG))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    val unlockMomentCoin = flow {
        emit(coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_GEN_IMG_WITH_CONTEXT))
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Selfie unlock price as a small state machine: NotLoaded, then Loading, then Loaded or
     * Failed. loadPhotoUnlockCoin skips while Loading or Loaded, so only NotLoaded and Failed
     * start a fetch.
     */
    private val _photoUnlockCoinState = MutableStateFlow<PhotoUnlockCoinState>(PhotoUnlockCoinState.NotLoaded)
    val photoUnlockCoinState = _photoUnlockCoinState.asStateFlow()

    /**
     * The coin count when the state is Loaded and null otherwise; trackUnlockGalleryPopupEvent
     * reports null as 0.
     */
    val photoUnlockCoin = _photoUnlockCoinState.map { state -> (state as? PhotoUnlockCoinState.Loaded)?.coin }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Bonus coin amount, fetched once at creation and null until the call returns.
     */
    val yearlyBonusCoinAmount = flow{
        emit(coinGateway.getBonusCoinAmount())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * Intimacy level table, fetched once and null until loaded. currentGrade, the level labels,
     * the onboarding level-2 lookup and handleIntimacy all read it; loadIntimacyDataSuspend skips
     * its InitialDisplay event if the table is still null when the score arrives.
     */
    val intimacyConfig = flow {
        emit(intimacyGateway.getIntimacyConfig())
    }.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    /**
     * A null value means the stored flag has not been read yet. The launch in also fills it once
     * from AppGateway, and markIntimacyHelpPopupShown sets it to true together with the stored
     * flag.
     */
    private val _hasShownIntimacyHelpPopup = MutableStateFlow<Boolean?>(null).also { flow ->
        viewModelScope.launch {
            flow.value = appGateway.hasShownIntimacyHelpPopup()
        }
    }
    val hasShownIntimacyHelpPopup = _hasShownIntimacyHelpPopup.asStateFlow()

    /**
     * Starts as true until the stored value arrives, so the guide is not shown in the gap before
     * the first read; sharing stops 5 seconds after the last collector leaves.
     */
    val hasShownIntimacySwipeGuide = appGateway.hasShownIntimacySwipeGuideFlow
        .stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            true,
        )

    /**
     * True until the history source reports otherwise; while it is true, toggleChatListHeight
     * leaves the height alone.
     */
    val notSendAnyMessage = dialogHistorySource.notSendAnyMessage
        .stateIn(viewModelScope, SharingStarted.Eagerly, true)

    /**
     * Set from the dialogue avatar, or from overrideAvatar when that is non-empty. restartDialogue
     * passes the current value back as the override, so a restart keeps the same avatar.
     */
    private val _avatarUrl: MutableStateFlow<String?> = MutableStateFlow(null)
    val avatarUrl = _avatarUrl.asStateFlow()

    private val _memoryEnabled = MutableStateFlow(false)
    /**
     * Memory shows as enabled only for VIP users: a dialogue with memory on still reads false
     * while vipFlow is false.
     */
    val memoryEnabled: Flow<Boolean> = combine(_memoryEnabled, userGateway.vipFlow) { memoryEnabled, vip ->
        vip && memoryEnabled
    }

    /**
     * False until vipFlow emits; addTopicSelectPopup reads it without suspending to decide whether
     * to record a pending VIP action.
     */
    val isVipState = userGateway.vipFlow.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /**
     * Set by loadVoiceGreeting, either from the text passed in or from the API; a failed API call
     * sets it back to null.
     */
    private val _voiceGreeting: MutableStateFlow<String?> = MutableStateFlow(null)
    val voiceGreeting = _voiceGreeting.asStateFlow()

    /**
     * Internal so the top-level helper called by requestUnlockVideoInfo can write it;
     * cleanUnlockVideoInfo sets it back to null.
     */
    internal val _videoUnlockInfo = MutableStateFlow<NetworkUnlockVideoModel?>(null)
    val videoUnlockInfo = _videoUnlockInfo.asStateFlow()

    /**
     * Freeze state, first from the entered dialogue and then from each intimacy response.
     * handleIntimacy shows the unfreeze toast when it changes from true to false.
     */
    private val _intimacyFreeze = MutableStateFlow(false)
    val intimacyFreeze = _intimacyFreeze.asStateFlow()

    /**
     * Total intimacy score on screen. loadIntimacyDataSuspend sets it from the server, and
     * handleIntimacy advances it by the increments that actions return.
     */
    private val _currentIntimacyScore = MutableStateFlow(0)
    val currentIntimacyScore = _currentIntimacyScore.asStateFlow()

    // 是否从后端获取到了亲密等级
    private val _hasIntimacy = MutableStateFlow(false)
    val hasIntimacy = _hasIntimacy.asStateFlow()

    /**
     * Upgrade configuration for a grade, written only by loadIntimacyUpgradeConfig's success
     * callback.
     */
    private val _intimacyUpgradeConfig = MutableStateFlow<IntimacyUpgradeConfig?>(null)
    val intimacyUpgradeConfig = _intimacyUpgradeConfig.asStateFlow()

    /**
     * Recomputed whenever the table, the has-intimacy flag or the score changes, with
     * CurrentGradeResolver choosing the grade. It starts lazily, so getTrackMap can read null and
     * report level 0 before any collector has started it.
     */
    val currentGrade = combine(intimacyConfig, hasIntimacy, currentIntimacyScore) { config, hasIntimacy, current ->
        CurrentGradeResolver()(config, hasIntimacy, current)
    }.stateIn(viewModelScope, SharingStarted.Lazily, null)

    /**
     * flatMapLatest stops label emission for an older table as soon as a newer value arrives, so
     * only labels for the latest table reach collectors.
     */
    val intimacyLevelStrings = intimacyConfig.flatMapLatest { config ->
        flow { emitIntimacyLabels(config) }
    }
    // endregion

    // region feature - ability
    private val _additionalRolePlayCount: MutableStateFlow<Int> = MutableStateFlow(0)
    /**
     * Ids of outfits the user has already seen, read from UserGateway; together with clothes it
     * feeds filteredChatAbilities.
     */
    private val _shownClothIds = MutableStateFlow<Set<String>>(emptySet())
    /**
     * Shown the first time the moment button is used. continueGenerateMoment hides it and then
     * starts the generation.
     */
    private val _momentCheckDialogVisible = MutableStateFlow(false)
    val momentCheckDialogVisible: StateFlow<Boolean> = _momentCheckDialogVisible.asStateFlow()

    val clothes = dressUpSource.clothes

    /**
     * Gifts for the dialogue, written by loadIntimacyGifts. markIntimacyGiftsAsSeen stores the ids
     * of this list as seen.
     */
    private val _intimacyGiftItems = MutableStateFlow<List<IntimacyGiftItem>>(emptyList())
    val intimacyGiftItems: StateFlow<List<IntimacyGiftItem>> = _intimacyGiftItems.asStateFlow()

    /**
     * Null ids from storage are dropped before hasNewIntimacyGifts compares the gift list with the
     * seen set; sharing stops 5 seconds after the last collector leaves, and the value reads false
     * until then.
     */
    val hasNewIntimacyGifts = combine(
        intimacyGiftItems,
        appGateway.seenIntimacyGiftIdsFlow,
    ) { gifts, seenIds ->
        hasNewIntimacyGifts(gifts, seenIds.filterNotNull().toSet())
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000L),
        false,
    )

    /**
     * Recomputed on any change to the dialogue, the extra role-play count, the seen outfits, the
     * outfit list or the new-gift flag. It is a plain Flow, so each collector runs its own
     * combine.
     */
    val filteredChatAbilityList = combine(
        dialogue,
        _additionalRolePlayCount,
        _shownClothIds,
        clothes,
        hasNewIntimacyGifts
    ) { details, count, shownIds, clothes, hasNewIntimacyGifts ->
        filteredChatAbilities(details, count, shownIds, clothes, hasNewIntimacyGifts)
    }
    // endregion

    // region feature - coin
    private val _isReachFreeLimit = MutableStateFlow(false)

    /**
     * Shown by notifyFreeLimitReached when a send is refused without an ad gate;
     * hideFreeLimitDialog and turning off the ad fallback close it.
     */
    private val _isFreeLimitDialogVisible = MutableStateFlow(false)
    val isFreeLimitDialogVisible: StateFlow<Boolean> = _isFreeLimitDialogVisible.asStateFlow()

    /**
     * Seconds left until free sends return. It is set from the server, lowered once a second by
     * tickFreeLimitCountdown and never goes below 0.
     */
    private val _freeLimitCountDownInSecond = MutableStateFlow(0L)
    val freeLimitCountDown: StateFlow<Long> = _freeLimitCountDownInSecond.asStateFlow()

    /**
     * Discount offer that comes with the countdown. It is cleared when a purchase makes chatting
     * allowed again, when the debug countdown starts, or when the ad fallback is turned off.
     */
    private val _discountGood = MutableStateFlow<NetworkGoodsResponseModel?>(null)
    val discountGood: StateFlow<NetworkGoodsResponseModel?> = _discountGood.asStateFlow()

    /**
     * Limited-offer countdown from LimitedOfferRepository; setEnterDialogue loads the free-limit
     * countdown in onboarding mode only while this state is Active.
     */
    val countdownState = limitedOfferRepository.countdownState
    val limitedOfferState = limitedOfferRepository.limitedOfferState

    /**
     * Raw request to show the countdown entry. Set by the refusal paths and
     * setChatAdLimitFallback; the public flow below decides visibility from it together with the
     * user.
     */
    private val _needShowFreeLimitCountDown = MutableStateFlow(false)
    /**
     * Visibility comes from the package-level needShowFreeLimitCountDown with this flag and the
     * user state; the call is fully qualified to reach that function rather than this property of
     * the same name.
     */
    val needShowFreeLimitCountDown = _needShowFreeLimitCountDown.combine(
        userGateway.userFlow,
    ) { needShowFreeLimitCountDown, userState ->
        com.norlenex.ai.compose.chat.data.needShowFreeLimitCountDown(needShowFreeLimitCountDown, userState)
    }.stateIn(viewModelScope, SharingStarted.Lazily, false)

    /**
     * True only while the limit flag is set and seconds remain, so it falls back to false by
     * itself when the countdown reaches 0. E.g. flag true with 0 seconds left gives false; flag
     * true with 30 seconds left gives true.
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
     * Buffered channel: scroll requests queue until the list collects them, and receiveAsFlow
     * hands each request to one collector only, so none is replayed to a second screen.
     */
    internal val _scrollToBottomEvent = Channel<ScrollToBottomEvent>(Channel.BUFFERED)
    val scrollToBottomEvent = _scrollToBottomEvent.receiveAsFlow()

    /**
     * Server setting loaded once at creation; toggleChatListHeight works only while it is on.
     */
    internal val _optionRevealChatMessage = MutableStateFlow<Boolean>(false)
    val optionRevealChatMessage: StateFlow<Boolean> = _optionRevealChatMessage.asStateFlow()

    /**
     * Share of the available height the chat list uses, either 0.67 or 1; toggleChatListHeight
     * switches it.
     */
    internal val _heightFriction = MutableStateFlow(0.67f)
    val heightFriction: StateFlow<Float> = _heightFriction.asStateFlow()

    /** Callback for dialog entry errors; also handed to the dialog source. */
    var onEnterDialogError: ((Throwable) -> Unit)
        get() = onEnterDialogErrorValue
        set(value) {
            // The setter keeps two copies in step: DialogSource reports its own entry errors
            // through its copy, and sendMessage calls the stored one when the dialogue id is
            // empty.
            dialogSource.onEnterDialogError = value
            onEnterDialogErrorValue = value
        }
    /**
     * True for the whole entry coroutine of setEnterDialogue, cleared in its finally block; it is
     * one of the four flags behind chatAdReplyInProgress.
     */
    private val isEnteringDialogue = MutableStateFlow(false)
    // endregion

    // region feature - render
    val isLoading = dialogHistorySource.isLoading

    /**
     * History list the UI renders, started lazily. The collector in init starts it at once, and
     * trackNsfwBlurEvent and currentScreenshotParams read its current value.
     */
    val mergedChatHistory = dialogHistorySource.mergedChatHistory
        .stateIn(viewModelScope, SharingStarted.Lazily, emptyList())

    /**
     * Route used to build screenshot tracking parameters. It starts at ChatList, and
     * updateScreenshotRoute replaces it with any route, null included.
     */
    private val _screenshotRoute = MutableStateFlow<ChatDetailRoute?>(ChatDetailRoute.ChatList)
    // endregion

    val lastTextMessageIdFlow = dialogHistorySource.lastTextMessageIdFlow
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    //region feature - toast
    internal val _toastMessage = MutableStateFlow<EmitTriggerWithParam<StringResourceParam?>>(EmitTriggerWithParam(null))
    val toastMessage = _toastMessage.asStateFlow()
    /**
     * Null means no prompt. emitCoinShortageIaaPromptIfWaiting sets it to the pending action and
     * clearCoinShortageIaaPrompt resets it after the UI handles it.
     */
    private val _coinShortageIaaPrompt = MutableStateFlow<EmitTriggerWithParam<ChatCoinShortageIaaAction>?>(null)
    val coinShortageIaaPrompt: StateFlow<EmitTriggerWithParam<ChatCoinShortageIaaAction>?> = _coinShortageIaaPrompt.asStateFlow()
    /**
     * Resolved from Koin on first use; only the coin-shortage prompt check queries it.
     */
    private val iaaRepository by lazy { DI.koin.get<IaaRepository>() }
    //endregion

    internal val _regenerateBatchSize = MutableStateFlow(1)
    /**
     * Number of parallel candidates for a regenerate. isAllowChat sets it from the server, or to 0
     * for non-VIP users at UserLevel.A.
     */
    val regenerateBatchSize: StateFlow<Int> = _regenerateBatchSize
    /**
     * Message ids already reported as NSFW blur views, so each id is tracked at most once for the
     * life of this VM.
     */
    private val reportedNsfwBlurViewIds = mutableSetOf<String>()

    /**
     * 是否正在等待AI回复（点击发送到收到回复之间）
     */
    internal val _waitingResponse = MutableStateFlow(false)
    val waitingResponse = _waitingResponse.asStateFlow()

    /**
     * Set after the first message in this entry passes the gate; restartDialogue clears it so the
     * restarted dialogue starts unsent.
     */
    private val _sentMessage = MutableStateFlow(false)
    val sentMessage = _sentMessage.asStateFlow()

    /**
     * Read from DialogHistorySource; while it is true, sending is disabled and
     * chatAdReplyInProgress reports a reply in progress.
     */
    private val isPlayingFirstEnterAnimation = dialogHistorySource.isPlayingFirstEnterAnimation

    /**
     * Sending is off while a reply is awaited, a message is being edited or the first-enter
     * animation plays. E.g. waiting false, editing "x", animation false gives false; all three
     * clear gives true.
     */
    val sendMessageEnabled = combine(
        _waitingResponse,
        _editingMessageSubId,
        isPlayingFirstEnterAnimation,
    ) { waitingResponse, editingMessage, isPlayingFirstEnterAnimation ->
        !(waitingResponse || editingMessage != null || isPlayingFirstEnterAnimation)
    }.stateIn(viewModelScope, SharingStarted.Lazily, true)
    /**
     * Same four flags as isChatAdReplyInProgress, shared eagerly so collectors get the current
     * value at once.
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
     * Key-value store named after the application package, holding one unlock day per user; it is
     * created the first time it is read.
     */
    private val chatLimitAdKv by lazy {
        DI.koin.get<KVStorageFactory>().create("${getApplication<Application>().packageName}_chat_free_limit_ad")
    }

    /**
     * True when the day stored for this user equals today's epoch day; written by
     * refreshChatLimitAdUnlocked and consumePendingChatLimitSkip.
     */
    private val _chatLimitAdUnlocked = MutableStateFlow(false)
    val chatLimitAdUnlocked: StateFlow<Boolean> = _chatLimitAdUnlocked.asStateFlow()

    /**
     * Whether the suggestion panel is open. The state is stored per user and per story or normal
     * mode and restored on entry by loadGeneratedPanelState.
     */
    private val _generatedPanelOpen = MutableStateFlow(false)
    val generatedPanelOpen = _generatedPanelOpen.asStateFlow()

    /**
     * Suggested replies, starting as two loading placeholders until getGeneratedMessage fills
     * them. isLoading marks a placeholder, while isWaitingResponse marks suggestions that belong
     * to a reply still streaming.
     */
    private val _generatedMessages = MutableStateFlow(
        listOf(
            GeneratedMessageModel(isLoading = true),
            GeneratedMessageModel(isLoading = true),
        )
    )
    val generatedMessages = _generatedMessages.asStateFlow()

    /**
     * Intimacy animation events. This file writes the InitialDisplay event and hands the flow to
     * processIntimacyIncrease for increases.
     */
    private val _intimacyEvent = MutableStateFlow(EmitTriggerWithParam<IntimacyEvent>(IntimacyEvent.Idle))
    val intimacyEvent = _intimacyEvent.asStateFlow()

    /**
     * Task list for the intimacy page, written only by loadIntimacyTasks' success callback.
     */
    private val _intimacyTaskConfig = MutableStateFlow<IntimacyTaskConfig?>(null)
    val intimacyTaskConfig = _intimacyTaskConfig.asStateFlow()

    /**
     * Topics loaded at creation and reloaded after a successful saveTopic or when a topic popup
     * asks to update.
     */
    private val _topicList = MutableStateFlow<List<TopicModel>>(emptyList())
    val topicList = _topicList.asStateFlow()

    /**
     * Derived by SelectedTopicFlow from the topic list. handleSSEMessageFailure reads it on code
     * 1107 to choose the VIP topic dialog over the coin path for text sends.
     */
    val shouldShowCoinShortageDialog = SelectedTopicFlow(_topicList)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = false,
        )

    /**
     * Raised by handleSSEMessageFailure on code 1107 for a text send when the topic flow says so;
     * dismissVipTopicCoinShortageDialog lowers it.
     */
    private val _vipTopicCoinShortageVisible = MutableStateFlow(false)
    val vipTopicCoinShortageVisible: StateFlow<Boolean> = _vipTopicCoinShortageVisible.asStateFlow()

    /**
     * Receive-voice option, loaded from the server at creation; internal so the package-level
     * update helper can write it.
     */
    internal val _optionReceiveVoiceMessage = MutableStateFlow<Boolean>(false)
    val optionReceiveVoiceMessage: StateFlow<Boolean> = _optionReceiveVoiceMessage.asStateFlow()

    /**
     * Receive-intimacy-tips option, loaded at creation; internal for the same package-level
     * helper.
     */
    internal val _optionReceiveIntimacy = MutableStateFlow<Boolean>(false)
    val optionReceiveIntimacy: StateFlow<Boolean> = _optionReceiveIntimacy.asStateFlow()

    val coin = userGateway.coinFlow
    val selectedClothesId = dressUpSource.selectedClothesId

    /**
     * Refund offer for the bot's outfit. loadDressUpRefundInfo fills it and refundCheck sets it to
     * null once the refund is claimed.
     */
    private val _dressUpRefundInfo = MutableStateFlow<NetworkDressUpRefundModel?>(null)
    val dressUpRefundInfo: StateFlow<NetworkDressUpRefundModel?> = _dressUpRefundInfo.asStateFlow()

    // Ids of the chat cards whose action is running; their buttons show a spinner.
    internal val _busyCardMessageIds = MutableStateFlow<Set<String>>(emptySet())
    val busyCardMessageIds: StateFlow<Set<String>> = _busyCardMessageIds.asStateFlow()

    /**
     * Null until initRolePlayStories runs; each later trigger value rebuilds the matching pager
     * below.
     */
    private val _refreshFeaturedStory = MutableStateFlow<EmitTrigger?>(null)
    private val _refreshCustomStory = MutableStateFlow<EmitTrigger?>(null)
    /**
     * The filter keeps the pager from starting before the first trigger. Each trigger the state
     * flow emits makes flatMapLatest build a fresh Pager with pages of 20, and cachedIn keeps the
     * loaded pages in viewModelScope across collectors.
     */
    val featuredStories = _refreshFeaturedStory.filter { it != null }
        .flatMapLatest {
            Pager(
                PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
                pagingSourceFactory = FeaturedStoriesPagingSourceFactory(this@ChatDetailVM),
            ).flow
        }.cachedIn(viewModelScope)

    /**
     * Same mechanism for custom stories; refreshCustomRolePlay re-triggers only this pager and
     * leaves the featured one as loaded.
     */
    val customStories = _refreshCustomStory.filter { it != null }
        .flatMapLatest {
            Pager(
                PagingConfig(pageSize = 20, enablePlaceholders = false, initialLoadSize = 20),
                pagingSourceFactory = CustomStoriesFactory(this@ChatDetailVM),
            ).flow
        }.cachedIn(viewModelScope)

    /**
     * Task action requested from the intimacy page, emitted by dispatchTaskAction for the screen
     * to carry out.
     */
    private val _pendingTaskAction = MutableStateFlow(EmitTriggerWithParam<IntimacyActionType?>(null))
    val pendingTaskAction = _pendingTaskAction.asStateFlow()

    /**
     * Voices for a user-created bot, filtered by gender in loadVoiceList and emptied when that
     * load fails.
     */
    private val _voiceList = MutableStateFlow<List<NetworkVoiceModel>>(emptyList())
    val voiceList: StateFlow<List<NetworkVoiceModel>> = _voiceList.asStateFlow()

    /**
     * Voice saved on the server. restoreSelectedVoice copies it back into the selection, and
     * saveSelectedVoice updates it after the save succeeds.
     */
    internal val _usedVoiceId = MutableStateFlow<String?>(null)
    val usedVoiceId: StateFlow<String?> = _usedVoiceId.asStateFlow()

    /**
     * Voice picked in the UI; text2Audio sends nothing while it is null or empty.
     */
    internal val _selectedVoiceId = MutableStateFlow<String?>(null)
    val selectedVoiceId: StateFlow<String?> = _selectedVoiceId.asStateFlow()

    /**
     * True while the voice list loads or a selection is being saved.
     */
    private val _isLoadingVoices = MutableStateFlow(false)
    val isLoadingVoices: StateFlow<Boolean> = _isLoadingVoices.asStateFlow()

    // region feature - report
    val botReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        // Each reasons flow loads when first collected and shows loading until then.
        // WhileSubscribed with no timeout stops sharing as soon as the last collector leaves, and
        // a later collector runs the load again.
        emit(UiState.success(reportRepo.getReportReasons(ReportType.Bot, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    val storyChatReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.StoryChat, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    val chatContentReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.ChatContent, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    val chatImageReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.ChatImage, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    val chatVideoImageReportReasonsState: StateFlow<UiState<List<ReportReason>>> = flow {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.ChatVideoImage, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /**
     * Counter whose every change reruns the audio reasons load; transform emits a success for each
     * value, including the initial 0.
     */
    private val chatAudioReportReasonsReload = MutableStateFlow(0)
    val chatAudioReportReasonsState: StateFlow<UiState<List<ReportReason>>> = chatAudioReportReasonsReload.transform {
        emit(UiState.success(reportRepo.getReportReasons(ReportType.AudioChat, Locale.getDefault())))
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), UiState.loading())

    /** Fetches the audio chat reasons again; the repo serves them from its cache once loaded. */
    fun loadChatAudioReportReasons() {
        // Incrementing always produces a new value, so the state flow emits and the transform
        // loads again while there is a collector.
        chatAudioReportReasonsReload.update { it + 1 }
    }
    // endregion

    private val _showVoiceFeedbackPopup = MutableStateFlow(false)
    val showVoiceFeedbackPopup = _showVoiceFeedbackPopup.asStateFlow()

    internal val _inputText = MutableStateFlow(TextFieldValue())
    val inputText = _inputText.asStateFlow()

    /**
     * Recommended text placed in the input for editing. sendMessage compares it with the text
     * actually sent to decide whether the user changed it.
     */
    private val _lastEditRecommendText = MutableStateFlow<String?>(null)

    /** Whether currently in Onboarding mode. */
    var isOnboardingMode: Boolean = false
        /**
         * True only between setEnterOnboarding and either a missing script or
         * onOnboardingFinished. Most tracking methods, the ad gate and the popup checks skip while
         * it is true.
         */
        private set

    /**
     * Derived from storyId on each read, so it follows the latest entry.
     */
    val isStoryMode: Boolean
        get() = !storyId.isNullOrEmpty()
    /**
     * Consumed once by startChatSession, which passes it to trackChatStart and then clears it, so
     * a later session in this VM starts without it.
     */
    var clickId: String? = null

    /**
     * Parent dialogue of a story; regenerate requests send it only in story mode.
     */
    var mainDialogueId: String? = null
        private set

    /** Source of Chat entry. */
    var from: String? = null
    /**
     * Assigned from outside this file. sendMessage reads it outside onboarding, and onCleared
     * closes it. chatLimitAdOwnerKey is the key under which ChatLimitAdTestMode records each
     * ad-round message.
     */
    internal var chatLimitAdController: ChatLimitAdController? = null
    internal var chatLimitAdOwnerKey: String? = null

    /**
     * Backing value of onEnterDialogError; the property setter writes it together with the copy in
     * DialogSource.
     */
    private var onEnterDialogErrorValue: (Throwable) -> Unit = {}

    /**
     * Current analytics chat session: a random event id bound to one dialogue. startChatSession
     * keeps it when the same dialogue is entered again, and endChatSession clears both fields.
     */
    private var chatSessionDialogueId: String? = null
    private var chatEventId: String? = null
    /**
     * Loop that sends a listen event every minute for the live session; it is cancelled when the
     * session changes or ends.
     */
    private var chatListenJob: Job? = null
    /**
     * Deferred refresh. It is set when a refresh is asked for while a reply streams, and consumed
     * by tryRefreshHistoryList when the stream ends or fails.
     */
    private var shouldRefreshWhenStreamEnd: Boolean = false

    private val _isPlayingFirstEnterAnimation: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Counts sends; every fifth send triggers a user-info sync and resets it to 0.
     */
    private var messageSendCount = 0

    // In-memory session id of the live (most recent) regenerate batch. Only
    // the newest batch is tracked; earlier sessions are reported abandoned when superseded.
    private var pendingBattleSessionId: String? = null
    // Remote id of the message that owns the currently tracked (newest) regenerate batch.
    private var pendingBattleMessageId: String? = null

    /**
     * Message the last moment generation started from; continueGenerateMoment reuses it after the
     * first-time dialog is confirmed.
     */
    private var _momentGenerateMessageId: String? = null

    /**
     * Only one countdown runs: each new load or debug start cancels this job before starting
     * another.
     */
    private var freeLimitCountDownJob: Job? = null

    /**
     * Set by onChatLimitSkip and consumed on the next resume, which stores today's unlock day.
     */
    private var pendingChatLimitSkip = false

    /**
     * Last value passed to setChatAdLimitFallback; a repeated call with the same value returns
     * without doing anything.
     */
    private var chatAdLimitFallback: Boolean = false

    /**
     * Message id the current suggestions were generated for. getGeneratedMessage skips a new
     * request for the same id unless every suggestion is still a loading placeholder.
     */
    private var lastGenerateMessageId: String? = null

    /**
     * Action to retry after a coin-shortage detour. The prepare methods set it,
     * retryPendingCoinShortageUnlockAfterIaa replays it, and it is cleared when the replay
     * finishes or when no prompt can be shown.
     */
    private var pendingCoinShortageIaaAction: ChatCoinShortageIaaAction? = null

    /**
     * restorePendingIntimacyEvent re-emits this event once and clears it.
     */
    private var pendingIntimacyEvent: IntimacyEvent? = null
    /**
     * Action to deliver once the user is VIP. addTopicSelectPopup sets it for non-VIP users,
     * dismissing that popup clears it, and consumePendingVipActionIfVip delivers it on resume.
     */
    private var pendingVipAction: VipPendingAction? = null

    /**
     * Set with each prepared action; the next resume consumes it, so a prompt appears at most once
     * per prepare.
     */
    private var waitingForCoinShortagePurchaseReturn = false

    /**
     * Image remembered while the onboarding unlock dialog is open; dismissing the dialog unlocks
     * it.
     */
    private var pendingOnboardingImageUnlockId: String? = null

    /**
     * Auto-hide timer for the voice feedback popup. Null means no timer is running, which
     * resumeVoiceFeedbackTimer checks before starting one.
     */
    private var voiceFeedbackJob: Job? = null

    init {
        // Load-more: snapshotFlow reads the first visible item's index from the layout, or
        // firstVisibleItemIndex when nothing is laid out. debounce waits for 250 ms without
        // change, and the index is then passed to LoadMoreFlow and collected by LoadMoreTrigger
        // with this VM.
        viewModelScope.launch {
            snapshotFlow {
                scrollState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
                    ?: scrollState.firstVisibleItemIndex
            }.map { it }.debounce(250L).let(::LoadMoreFlow).collect(LoadMoreTrigger(this@ChatDetailVM))
        }
        // Each dialogue detail sets the voice in use, its greeting and a user bot's voice list.
        viewModelScope.launch { dialogue.collect(DialogDetailCollector(this@ChatDetailVM)) }
        // Pictures and voice messages that arrive without their media get it made.
        viewModelScope.launch { mergedChatHistory.collect(HistoryListCollector(this@ChatDetailVM)) }
        // Topics and the three server options are fetched once per VM, whichever dialogue is
        // entered later.
        getTopicList()
        loadOptionRevealChatMessage()
        loadOptionReceiveVoiceMessage()
        loadOptionReceiveIntimacy()
        // After each history refresh, a non-empty history jumps to the bottom at once, marked as
        // the initial event on the first load; an empty history gets an animated scroll after 500
        // ms.
        dialogHistorySource.afterRefresh = { isEmptyDialogHistory ->
            if (!isEmptyDialogHistory) {
                scrollToBottomInstant(
                    isInitialEvent = dialogHistorySource.isInitialLoad
                )
            } else {
                scrollToBottom(500.milliseconds)
            }
        }
    }

    fun loadPhotoUnlockCoin() {
        // Loaded and Loading return early, while NotLoaded and Failed fall through, so calling
        // again after a failure retries the fetch.
        when (_photoUnlockCoinState.value) {
            is PhotoUnlockCoinState.Loaded,
            PhotoUnlockCoinState.Loading -> return
            else -> Unit
        }

        // Loading is set before launching, so a second call made before the coroutine runs also
        // returns early.
        _photoUnlockCoinState.value = PhotoUnlockCoinState.Loading
        viewModelScope.launch {
            // Wall-clock duration of the count request, reported with the result so slow loads
            // show in tracking.
            val start = System.currentTimeMillis()
            val result = unlockActionGateway.loadUnlockActionCount(CoinChannel.UNLOCK_SELFIE)
            val duration = System.currentTimeMillis() - start

            // Without a server count, the configured channel cost is used and marked as fallback.
            val state = result.fold(
                onSuccess = { count ->
                    if (count != null) {
                        PhotoUnlockCoinState.Loaded(count.count, isFallbackConfig = false)
                    } else {
                        PhotoUnlockCoinState.Loaded(
                            coinGateway.getCoinsRequiredForChannel(CoinChannel.UNLOCK_SELFIE),
                            isFallbackConfig = true,
                        )
                    }
                },
                onFailure = { PhotoUnlockCoinState.Failed })
            _photoUnlockCoinState.value = state

            // isSuccess reflects the request alone: a success with a null count still counts as
            // loaded, with the fallback mark. E.g. count null gives Loaded with the configured
            // cost and isFallbackConfig true, tracked as "loaded" with is_fallback_config true.
            val isSuccess = result.isSuccess
            val isFallback = (state as? PhotoUnlockCoinState.Loaded)
                ?.isFallbackConfig ?: false
            // The URL and channel in this event are fixed strings, so the event describes only the
            // selfie count request.
            trackUrlLoaded(
                url = "/user/v3/coin-channel-count",
                isSuccess = isSuccess,
                durationMs = duration,
                isFallbackConfig = isFallback,
            )
        }
    }

    /**
     * Sends one UrlLoaded event to a single tracker destination, with the current botId and the
     * channel fixed to "UNLOCK_SELFIE".
     */
    private fun trackUrlLoaded(
        url: String,
        isSuccess: Boolean,
        durationMs: Long,
        isFallbackConfig: Boolean,
    ) {
        tracker.track(
            Event.UrlLoaded,
            mapOf(
                "url" to url,
                "result" to if (isSuccess) "loaded" else "failed",
                "duration_ms" to durationMs,
                "is_fallback_config" to isFallbackConfig,
                "bot_id" to botId,
                "channel" to "UNLOCK_SELFIE",
            ),
            setOf(TrackerDestination.VolcEngine),
        )
    }

    /**
     * Percent through the current grade in integer math: (score - start) * 100 / (end - start).
     * E.g. start 100, end 300, score 150 gives 50 * 100 / 200 = 25. An open-ended top grade (end
     * null) counts as 100 and a null grade as 0.
     */
    private fun calculateIntimacyProgress(grade: IntimacyGrade?, score: Int): Int = grade?.let {
        val start = it.scoreStart
        val end = it.scoreEnd
        if (end != null) {
            (score - start) * 100 / (end - start)
        } else {
            100
        }
    } ?: 0

    // Switches the chat list between full height and 0.67 of it; onboarding always keeps it full.
    fun toggleChatListHeight(forceOpen: Boolean = false, forceClose: Boolean = false) {
        // Nothing changes unless the reveal option is on and the user has sent at least one
        // message.
        if (optionRevealChatMessage.value && !notSendAnyMessage.value) {
            if (isOnboardingMode) {
                _heightFriction.value = 1f
                return
            }
            // forceOpen always gives 1. Otherwise forceClose or a list already at 1 gives 0.67,
            // and anything else gives 1. E.g. at 0.67 with no flags the result is 1; at 1 with no
            // flags it is 0.67.
            _heightFriction.value =
                if (!forceOpen && (forceClose || _heightFriction.value == 1f)) 0.67f else 1f
        }
    }

    /**
     * Enters a normal or story chat. Ids are stored at once, then one coroutine enters the
     * dialogue, starts the analytics session, queues popups, loads the detail into the history
     * source, loads intimacy, gifts, outfits and the draft, and checks whether sending is allowed.
     */
    fun setEnterDialogue(
        botId: String, dialogueId: String?, storyId: String?, mainDialogueId: String?, isCreate: Boolean,
        overrideAvatar: String? = null,
        context: android.content.Context,
        replayFirstEnterAnimation: Boolean = true
    ) {
        // Ids are written before launching, so calls made while entry runs already see the new
        // bot, story and main dialogue.
        this.botId = botId
        this.storyId = storyId
        this.mainDialogueId = mainDialogueId
        // Must follow the storyId write, since it picks the page path from the new value.
        restoreCurrentName()
        isEnteringDialogue.value = true
        viewModelScope.launch {
            try {
                // enterDialogue may return null; the dialogueId passed in is then used on its own
                // and the detail-dependent setup below is skipped.
                val dialog = dialogSource.enterDialogue(botId, dialogueId, storyId, isCreate, from)
                dialogSource.loadBotUnlockBannerList(botId)

                // Prefers the id the server returned unless it is empty. E.g. server "" with
                // passed "d1" gives "d1"; server "d2" with passed null gives "d2".
                val targetDialogueId = dialog?.dialogueId?.takeIf { it.isNotEmpty() } ?: dialogueId

                if (targetDialogueId != null) {
                    // The onboarding chat gets no analytics session; one starts when the chat is
                    // re-entered as a normal dialogue.
                    if (!isOnboardingMode) {
                        startChatSession(targetDialogueId, this@ChatDetailVM.botId)
                    }

                    // The callbacks are passed as they are right now, so the popups use whatever
                    // the screen has assigned by this point.
                    checkAndAddPopups(targetDialogueId, onUnlockVip, onCoinClick)

                    if (dialog != null) {
                        // A non-empty override wins over the dialogue avatar; an empty string
                        // counts as no override.
                        _avatarUrl.value = overrideAvatar.takeUnless { it.isNullOrEmpty() } ?: dialog.avatar
                        _memoryEnabled.value = dialog.memoryEnabled

                        // Intimacy UI is shown only when the dialogue carries a grade, and tasks
                        // and scores are loaded only then.
                        val hasIntimacy = (dialog.intimacyGrade != null)
                        _intimacyFreeze.value = dialog.freeze
                        _hasIntimacy.value = hasIntimacy

                        if (hasIntimacy) {
                            loadIntimacyData()
                            loadIntimacyTasks()
                        }

                        // The animation plays only on a server-marked first enter when the caller
                        // allows replay; onOnboardingFinished passes false so the guide chat does
                        // not animate again.
                        val shouldPlayFirstEnterAnimation =
                            dialog.isFirstEnter && replayFirstEnterAnimation
                        dialogHistorySource.setDialogueId(
                            dialogueId = targetDialogueId,
                            storyId = storyId,
                            firstEnter = shouldPlayFirstEnterAnimation,
                        )
                        // The copied detail carries the adjusted first-enter flag, so the history
                        // source sees the same decision that setDialogueId received.
                        dialogHistorySource.setDefaultChatInfo(
                            dialogue = dialog.copy(isFirstEnter = shouldPlayFirstEnterAnimation),
                            chatHintText = context.getString(R.string.chat_notice_ai),
                        )
                        if (shouldPlayFirstEnterAnimation) {
                            dialogHistorySource.playFirstEnterHistoryAnimation()
                        }
                        // Moment state comes from the detail: the last message a moment image was
                        // made from, and whether one can be made now.
                        dialogHistorySource.setLastGenMomentMessageId(dialog.lastGenMomentMessageId)
                        dialogHistorySource.setCanGenMomentImage(dialog.canGenImageWithContext)

                        loadGeneratedPanelState()
                        loadIntimacyGifts()
                        loadDressUpData()

                        // The first-show event follows the server flag alone, even when the
                        // animation was suppressed by the caller.
                        if (dialog.isFirstEnter) {
                            appTracker.trackEvent(
                                ApiEvent.DialogueFirstShow,
                                ApiTrackType.Expose,
                                emptyMap(),
                                "click_source" to from
                            )
                        }
                    }

                    // Runs after the id is known, because the cached draft is keyed by user and
                    // dialogue id.
                    loadCachedInputText()

                    // Onboarding uses loadIsAllowChat, which also raises the free-limit state on
                    // refusal. Normal chats call isAllowChat only to refresh the regenerate batch
                    // size and ignore its answer.
                    if (isOnboardingMode) {
                        loadIsAllowChat()
                    } else {
                        isAllowChat()
                    }
                }

                // Outside the id check: in onboarding mode with an active limited-offer countdown,
                // the free-limit countdown is loaded as well.
                if (isOnboardingMode && countdownState.value is CountdownState.Active) {
                    loadSendMessageCountDown()
                }
            } finally {
                // Cleared in finally, so a failed or cancelled entry does not leave
                // chatAdReplyInProgress stuck on true.
                isEnteringDialogue.value = false
            }
        }
    }


    /** Starts one chat session and one listen timer tied to the dialogue id, closing any previous session first. */
    private fun startChatSession(dialogueId: String, botId: String) {
        // Without both ids there is nothing to report against, so no session starts.
        if (dialogueId.isEmpty() || botId.isEmpty()) return
        // The same dialogue with a live session keeps that session, so re-entering does not
        // restart the listen count.
        if (chatEventId != null && chatSessionDialogueId == dialogueId) return

        // A session for another dialogue is closed and its timer cancelled before the new one
        // opens, so at most one listen loop runs.
        val previousId = chatEventId
        if (previousId != null)
            appTracker.fireTrackChatClose(previousId, chatSessionDialogueId.orEmpty(), this.botId)
        chatListenJob?.cancel()

        // A fresh random id ties the start, listen and close events of this session together.
        val eventId = UUID.randomUUID().toString()
        chatEventId = eventId
        chatSessionDialogueId = dialogueId
        // The click id is read and cleared before launching, so only this session's start event
        // carries it.
        val consumedClickId = clickId
        clickId = null

        viewModelScope.launch {
            appTracker.trackChatStart(
                chatEventId = eventId,
                dialogueId = dialogueId,
                botId = botId,
                entrySource = from,
                clickId = consumedClickId
            )
        }

        // Ticks every minute until cancelled by the next session, endChatSession or clearing of
        // the VM; the first tick comes one minute after the start.
        chatListenJob = viewModelScope.launch {
            while (true) {
                delay(1.minutes)
                appTracker.trackChatListen(
                    chatEventId = eventId,
                    dialogueId = dialogueId,
                    botId = botId
                )
            }
        }
    }


    /** Stops the active chat-session listen timer, clears the session identifiers and reports the close. */
    private fun endChatSession() {
        // Returns when no session is live, so a second call sends no second close event.
        val eventId = chatEventId ?: return
        val dialogueId = chatSessionDialogueId.orEmpty()
        val sessionBotId = this.botId

        chatListenJob?.cancel()
        chatListenJob = null
        chatEventId = null
        chatSessionDialogueId = null

        appTracker.fireTrackChatClose(
            chatEventId = eventId,
            dialogueId = dialogueId,
            botId = sessionBotId
        )
    }

    /**
     * Runs once when the VM is discarded: it settles the regenerate battle, closes the analytics
     * session and releases the ad controller before calling super.
     */
    override fun onCleared() {
        // If user navigates away mid battle, emit terminal `Abandoned`.
        val sessionId = pendingBattleSessionId
        // An unfinished batch is reported as Abandoned(ExitSession) only when its message id is
        // known; both ids are cleared in either case.
        if (sessionId != null) {
            val messageId = pendingBattleMessageId
            if (messageId != null) {
                regenerateBattleRepo.report(
                    RegenerateBattleEvent.Abandoned(sessionId, AbandonReason.ExitSession),
                    battleContext(messageId)
                )
            }
            pendingBattleSessionId = null
            pendingBattleMessageId = null
        }
        // Closes the analytics session while botId and the session ids are still set.
        endChatSession()
        chatLimitAdController?.close()
        chatLimitAdController = null
        chatLimitAdOwnerKey = null
        super.onCleared()
    }

    /**
     * Asks isAllowChat; on refusal with showLegacyLimit it raises the free-limit flags and loads
     * the countdown. sendMessage passes false when an ad controller gates the send, so the ad flow
     * replaces the legacy limit UI.
     */
    internal suspend fun loadIsAllowChat(showLegacyLimit: Boolean = true): Boolean {
        val allow = isAllowChat().also {
            if (!it && showLegacyLimit) {
                _isReachFreeLimit.value = true
                _needShowFreeLimitCountDown.value = true
                loadSendMessageCountDown()
            }
        }
        return allow
    }

    /**
     * Starts the same bot and story over in a new dialogue.
     */
    fun restartDialogue(context: Context) {
        // Clears both sources and the sent flag, then enters with no dialogue id and isCreate
        // true. from becomes "restart" before entry, so the session start and first-show tracking
        // carry it.
        dialogSource.restartDialogue()
        from = "restart"
        dialogHistorySource.restartDialogue()
        dialogHistorySource.setIsSendingMessage(false)
        _sentMessage.value = false
        setEnterDialogue(
            botId,
            dialogueId = null,
            storyId = storyId,
            mainDialogueId = mainDialogueId,
            isCreate = true,
            overrideAvatar = _avatarUrl.value,
            context = context,
            replayFirstEnterAnimation = true
        )
    }

    /**
     * Returns the Job so onChatScreenResume can join it. While a reply is awaited, the refresh is
     * postponed by setting the flag instead of racing the stream.
     */
    fun pendingRefreshHistoryList() = viewModelScope.launch {
        if (_waitingResponse.value) {
            shouldRefreshWhenStreamEnd = true
            return@launch
        }

        dialogHistorySource.smartRefresh()

        // Clearing after a direct refresh drops any postponed request, since this refresh already
        // covers it.
        shouldRefreshWhenStreamEnd = false
    }

    /**
     * Runs the postponed refresh at most once: the flag is cleared before launching, so
     * back-to-back calls from several SSE callbacks refresh only once.
     */
    fun tryRefreshHistoryList() {
        if (shouldRefreshWhenStreamEnd) {
            shouldRefreshWhenStreamEnd = false
            viewModelScope.launch {
                dialogHistorySource.smartRefresh()
            }
        }
    }

    /**
     * Fetches the balance and stores it through UserGateway; coin collects the stored value.
     */
    fun loadCoins() {
        viewModelScope.launch {
            userGateway.queryAndSaveCoin()
        }
    }

    /**
     * Forces a refresh at the next tryRefreshHistoryList, even when no reply is streaming.
     */
    fun setShouldRefreshWhenStreamEnd() {
        shouldRefreshWhenStreamEnd = true
    }

    /**
     * Each call adds one to the count that filteredChatAbilities receives.
     */
    fun addAdditionalRolePlayCount() {
        _additionalRolePlayCount.value += 1
    }

    /**
     * Re-checks sending after a purchase; the discount offer is dropped only if sending is now
     * allowed. The legacy limit is on, so a user who is still refused gets the countdown again.
     */
    fun refreshAfterPurchaseSuccess() {
        viewModelScope.launch {
            val isAllow = loadIsAllowChat()
            if (isAllow) {
                _discountGood.value = null
            }
        }
    }

    /**
     * Any route is accepted, null included; currentScreenshotParams reads it later.
     */
    fun updateScreenshotRoute(route: ChatDetailRoute?) {
        _screenshotRoute.value = route
    }

    fun clearCoinShortageIaaPrompt() {
        _coinShortageIaaPrompt.value = null
    }
    /**
     * Writes a media result into a history item through DialogHistorySource, falling back to a
     * full refresh.
     */
    private fun updateMediaById(
        messageId: String,
        remoteId: String? = null,
        message: String,
        mediaUrl: String,
        isImgUnlock: Boolean?,
        status: Boolean = true, mediaType: ContentType = ContentType.Image,
    ) {
        // When the source finds no item to update and returns false, the whole history is
        // refreshed instead, postponed if a reply is streaming.
        if (!dialogHistorySource.updateMediaById(messageId, remoteId, message, mediaUrl, isImgUnlock, status, mediaType)) {
            pendingRefreshHistoryList()
        }
    }

    /**
     * Context for battle events; dialogueId and botId are read when each event is built, not when
     * the batch started.
     */
    private fun battleContext(messageId: String): RegenerateBattleRepository.Context {
        return RegenerateBattleRepository.Context(
            dialogueId = dialogueId.value,
            messageId = messageId,
            botId = botId
        )
    }

    /**
     * Reports which candidate of the tracked batch the user kept, right before the next send.
     */
    private fun reportCandidateAdoptedIfPending() {
        val sessionId = pendingBattleSessionId ?: return
        val messageId = pendingBattleMessageId ?: return
        val text = dialogHistorySource.findLocalOverrideText(messageId) ?: return
        // Only candidates from the tracked batch count; with none, the method returns and the
        // session stays pending.
        val candidate = text.regenerateHistory
            .filterIsInstance<RegenerateText.Result>()
            .filter { it.regenerateSessionId == sessionId }
        if (candidate.isEmpty()) {
            return
        }
        // The adopted candidate is the version the carousel shows if it belongs to this batch,
        // otherwise the batch's first candidate. E.g. selected index on an older session's result
        // reports the current batch's first candidate. A missing batch index reports position 0.
        val selectedIndex = dialogHistorySource.getSelectedRegenerateIndex(messageId) ?: text.localIndex
        val selected = (text.regenerateHistory.getOrNull(selectedIndex) as? RegenerateText.Result)
            ?.takeIf { it.regenerateSessionId == sessionId }
            ?: candidate.first()
        regenerateBattleRepo.report(
            RegenerateBattleEvent.CandidateAdopted(
                regenerateSessionId = sessionId,
                adoptedCandidateId = selected.remoteId,
                adoptedModelId = selected.modelId,
                adoptedPosition = selected.sessionBatchIndex ?: 0
            ),
            battleContext(messageId)
        )
        // Cleared after the report, so one batch is adopted at most once and later sends report
        // nothing until a new batch starts.
        pendingBattleSessionId = null
        pendingBattleMessageId = null
    }

    /**
     * Marks a candidate as read and reports its exposure.
     */
    fun markCandidateExposed(messageId: String, candidateRemoteId: String, exposureDurationMs: Long) {
        // The event is built inside the history update and reported after it, only for an unread
        // candidate that has a session and a batch index. A second exposure finds isRead true and
        // reports nothing.
        var event: RegenerateBattleEvent.CandidateExposed? = null
        dialogHistorySource.updateRegenerateHistory(messageId) { history ->
            history.map { element ->
                if (
                    element is RegenerateText.Result &&
                    element.remoteId == candidateRemoteId &&
                    !element.isRead &&
                    element.regenerateSessionId != null &&
                    element.sessionBatchIndex != null
                ) {
                    event = RegenerateBattleEvent.CandidateExposed(
                        regenerateSessionId = element.regenerateSessionId,
                        candidateId = element.remoteId,
                        sessionBatchIndex = element.sessionBatchIndex,
                        modelId = element.modelId,
                        exposureDurationMs = exposureDurationMs
                    )
                    // The first exposure time stays once set, and the duration is added to any
                    // stored total. E.g. stored 1200 ms plus a new 800 ms gives 2000 ms.
                    element.copy(
                        isRead = true,
                        firstExposedAt = element.firstExposedAt
                            ?: Clock.System.now().toEpochMilliseconds(),
                        exposureDurationMs = element.exposureDurationMs + exposureDurationMs
                    )
                } else {
                    element
                }
            }
        }
        event?.let { regenerateBattleRepo.report(it, battleContext(messageId)) }
    }

    /**
     * Logs and tracks the click, then opens the member page through onUnlockVip with the
     * NSFW_UNLOCK entry and source "nsfw_blur".
     */
    fun onNsfwUnlockRequested(messageId: String) {
        AppLogger.i("ChatDetailVM") { "NSFW unlock click, route to member page, messageId=$messageId" }
        trackNsfwBlurEvent(Event.NsfwBlurClick, messageId)
        onUnlockVip.invoke(MemberEntryType.NSFW_UNLOCK, false, "nsfw_blur")
    }

    /**
     * Reports a blur view for a server message at most once per VM.
     */
    fun onNsfwBlurShown(messageId: String) {
        if (messageId.isEmpty()) {
            return
        }
        // Local ids are skipped; only server message ids are reported.
        if (!messageId.isServerMessageId()) {
            return
        }
        if (!reportedNsfwBlurViewIds.add(messageId)) {
            return // 已上报过，跳过
        }
        trackNsfwBlurEvent(Event.NsfwBlurView, messageId)
    }

    /**
     * Looks the message up by remote or local id to read its blur guide key; an unknown or
     * non-text message reports an empty key.
     */
    private fun trackNsfwBlurEvent(event: Event, messageId: String) {
        viewModelScope.launch {
            val history = mergedChatHistory.value
            val textMessage = history.firstOrNull {
                it.remoteId == messageId || it.id == messageId
            } as? ItemChatHistoryModel.Text
            val teaserK = textMessage?.nsfwBlurGuideKey ?: ""
            // Gender becomes "female", "male" or "non", and an empty string when no dialogue is
            // loaded.
            val roleGender = when (dialogue.value?.botGender) {
                BotGender.FEMALE -> "female"
                BotGender.MALE -> "male"
                BotGender.NON_BINARY -> "non"
                null -> ""
            }
            tracker.track(
                event,
                mapOf(
                    "teaser_key" to teaserK,
                    "role_gender" to roleGender,
                    "bot_id" to botId,
                    "message_id" to messageId
                )
            )
        }
    }

    /**
     * Asks the server whether the user may send, and updates the regenerate batch size on the way.
     */
    private suspend fun isAllowChat(): Boolean {
        // A failed check becomes null and is treated as allowed, so a network error does not block
        // sending.
        val res = runCatching { ApiService.getInstance().isAllowSend().getDataAssertNoErrors() }
            .getOrNull()
        val user = userGateway.getUserInfo()
        // Non-VIP users at UserLevel.A get batch size 0 whatever the server says; others take the
        // server's batchSize, and a failed check leaves the previous size.
        if (user?.userLevel == UserLevel.A && !user.isVip) {
            _regenerateBatchSize.value = 0
        } else if (res != null) {
            _regenerateBatchSize.value = res.batchSize
        }
        return res == null || res.allowSend
    }

    /**
     * Sets the trigger message's generating and waiting flags. For moment images it also raises
     * the source-wide moment flag, which text2Image lowers on both success and failure.
     */
    private fun uploadImageIsGenerating(
        messageId: String,
        isGen: Boolean = false,
        isWaitingResponse: Boolean = true,
        withContext: Boolean = false
    ) {
        dialogHistorySource.uploadLocalIsGen(messageId, isGen)
        dialogHistorySource.updateMediaById(messageId) { current ->
            current.copy(isWaitingResponse = isWaitingResponse)
        }
        if (withContext) dialogHistorySource.setIsGeneratingMomentImage(true)
    }

    /**
     * Built from the current route, whether a popup shows, and the keys of visible list items, so
     * the result describes the screen at the moment of the call.
     */
    fun currentScreenshotParams(): ScreenshotTrackParams? {
        val route = _screenshotRoute.value
        return chatScreenshotParams(
            route = route,
            isOnboarding = isOnboardingMode,
            hasPopup = currentPopup.value != null,
            botId = botId,
            dialogueId = dialogueId.value,
            isRoleplay = !storyId.isNullOrEmpty(),
            visibleMessageKeys = scrollState.layoutInfo.visibleItemsInfo.map { it.key },
            chatHistory = mergedChatHistory.value
        )
    }

    /**
     * Generates an image from messageId and writes it into the trigger placeholder.
     */
    internal suspend fun text2Image(messageId: String, triggerMessageId: String, isFifthRoundBotAutoSendPhoto: Boolean, withContext: Boolean = false) {
        val dialogueId = dialogueId.value
        // 设置具体的消息ID为生成图片状态
        uploadImageIsGenerating(triggerMessageId, false, false, withContext)
        
        // The request names messageId, while results are written to triggerMessageId, the
        // placeholder already in the history.
        runCatching {
            ApiService.getInstance().text2Image(
                Text2ImageRequest(dialogueId, messageId, isFifthRoundBotAutoSendPhoto, withContext)
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess { resModel ->
                updateMediaById(
                    triggerMessageId,
                    resModel.messageId,
                    resModel.text,
                    resModel.imageUrl.orEmpty(),
                    resModel.isImgUnlock,
                    resModel.status,
                    ContentType.Image
                )
                // The new image is flagged to play its animation once; markImageAnimationAsPlayed
                // clears the flag.
                dialogHistorySource.updateImagePlayAnimation(triggerMessageId, true)
                
                // 只有在时刻生图逻辑才更新状态
                if (withContext) {
                    dialogHistorySource.setLastGenMomentMessageId(messageId)
                    dialogHistorySource.setIsGeneratingMomentImage(false)
                }
                
                // Handle intimacy score from addIntimacyScore field
                resModel.addIntimacyScore?.let { handleIntimacy(it) }
            }.onFailure { throwable ->
                dialogHistorySource.removeChatById(triggerMessageId)
                // Check if it's a 1107 error and handle coin usage
                dialogHistorySource.setIsGeneratingMomentImage(false)
                // Code 1107 on a moment image also prepares a moment retry for after purchase;
                // every 1107 calls onCoinUsedUp with "photo_btn" and "photo". Other failures only
                // remove the placeholder.
                if (throwable is ApiException && throwable.code == "1107") {
                    if (withContext) {
                        prepareGenerateMomentImageCoinShortageIaaAfterPurchase(refMessageId = messageId)
                    }
                    onCoinUsedUp.invoke("photo_btn", "photo")
                }
            }
    }

    /**
     * Unlocks a video for a message and reports the result through callback.
     */
    suspend fun image2Video(
        messageId: String, mediaId: String?, callback: ApiCallback<NetworkUnlockVideoModel>
    ) {

        // 设置消息为加载中状态
        dialogHistorySource.updateMediaLoadingById(messageId, true)

        // The !! turns a null payload into a failure, which the onFailure branch handles.
        runCatching {
            ApiService.getInstance().unlockVideo(messageId).getDataAssertNoErrors()!!
        }.onSuccess {
                // 更新消息状态和视频URL
                updateMediaById(
                    messageId,
                    message = "",
                    mediaUrl = it.videoUrl.orEmpty(),
                    isImgUnlock = null,
                    mediaType = ContentType.Video
                )

                // 记录本地解锁的视频
                if (mediaId != null) dialogHistorySource.addLocalUnlockedImage(mediaId)

                // The callback runs before the coin query, so the caller hears of success without
                // waiting for the balance refresh.
                callback.onSuccess(it)
                // 刷新用户金币数据
                userGateway.queryAndSaveCoin()
                
                // Handle intimacy score from addIntimacyScore field
                it.addIntimacyScore?.let { handleIntimacy(it) }
            }.onFailure { error ->
                // 取消加载状态
                dialogHistorySource.updateMediaLoadingById(messageId, false)
                callback.onError(error)
            }

    }

    /**
     * Converts text to audio with the selected voice and fills the loading voice message.
     */
    internal suspend fun text2Audio(messageId: String, text: String) {
        // 使用外部传入的voiceId，如果为空则不发送请求
        val voiceId = _selectedVoiceId.value
        if (voiceId.isNullOrEmpty()) {
            AppLogger.e(TAG) { "text2Audio failed: voiceId is null or empty" }
            return
        }
        // A failed conversion removes the loading voice message; code 1107 also calls
        // onCoinUsedUp, here with two nulls.
        runCatching {
            ApiService.getInstance().text2Audio(Text2AudioRequest(voiceId, text)).getDataAssertNoErrors()!!
        }.onSuccess { url ->
                // 更新现有的语音消息（Loading状态）为实际的语音URL
                updateAudioById(messageId, url)
            }.onFailure { throwable ->
                // Handle failure case - log and remove the message
                AppLogger.e(TAG, throwable) { "text2Audio failed for messageId: $messageId" }
                dialogHistorySource.removeChatById(messageId)
                if (throwable is ApiException && throwable.code == "1107") {
                    onCoinUsedUp.invoke(null, null)
                }
            }
    }

    /**
     * 根据消息ID更新音频URL
     * 
     * 功能说明：
     * 1. 查找包含指定消息ID的消息聊天项
     * 2. 更新语音消息的音频URL
     * 3. 如果找不到目标消息，则刷新历史对话
     * 
     * @param chatId 消息聊天ID
     * @param url 音频URL
     */
    private fun updateAudioById(chatId: String, url: String) {
        // 先尝试在会话中更新
        if (!dialogHistorySource.updateAudioById(chatId, url)) {
            // 更新失败时，刷新历史对话
            pendingRefreshHistoryList()
        }
    }

    /**
     * Update audio duration for a chat history item
     * 更新聊天历史消息的音频时长
     */
    internal suspend fun updateAudioDurationById(messageId: String, audioUrl: String) {
        // Only update audio duration for received messages and valid audio URLs
        // Local messages already have duration set from recording
        if (!AudioDurationUtil.isValidAudioUrl(audioUrl) || dialogHistorySource.messageInLocalAudio(messageId)) return
        
        // Reads the duration from the audio at the URL, using the application context.
        val duration = AudioDurationUtil.getAudioDuration(getApplication(), audioUrl)
        // Only a positive duration is stored; a result of 0 or less leaves the item unchanged.
        if (duration > 0) {
            dialogHistorySource.updateAudioDuration(messageId, duration.toInt())
        }
    }

    /**
     * 标记图片动画已播放，设置正向动画状态为false
     */
    fun markImageAnimationAsPlayed(messageId: String) {
        dialogHistorySource.updateImagePlayAnimation(messageId, false)
    }

    /**
     * 标记图片hint动画已播放，设置hint动画状态为false
     */
    fun markImageHintAnimationAsPlayed(messageId: String) {
        viewModelScope.launch {
            dialogHistorySource.updateImageHintPlayAnimation(messageId)
        }
    }

    /**
     * 判断消息是否应该生成图片
     * @param chatHistory 聊天历史消息项
     * @return 是否应该生成图片
     */
    private fun shouldGenerateImage(chatHistory: ItemChatHistoryModel): Boolean {
        // 时刻图片，或非本地发送的普通图片
        return chatHistory is ItemChatHistoryModel.Image && 
               chatHistory.isGenImg && 
               chatHistory.imgContent?.url.isNullOrEmpty() &&
               (!chatHistory.isLocalMessage() && !chatHistory.isMomentImage || chatHistory.isMomentImage)
    }

    /**
     * 处理图片生成逻辑
     * @param chatHistory 聊天历史消息项
     */
    private fun handleImageGenerationForChatHistory(chatHistory: ItemChatHistoryModel) {
        // Each qualifying item starts its own coroutine, so images in one list generate in
        // parallel.
        if (shouldGenerateImage(chatHistory)) {
            viewModelScope.launch {
                handleImageGeneration(chatHistory)
            }
        }
    }

    fun clearErrorMessage() {
        _toastMessage.value = EmitTriggerWithParam(null)
    }

    /**
     * Every image in the list, by remote id, is flagged to play its animation.
     */
    private fun handleImageType(chatHistories: List<ItemChatHistoryModel>) {
        chatHistories
            .forEach { chatHistory ->
                (chatHistory as? ItemChatHistoryModel.Image)?.let { image ->
                    dialogHistorySource.updateImagePlayAnimation(image.remoteId, true)
                }
            }
    }

    /**
     * Each audio item launches its own handleAudioGeneration; whether audio is made is decided
     * there.
     */
    private fun handleAudioGenerationForChatHistory(chatHistory: ItemChatHistoryModel) {
        if (chatHistory is ItemChatHistoryModel.Audio) {
            viewModelScope.launch {
                handleAudioGeneration(
                    chatHistory,
                )
            }
        }
    }

    private fun handleImageGenerationForChatHistoryList(chatHistoryList: List<ItemChatHistoryModel>) {
        chatHistoryList.forEach {
            handleImageGenerationForChatHistory(it)
        }
    }

    private fun handleAudioGenerationForChatHistoryList(chatHistoryList: List<ItemChatHistoryModel>) {
        chatHistoryList.forEach {
            handleAudioGenerationForChatHistory(it)
        }
    }

    /**
     * Runs image handling and then audio handling over the same list.
     */
    internal fun handleGenerationForChatHistoryList(chatHistoryList: List<ItemChatHistoryModel>) {
        handleImageGenerationForChatHistoryList(chatHistoryList)
        handleAudioGenerationForChatHistoryList(chatHistoryList)
    }

    /**
     * Reads the same four flags as chatAdReplyInProgress without waiting for the shared flow to
     * update.
     */
    internal fun isChatAdReplyInProgress(): Boolean {
        return _isSendingMessage.value || _waitingResponse.value || isPlayingFirstEnterAnimation.value || isEnteringDialogue.value
    }

    // endregion Fields

    // Sends a user message and streams the bot reply over SSE.
    fun sendMessage(
        message: String,
        isRecommended: Boolean,
        wantImageIntention: Boolean,
        clearInput: Boolean
    ) {
        // Onboarding never uses the ad controller. The controller is read once here, so a later
        // reassignment does not affect this send.
        val controller = if (isOnboardingMode) null else chatLimitAdController
        // Re-entry guard; the flag is set below before any suspension, so a double tap sends only
        // once.
        if (_isSendingMessage.value) return

        // Record candidate adoption before clearing input.
        reportCandidateAdoptedIfPending()
        _isSendingMessage.value = true
        // Notify the ad controller of the send attempt before the request goes out.
        controller?.onSendAttempt()

        dialogHistorySource.setIsSendingMessage(true)

        _editingMessageSubId.value = null
        // The dialogue id, the local placeholder id and the edited recommendation are read before
        // launching, so the whole send uses the values at the moment of the click.
        val dialogueId = dialogueId.value
        val localMsgId = UUID.randomUUID().toString()
        val editedContent = _lastEditRecommendText.value

        // Ad path only for text messages outside onboarding mode.
        val useAdPath = if (isOnboardingMode) false else !wantImageIntention
        // Text sends outside onboarding are ad rounds and carry the controller; picture sends and
        // onboarding sends carry none.
        val adController: ChatLimitAdController? = if (useAdPath) controller else null

        // Snapshot of the ad owner key, taken before the suspend gap.
        val adOwnerKey = chatLimitAdOwnerKey
        // Auth token snapshot taken at send time.
        val sessionAuthToken = userGateway.token

        viewModelScope.launch {
            // A PRO bot with a non-VIP user queues ProBotPopup and sends nothing; both sending
            // flags are reset before returning.
            if (checkProBotAccess()) {
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                return@launch
            }

            // Periodically sync user info so the local VIP state matches the server.
            messageSendCount++
            if (messageSendCount >= 5) {
                queryAndSaveUserInfoIfVipNotMatch()
                messageSendCount = 0
            }

            // Ad rounds record the message and start a new controller round.
            if (useAdPath) {
                adOwnerKey?.let { ChatLimitAdTestMode.recordMessage(it) }
                adController?.onNewRound()
            }

            // Gate decision — runs before clearing input so a rejected send keeps the text.
            // Ad rounds gate through the ad controller; other sends only while it is blocking.
            val gateController = if (useAdPath) {
                // A non-ad send is gated by the controller only while it is blocking; otherwise
                // the legacy check alone decides.
                adController
            } else {
                controller?.takeIf { it.isBlocking }
            }
            // showLegacyLimit is true only without a gate controller; with one, its onChatRejected
            // handles the refusal instead of the countdown. E.g. a text send with a controller and
            // allow false calls onChatRejected and keeps the typed text.
            val allow = loadIsAllowChat(gateController == null)
            if (!allow) {
                if (gateController != null) {
                    gateController.onChatRejected()
                } else {
                    notifyFreeLimitReached()
                }
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                return@launch
            }

            if (clearInput) {
                // Clear input only after the gate approves.
                clearInputText()
            }
            _lastEditRecommendText.value = null
            _sentMessage.value = true
            // Two items are appended: the user's text with a fresh id, then a bot placeholder with
            // localMsgId that the SSE frames replace.
            dialogHistorySource.appendLocalChatHistory(
                ItemChatHistoryModel.Text(
                    id = UUID.randomUUID().toString(),
                    dialogueId = dialogueId,
                    createdAt = Clock.System.now(),
                    speakerType = SpeakerType.HUMAN,
                    content = message
                )
            )
            // A picture request gets an Image placeholder and a text request a Text placeholder;
            // both are marked as waiting for the reply.
            if (wantImageIntention) {
                dialogHistorySource.appendLocalChatHistory(
                    ItemChatHistoryModel.Image(
                        id = localMsgId,
                        dialogueId = dialogueId,
                        createdAt = Clock.System.now(),
                        speakerType = SpeakerType.BOT,
                        isWaitingResponse = true
                    )
                )
            } else {
                dialogHistorySource.appendLocalChatHistory(
                    ItemChatHistoryModel.Text(
                        id = localMsgId,
                        dialogueId = dialogueId,
                        createdAt = Clock.System.now(),
                        speakerType = SpeakerType.BOT,
                        isWaitingResponse = true,
                        content = "",
                    )
                )
            }
            scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))

            // From here until the stream finishes or fails, sendMessageEnabled is false.
            _waitingResponse.value = true

            // 把 candidate inline 后台生成置 pending：
            _generatedMessages.update { current ->
                current.map { it.copy(isWaitingResponse = true) }
                    .ifEmpty { listOf(GeneratedMessageModel(isLoading = true), GeneratedMessageModel(isLoading = true)) }
            }

            // Image requests refresh the coin balance when generation starts.
            if (wantImageIntention) updateCoin()

            try {
                // Suggestions are requested for a recommended send, or when the edited
                // recommendation was sent unchanged.
                val needGenerateRecommended =
                    isRecommended || editedContent == message
                // The edit goes to the server only when the user changed it. E.g. edited "Hi" and
                // sent "Hi" gives the flag true and a null edit; edited "Hi" and sent "Hi!" gives
                // the flag from isRecommended and the edit "Hi".
                val editedNormalized = if (editedContent == message) null else editedContent
                val request = ChatRequestModel(
                    dialogueId,
                    message,
                    wantImageIntention,
                    needGenerateRecommended,
                    editedNormalized,
                )

                // An empty id is reported and handed to onEnterDialogError; only the bot
                // placeholder is removed, so the user's own text stays in the history.
                if (request.dialogueId.isNullOrEmpty()) {
                    reportException(message = null, messagePrefix = "Send message", existModel = null, exception = NullPointerException("DialogueId is null or empty when send message"))
                    onEnterDialogError.invoke(
                        NullPointerException("DialogueId is null or empty, please try again.")
                    )
                    dialogHistorySource.removeChatById(localMsgId)
                    _isSendingMessage.value = false
                    _waitingResponse.value = false
                    dialogHistorySource.setIsSendingMessage(false)
                    return@launch
                }

                val sseAuthToken = sessionAuthToken

                // Each SSE frame carries one history model; the callbacks below merge the frames
                // into the placeholder and finish the reply when the stream closes.
                ApiService.getInstance().sendMessage(
                    request = request,
                    listener = sseListenerCallback {
                        // Per-stream state captured by the callbacks: textEnded marks a failure so
                        // onClosed does not count the reply as successful, lastId is the id of the
                        // message now streaming, and isFirstIdIsBlank records that id-less frames
                        // came first.
                        var textEnded = false
                        var lastId: String? = null
                        var isFirstIdIsBlank = false

                        // localDTO keeps the last decoded frame for finishing and error reports;
                        // addIntimacyScoreDTO accumulates the score across frames.
                        var localDTO: NetworkItemChatHistoryModel? = null
                        var addIntimacyScoreDTO: NetworkAddIntimacyScore? = null
                        // isTextType is the type of the last frame, while anyMessagesIsText
                        // becomes true once any frame is text; the first decides the final scroll,
                        // the second whether suggestions are refreshed.
                        var isTextType = false
                        var anyMessagesIsText = false

                        // -1 until the first NSFW frame sets the blur length.
                        var nsfwBlurTrackedLength = -1

                        onOpen = { eventSource, response ->
                            AppLogger.i(TAG) {
                                "SSE open"
                            }
                        }

                        onMessage = { eventSource, id, type, data ->
                            AppLogger.i(TAG) {
                                "SSE message: $data"
                            }
                            val result = runCatching {
                                data.let {
                                    val response =
                                        globalJson.decodeFromString(
                                            ApiResponse.serializer(
                                                NetworkItemChatHistoryModel.serializer()
                                            ),
                                            data
                                        )
                                    response.getDataAssertNoErrors()
                                }
                            }
                            result.onSuccess {
                                it?.let {
                                    localDTO = it
                                    isTextType = it.msgType == ChatType.Text
                                    // Once true it stays true for the rest of the stream.
                                    if (!anyMessagesIsText) {
                                        anyMessagesIsText = it.msgType == ChatType.Text
                                    }
                                    // Each frame's score is merged into the running value through
                                    // merge, and the first non-null value starts it, so one
                                    // handleIntimacy call at the end covers the whole reply.
                                    addIntimacyScoreDTO =
                                        addIntimacyScoreDTO?.merge(it.addIntimacyScoreDTO)
                                            ?: it.addIntimacyScoreDTO

                                    val textLength: Int
                                    // The blur start is fixed by the first NSFW frame, at the
                                    // placeholder's content length before that frame is applied.
                                    // E.g. 40 characters shown when an NSFW frame arrives gives
                                    // blur from index 40.
                                    val isFirstNsfwForThisMessage =
                                        nsfwBlurTrackedLength == -1 && it.isNSFW
                                    textLength = if (isFirstNsfwForThisMessage) {
                                        dialogHistorySource.contentLengthOf(
                                            messageId = localMsgId
                                        )
                                    } else -1
                                    val isEnd = it.stop
                                    val dtoModel = it.toItemChatHistoryModel()
                                    val appendModel = it.toAppendModel()
                                    // Frames without an id always update the placeholder and mark
                                    // that id-less frames came first.
                                    if (dtoModel.id.isEmpty()) {
                                        isFirstIdIsBlank = true
                                        handleSSEMessageUpdate(
                                            localId = localMsgId,
                                            itemChatHistory = dtoModel,
                                            systemMessageItem = appendModel
                                        )
                                    } else if (dtoModel.id != lastId) {
                                        // A frame with a new id after an earlier id is a further
                                        // message: it replaces whatever is waiting, with no
                                        // particular placeholder named.
                                        if (lastId != null) {
                                            handleSSEMessageUpdate(
                                                localId = null,
                                                itemChatHistory = dtoModel,
                                                systemMessageItem = appendModel
                                            )
                                        } else {
                                            // The first id seen: if id-less frames already filled
                                            // the placeholder, its system item is appended as a
                                            // new message; otherwise it replaces the placeholder.
                                            if (isFirstIdIsBlank) {
                                                appendModel?.let {
                                                    // No local replaced, append
                                                    dialogHistorySource.appendMessage(it)
                                                }
                                            } else {
                                                handleSSEMessageUpdate(
                                                    localId = localMsgId,
                                                    itemChatHistory = dtoModel,
                                                    systemMessageItem = appendModel
                                                )
                                            }
                                        }
                                        lastId = dtoModel.id
                                    } else {
                                        // A frame repeating the current id keeps updating the same
                                        // placeholder.
                                        handleSSEMessageUpdate(
                                            localId = localMsgId,
                                            itemChatHistory = dtoModel,
                                            systemMessageItem = appendModel
                                        )
                                    }
                                    // The final frame copies its remaining fields onto the
                                    // placeholder.
                                    if (isEnd) {
                                        dialogHistorySource.updateOtherParams(
                                            messageId = localMsgId,
                                            item = dtoModel,
                                        )
                                    }
                                    // Applied after the frame's text, so the index recorded above
                                    // points where the NSFW text begins.
                                    if (isFirstNsfwForThisMessage) {
                                        nsfwBlurTrackedLength = textLength
                                        dialogHistorySource.setContentBlur(
                                            messageId = localMsgId,
                                            index = textLength,
                                            guide = it.contentBlurGuide,
                                        )
                                    }
                                    // Cleared on every decoded frame; the end of the reply is
                                    // tracked by _waitingResponse instead.
                                    _isSendingMessage.value = false
                                    dialogHistorySource.setIsSendingMessage(false)
                                }
                            }
                            result.onFailure {
                                // A frame that cannot be decoded or carries an error ends the
                                // reply: textEnded stops onClosed from reporting success, and
                                // failure handling removes the last history item.
                                textEnded = true
                                handleSSEMessageFailure(
                                    wantImageIntention = wantImageIntention,
                                    exception = it,
                                    message = data,
                                    existModel = localDTO,
                                    isRegenerate = false,
                                    isChatAdRound = useAdPath,
                                    sentMessageText = message,
                                    adController = controller,
                                    requestToken = sseAuthToken,
                                    requestDialogueId = dialogueId,
                                )
                                _isSendingMessage.value = false
                                _waitingResponse.value = false
                                dialogHistorySource.setIsSendingMessage(false)

                                tryRefreshHistoryList()
                            }
                        }

                        // Transport failure: the flags are reset and the error reported.
                        // handleSSEMessageFailure runs only when there is a throwable, so a
                        // failure carrying only a response leaves the history as it is.
                        onFailure = { eventSource, t, response ->
                            textEnded = true
                            val errorMessage = response.toString()
                            if (t != null) {
                                AppLogger.e(TAG, t) { "SSE failure: $errorMessage" }
                            } else {
                                AppLogger.e(TAG) { "SSE failure: $errorMessage" }
                            }
                            reportException(
                                message = errorMessage,
                                messagePrefix = "Send message",
                                existModel = localDTO,
                                exception = t,
                            )
                            _isSendingMessage.value = false
                            _waitingResponse.value = false
                            dialogHistorySource.setIsSendingMessage(false)

                            if(t != null){
                                // Transport failure with an exception.
                                handleSSEMessageFailure(
                                    wantImageIntention = wantImageIntention,
                                    exception = t,
                                    isRegenerate = false,
                                    isChatAdRound = useAdPath,
                                    sentMessageText = message,
                                    adController = controller,
                                    requestToken = sseAuthToken,
                                    requestDialogueId = dialogueId,
                                )
                            }

                            tryRefreshHistoryList()
                        }

                        // The reply is finished only when at least one frame was decoded; the ad
                        // controller hears of success only if no failure was seen. A refresh check
                        // and a coin reload run in every case.
                        onClosed = {
                            AppLogger.d(TAG) { "SSE closed: $it" }
                            localDTO?.let {
                                if (!textEnded) {
                                    // Stream closed without a failure: notify the ad controller.
                                    viewModelScope.launch { notifyReplySucceeded(adController) }
                                }
                                handleSSEMessageFinished(
                                    itemChatHistory = it,
                                    intimacy = addIntimacyScoreDTO,
                                    hasMessageItem = isTextType,
                                    shouldGenerateMessage = anyMessagesIsText,
                                )
                            }

                            tryRefreshHistoryList()
                            loadCoins()
                        }
                    }
                )
            } catch (e: Throwable) {
                // The request could not be started; the same cleanup as a stream failure runs,
                // using the token taken at send time.
                _isSendingMessage.value = false
                _waitingResponse.value = false
                dialogHistorySource.setIsSendingMessage(false)
                handleSSEMessageFailure(
                    wantImageIntention = wantImageIntention,
                    exception = e,
                    isRegenerate = false,
                    isChatAdRound = useAdPath,
                    sentMessageText = message,
                    adController = controller,
                    requestToken = sessionAuthToken,
                    requestDialogueId = dialogueId,
                )
                // The request could not be started; handled like an SSE failure.
                tryRefreshHistoryList()
            }
        }
    }

    /**
     * Only the success path calls back; errors are logged and the caller gets no signal.
     */
    fun deleteChat(onSuccess: () -> Unit) {
        viewModelScope.launch {
            proxy.deleteChat(
                dialogueId.value,
                apiCallback {
                    this.onSuccess = {
                        onSuccess.invoke()
                    }
                    onError = {
                        AppLogger.e { "Delete chat error: $it" }
                    }
                }
            )
        }
    }

    /**
     * Regenerates one reply without an ad controller.
     */
    fun regenerateMessage(lastBotMessage: ItemChatHistoryModel.Text, regenerateId: String) {
        viewModelScope.launch {
            regenerateSingle(lastBotMessage, regenerateId, null)
        }
    }

    /**
     * Streams one new version of a bot reply into its local override.
     */
    internal suspend fun regenerateSingle(
        lastBotMessage: ItemChatHistoryModel.Text,
        regenerateId: String,
        adController: ChatLimitAdController?,
    ) {
        val dialogueId = dialogueId.value
        // OPTIMISTIC RENDER: Update UI immediately with "Loading..." state
        // Sử dụng version hiện tại để base, nếu không có thì dùng message gốc
        val baseText = dialogHistorySource.findLocalOverrideText(lastBotMessage.remoteId) ?: lastBotMessage
        val currentHistory = baseText.regenerateHistory
        // WaitingResponse is appended and shown at once, and newVersionIndex is its position. E.g.
        // 2 earlier versions give a history of size 3 and index 2.
        val newHistory = currentHistory + RegenerateText.WaitingResponse

        dialogHistorySource.updateLocalOverrideText(
            baseText.copy(
                regenerateHistory = newHistory,
            )
        )

        // Tự động tua (slide) về thẻ mới được tạo
        val newVersionIndex = newHistory.size - 1
        dialogHistorySource.updateRegenerateMessageVersion(lastBotMessage.remoteId, newVersionIndex)
        // End of Optimistic Render

        val model = RegenerateRequestModel(
            dialogueId = dialogueId,
            id = regenerateId,
            mainDialogueId = if (isStoryMode) mainDialogueId else null,
        )

        // Show two loading placeholders while streaming
        _generatedMessages.value = listOf(
            GeneratedMessageModel(isLoading = true),
            GeneratedMessageModel(isLoading = true)
        )

        // Latest streamed server model and the version being built from the stream
        var streamedNetworkModel: NetworkItemChatHistoryModel? = null
        // Version built from the stream; it takes the slot the WaitingResponse entry held.
        var currentRegeneratedText = RegenerateText.Result(
            id = UUID.randomUUID().toString(),
            content = "",
            isGenerating = true
        )

        // Blur starts at the content length reached when the first NSFW chunk arrives
        var blurDisplayIndex = -1
        var blurGuide: String? = null
        // Once an id-less chunk arrives, chunks with an id are no longer appended; before that,
        // every text chunk is. E.g. "a" with id, "b" without id, "c" with id gives "ab".
        var isContinuationContent = false

        ApiService.getInstance().regenerateStreamChat(
            model,
            sseListenerCallback {
                onOpen = { _, _ ->
                    AppLogger.i(tag = "ChatDetailVM") { "SSE regenerate open" }
                }

                onMessage = { _, _, _, data ->
                    val result = runCatching {
                        data?.let { payload ->
                            globalJson.decodeFromString<ApiResponse<NetworkItemChatHistoryModel>>(payload)
                                .getDataAssertNoErrors()
                        }
                    }

                    result.onSuccess { model ->
                        AppLogger.d { "Regenerate message streaming: $model" }
                        // Cleared on the first decoded frame so the loading animation stops while
                        // text still streams.
                        _isSendingMessage.value = false
                        streamedNetworkModel = model

                        val localModel = model?.toItemChatHistoryModel()
                        if (localModel is ItemChatHistoryModel.Text) {
                            // Blur starts at the length reached before the first NSFW chunk, the
                            // same rule as in sendMessage.
                            if (blurDisplayIndex == -1 && localModel.isNSFW) {
                                // Determine blur start based on *current* total length
                                blurDisplayIndex = currentRegeneratedText.content.length
                                blurGuide = localModel.contentBlurGuide
                            }

                            if (localModel.id.isEmpty()) {
                                isContinuationContent = true
                                currentRegeneratedText = currentRegeneratedText.copy(
                                    content = currentRegeneratedText.content + localModel.content
                                )
                            } else if (!isContinuationContent) {
                                currentRegeneratedText = currentRegeneratedText.copy(
                                     content = currentRegeneratedText.content + localModel.content
                                )
                            }

                            // Update slot at EVERY token with the accumulated model
                            currentRegeneratedText = currentRegeneratedText.copy(
                                contentBlurIndex = blurDisplayIndex,
                                contentBlurGuide = blurGuide ?: currentRegeneratedText.contentBlurGuide
                            )

                            // Always use currentHistory (captured at stream start)
                            // and append current streaming text. DO NOT mutate currentHistory.
                            val renderList = currentHistory + currentRegeneratedText

                            // The render list is the history from the stream start plus the
                            // growing version, so each write replaces the WaitingResponse slot
                            // instead of adding entries.
                            dialogHistorySource.updateLocalOverrideText(
                                baseText.copy(
                                    regenerateHistory = renderList,
                                )
                            )
                        }
                    }

                    result.exceptionOrNull()?.let { throwable ->
                        _isSendingMessage.value = false
                        // A frame that fails to decode is handled like a send failure, which also
                        // removes the last history item.
                        _waitingResponse.value = false
                        handleSSEMessageFailure(
                            false,
                            throwable,
                            data,
                            adController = adController,
                        )
                        tryRefreshHistoryList()
                    }
                }

                onFailure = { _, throwable, response ->
                    val responseText = response.toString()
                    if (throwable != null) {
                        AppLogger.e(tag = "ChatDetailVM", throwable = throwable) { "SSE failure: $responseText" }
                    } else {
                        AppLogger.e(tag = "ChatDetailVM") { "SSE failure: $responseText" }
                    }
                    reportException(responseText, "Regenerate", streamedNetworkModel, throwable)
                    _isSendingMessage.value = false
                    _waitingResponse.value = false
                    dialogHistorySource.setIsSendingMessage(false)
                    throwable?.let {
                        handleSSEMessageFailure(
                            false,
                            it,
                            adController = adController,
                        )
                    }
                    tryRefreshHistoryList()
                }

                // Writes whatever was streamed as a finished version with the server id, or ""
                // when none arrived; count comes from the last frame or 0.
                onClosed = { source ->
                    AppLogger.d(tag = "ChatDetailVM") { "SSE regenerate closed: $source" }
                    _isSendingMessage.value = false
                    _waitingResponse.value = false
                    dialogHistorySource.setIsSendingMessage(false)

                    // Append current result to history
                    val finalList = currentHistory + currentRegeneratedText.copy(
                        remoteId = streamedNetworkModel?.id ?: "",
                        isGenerating = false
                    )

                    dialogHistorySource.updateLocalOverrideText(
                        baseText.copy(
                            regenerateHistory = finalList,
                            count = streamedNetworkModel?.count ?: 0
                        )
                    )

                    // Sync UI Slider to the newest version (the last index: the final list is as long as newHistory)
                    dialogHistorySource.updateRegenerateMessageVersion(
                        lastBotMessage.remoteId,
                        newVersionIndex
                    )

                    // Clear the error state of the placeholders
                    _generatedMessages.update { currentList ->
                        currentList.map {
                            // Suggestions stop showing as waiting for this reply.
                            it.copy(isWaitingResponse = false)
                        }
                    }

                    viewModelScope.launch {
                        tryRefreshHistoryList()
                    }
                    tryRefreshHistoryList()
                }
            }
        )
    }

    /**
     * Fire `batchSize` parallel candidate calls. Right BEFORE firing we append
     * `batchSize` placeholder candidates with state=Generating to the message's
     * regenerateHistory. Each placeholder is updated in place as its own SSE
     * stream delivers content, and settled when the stream closes (Success)
     * or fails (Error). Once every placeholder has settled,
     * [onBatchSettled] finalizes the batch.
     *
     * Also sets canvasVersion to the new history size.
     */
    suspend fun regenerateBatch(
        lastBotMessage: ItemChatHistoryModel.Text,
        regenerateId: String,
        batchSize: Int,
        adController: com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController?,
    ) {
        // The dialogue id is read once and shared by every candidate request in the batch.
        val dialogId = dialogueId.value
        val batchSessionId = UUID.randomUUID().toString()
        // Single now() read for the entire placeholder batch — every
        // candidate shares one clock instead of N separate ones inside
        // .map{}.
        val nowMs = Clock.System.now().toEpochMilliseconds()

        // E.g. batchSize 3 gives three Generating results with indexes 0, 1 and 2, one shared
        // session id and one start time.
        val placeholders = (0 until batchSize).map {
            RegenerateText.Result(
                id = UUID.randomUUID().toString(),
                content = "",
                isGenerating = true,
                regenerateSessionId = batchSessionId,
                sessionBatchIndex = it,
                status = CandidateStatus.Generating,
                generationStartedAt = nowMs,
            )
        }

        // Snapshot whichever copy the user is currently looking at — the
        // local override if they've previously regenerated, else the
        // supplied message. This lets us append placeholders on top of
        // existing history instead of overwriting it.
        val baseline = dialogHistorySource.findLocalOverrideText(lastBotMessage.remoteId)
            ?: lastBotMessage
        // Placeholders are appended after the existing versions, so earlier versions stay
        // reachable in the carousel.
        val existingHistory = baseline.regenerateHistory
        val updatedHistory = existingHistory + placeholders
        dialogHistorySource.updateLocalOverrideText(
            baseline.copy(
                regenerateHistory = updatedHistory,
            )
        )
        // Point the carousel at the first new placeholder.
        dialogHistorySource.updateRegenerateMessageVersion(lastBotMessage.remoteId, updatedHistory.size - batchSize)
        // Suggestions return to two loading placeholders for the coming reply.
        _generatedMessages.value = listOf( GeneratedMessageModel(isLoading = true), GeneratedMessageModel(isLoading = true))

        // Regenerating again supersedes the previous batch: report it
        // Abandoned(ReRegenerate) before tracking this one. Fall back to the
        // local history when there's no live in-memory session.
        val previousSessionId = pendingBattleSessionId
            ?: existingHistory.filterIsInstance<RegenerateText.Result>()
                .lastOrNull { it.regenerateSessionId != null }
                ?.regenerateSessionId
        // E.g. nothing pending but the history holds results of session S1: S1 is reported
        // abandoned against this message before the new batch is tracked.
        if (previousSessionId != null) {
            val previousMessageId = pendingBattleMessageId ?: lastBotMessage.remoteId
            regenerateBattleRepo.report(
                RegenerateBattleEvent.Abandoned(
                    regenerateSessionId = previousSessionId,
                    reason = AbandonReason.ReRegenerate,
                ),
                battleContext(messageId = previousMessageId),
            )
        }
        // Track this new batch as the one to report against. Done AFTER
        // abandoning the previous one.
        pendingBattleSessionId = batchSessionId
        // From here on, the next send reports adoption against this batch.
        pendingBattleMessageId = lastBotMessage.remoteId

        // One Triggered event per batch.
        regenerateBattleRepo.report(
            RegenerateBattleEvent.Triggered(
                regenerateSessionId = batchSessionId,
                candidateCount = batchSize,
            ),
            battleContext(messageId = lastBotMessage.remoteId),
        )

        // The batch is "settled" once every candidate has been given its
        // terminal outcome; the last candidate to settle finalizes the batch.
        val settledCount = AtomicInteger(0)

        // Each candidate runs in its own viewModelScope coroutine, so this method does not wait
        // for the streams; the settle counter finalizes the batch.
        repeat(batchSize) { batchIndex ->
            // One coroutine per candidate.
            viewModelScope.launch {
                regenerateOneCandidate(
                    lastBotMessage = lastBotMessage,
                    regenerateId = regenerateId,
                    dialogId = dialogId,
                    sessionId = batchSessionId,
                    batchIndex = batchIndex,
                    batchSize = batchSize,
                    placeholderId = placeholders[batchIndex].id,
                    adController = adController,
                    onSettled = {
                        // Increment and check if we're the last one to finish
                        // inside this same atomic step.
                        val isLast = settledCount.incrementAndGet() >= batchSize
                        if (isLast) {
                            // All candidates settled → finalize the batch.
                            onBatchSettled(lastBotMessage, batchSessionId,batchSize)
                        }
                    },
                )
            }
        }
    }

    /**
     * Stream one candidate into its placeholder. The candidate is settled
     * when the stream closes (Success) or fails (Error), and [onSettled]
     * runs after each settle. A frame that can't be decoded is handed to
     * handleSSEMessageFailure.
     */
    private suspend fun regenerateOneCandidate(
        lastBotMessage: ItemChatHistoryModel.Text,
        regenerateId: String,
        dialogId: String,
        sessionId: String,
        batchIndex: Int,
        batchSize: Int,
        placeholderId: String,
        adController: com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController?,
        onSettled: () -> Unit,
    ) {
        // The request carries the session id, this candidate's index and the batch size, so the
        // server can tell the parallel calls apart.
        val requestModel = RegenerateRequestModel(
            dialogueId = dialogId,
            id = regenerateId,
            mainDialogueId = if (isStoryMode) mainDialogueId else null,
            regenerateSessionId = sessionId,
            sessionBatchIndex = batchIndex,
            batchSize = batchSize,
        )
        ApiService.getInstance().regenerateStreamChat(requestModel, sseListenerCallback {
            var newXieMiNetworkChatHisModel: NetworkItemChatHistoryModel? = null
            // Once an id-less chunk arrives, later chunks with an id are dropped. E.g. "Hi" with
            // id, " there" without id, then "Hi there" with id gives "Hi there".
            var finalCalled = false
            onOpen = { _, _ ->
                AppLogger.i(tag = "ChatDetailVM") { "SSE regenerate open (batch=$batchIndex)" }
            }
            onMessage = { _, _, _, data ->
                val decodeResult = runCatching {
                    data?.let { json ->
                        globalJson.decodeFromString(
                            ApiResponse.serializer(
                                NetworkItemChatHistoryModel.serializer()
                            ),
                            json
                        ).getDataAssertNoErrors()
                    }
                }

                decodeResult.getOrNull()?.let { item ->
                    // Hide the loading animation as soon as the server
                    // responds — NOT only once the first character lands.
                    _isSendingMessage.value = false

                    // The last decoded item is kept for the server id and model id used when the
                    // candidate settles.
                    newXieMiNetworkChatHisModel = item
                    val textEvent = item.content
                    // Frames with empty content are still recorded above but add no text.
                    if (textEvent.isNotEmpty()) {
                        val hasId = item.id.isNotEmpty()
                        // Chunks without an id are always appended; chunks
                        // with an id are skipped once an id-less chunk has
                        // been seen.
                        if (!hasId || !finalCalled) {
                            if (!hasId) {
                                finalCalled = true
                            }
                            mutateCandidate(lastBotMessage, placeholderId) { existing ->
                                // NSFW blur: the first NSFW chunk of this
                                // candidate fixes the blur start at the
                                // content length before that chunk.
                                val afterBlur = if (
                                    existing.contentBlurIndex == -1 &&
                                    item.isNSFW
                                ) {
                                    // The blur start is fixed once per candidate, at the content
                                    // length before the first NSFW chunk.
                                    existing.copy(
                                        contentBlurIndex = existing.content.length,
                                        contentBlurGuide = item.contentBlurGuide,
                                    )
                                } else existing
                                afterBlur.copy(content = afterBlur.content + textEvent)
                            }
                        }
                    }
                }

                decodeResult.exceptionOrNull()?.let { error ->
                    handleSSEMessageFailure(
                        false,
                        exception = error,
                        message = data,
                        adController = adController,
                    )
                }
            }
            // Settles the candidate as Error. The model id goes only into the report (modelId);
            // the row keeps the model it already had.
            onFailure = { sseFactory, t, response ->
                val errorMsg = response.toString()
                t?.let {
                    AppLogger.e(throwable = it, tag = "ChatDetailVM") { "SSE batch=$batchIndex failure: $errorMsg" }
                } ?: AppLogger.e( tag = "ChatDetailVM") { "SSE batch=$batchIndex failure: $errorMsg" }
                reportException(errorMsg, "Regenerate", newXieMiNetworkChatHisModel, t)
                settle(
                    batchSessionId = sessionId,
                    candidateId = placeholderId,
                    batchIndex = batchIndex,
                    lastBotMessage = lastBotMessage,
                    status = CandidateStatus.Error,
                    modelId = newXieMiNetworkChatHisModel?.modelId,
                    onSettled = onSettled,
                )
            }
            // Settles as Success even when no text arrived. An empty server id becomes null, so
            // the report falls back to the placeholder id.
            onClosed = {
                AppLogger.d(tag = "ChatDetailVM") { "SSE batch=$batchIndex closed: $it" }
                val historyId = newXieMiNetworkChatHisModel?.id?.ifEmpty { null }
                settle(
                    batchSessionId = sessionId,
                    candidateId = placeholderId,
                    batchIndex = batchIndex,
                    lastBotMessage = lastBotMessage,
                    status = CandidateStatus.Success,
                    remoteId = historyId,
                    candidateModelId = newXieMiNetworkChatHisModel?.modelId,
                    onSettled = onSettled,
                )
            }
        })
    }

    /**
     * Apply [transform] to the single candidate with [placeholderId] inside the
     * message's regenerateHistory. The mutation routes through
     * dialogHistorySource.updateRegenerateHistory.
     */
    private fun mutateCandidate(
        lastBotMessage: ItemChatHistoryModel.Text,
        placeholderId: String,
        transform: (RegenerateText.Result) -> RegenerateText.Result,
    ) {
        // Rows other than the matching Result are kept as they are; when nothing matches, nothing
        // changes.
        dialogHistorySource.updateRegenerateHistory(lastBotMessage.remoteId) { history ->
            history.map { row ->
                if (row is RegenerateText.Result && row.id == placeholderId) {
                    transform(row)
                } else row
            }
        }
    }

    /**
     * Flip one candidate to a TERMINAL [status], stamp its finish time,
     * optionally record the server [remoteId] and [candidateModelId], report
     * the candidate to [RegenerateBattleRepository] with [modelId] and call
     * [onSettled].
     *
     * The reported history id is [remoteId], or [candidateId] when the
     * stream delivered none.
     */
    private fun settle(
        batchSessionId: String,
        candidateId: String,
        batchIndex: Int,
        lastBotMessage: ItemChatHistoryModel.Text,
        status: CandidateStatus,
        remoteId: String? = null,
        candidateModelId: String? = null,
        modelId: String? = candidateModelId,
        onSettled: () -> Unit,
    ) {
        // One clock read for both the candidate's finish time and the
        // reported duration.
        val nowMs = Clock.System.now().toEpochMilliseconds()
        // Filled from inside the transform, so it holds the start time only if the candidate was
        // found.
        var startedAt: Long? = null
        mutateCandidate(lastBotMessage, candidateId) { existing ->
            startedAt = existing.generationStartedAt
            existing.copy(
                remoteId = remoteId ?: existing.remoteId,
                isGenerating = false,
                modelId = candidateModelId ?: existing.modelId,
                status = status,
                generationEndedAt = nowMs,
            )
        }
        // duration = finish time - generation start; 0 when the start is unknown.
        val durationMs = startedAt?.let { nowMs - it } ?: 0L
        // E.g. started at 1000 ms and settled at 4500 ms gives generationMs 3500.
        regenerateBattleRepo.report(
            RegenerateBattleEvent.CandidateGenerated(
                regenerateSessionId = batchSessionId,
                candidateId = remoteId ?: candidateId,
                sessionBatchIndex = batchIndex,
                modelId = modelId,
                generationMs = durationMs,
                status = status,
            ),
            battleContext(messageId = lastBotMessage.remoteId),
        )
        onSettled()
    }

    /**
     * Finalizes a regenerate batch once every candidate has settled.
     */
    private fun onBatchSettled(
        lastBotMessage: ItemChatHistoryModel.Text,
        sessionId: String,
        batchSize: Int,
    ) {
        // UI 救援：本地清发送态，不发网络。
        _isSendingMessage.value = false
        _waitingResponse.value = false
        dialogHistorySource.setIsSendingMessage(false)

        // Counts successes among this session's rows in the override; a missing override gives an
        // empty list and counts as all failed.
        val parentContent = dialogHistorySource.findLocalOverrideText(lastBotMessage.remoteId)
        val batchResults = parentContent?.regenerateHistory
            ?.mapNotNull { it as? RegenerateText.Result }
            ?.filter { it.regenerateSessionId == sessionId }
            .orEmpty()
        val successCount = batchResults.count { it.status == CandidateStatus.Success }
        val context = battleContext(lastBotMessage.remoteId)

        // 0 successes report Fallback("all_failed"); fewer than batchSize report Degraded with the
        // failed indexes; all successes report nothing here. E.g. batch 3 with Success, Error,
        // Success gives Degraded with successCount 2 and failedIndices [1].
        when {
            successCount == 0 -> {
                AppLogger.i(TAG) { "Regenerate batch fallback: $sessionId" }
                regenerateBattleRepo.report(
                    event = RegenerateBattleEvent.Fallback(sessionId, reason = "all_failed"),
                    ctx = context,
                )
            }

            successCount < batchSize -> {
                AppLogger.i(TAG) { "Regenerate batch degraded: $sessionId success=$successCount/$batchSize" }
                regenerateBattleRepo.report(
                    event = RegenerateBattleEvent.Degraded(
                        regenerateSessionId = sessionId,
                        successCount = successCount,
                        failedIndices = batchResults
                            .filter { it.status != CandidateStatus.Success }
                            .mapNotNull { it.sessionBatchIndex },
                    ),
                    ctx = context,
                )
            }
        }

        // 清 restyler busy 标志，复原图标和 spinner。
        _generatedMessages.update { list ->
            list.map { it.copy(isLoading = false) }
        }

        // Suggestions reload for the newest message; getGeneratedMessage returns at once if the
        // panel is closed.
        viewModelScope.launch { getGeneratedMessage() }
        tryRefreshHistoryList()
    }

    /* Start generating the moment image*/
    fun continueGenerateMoment() {
        // Confirms the first-time dialog: tracking, closing the dialog, then generating from the
        // remembered message. The dialog flag is already stored, so this pass appends the image.
        trackMomentPopupClick()
        dismissMomentCheckDialog()
        trackMomentImageGenerateEvent(true)
        trackMomentPopupShow()

        generateMomentFromMessage(_momentGenerateMessageId)
    }

    /* Generate the moment image*/
    fun generateMoment(messageId: String?) {
        // Only repeat users get the button event here; first-time users get it with isFirstTime
        // true from continueGenerateMoment.
        viewModelScope.launch {
            val hasShown = userGateway.hasShownMomentDialog()
            if (hasShown) trackMomentImageGenerateEvent(false)
        }
        // If the dialog is not shown yet, the actual generation will be deferred to [continueGenerateMoment]
        generateMomentFromMessage(messageId)
    }

    /**
     * Returns while another send runs, for a null id, or for a local id.
     */
    private fun generateMomentFromMessage(messageId: String?) {
        // TODO dont use _momentGenerateMessageId
        if (_isSendingMessage.value || messageId == null || !messageId.isServerMessageId()) return
        // The sending flags are set at once and cleared in both branches below, so they only
        // bridge the hasShownMomentDialog read.
        _isSendingMessage.value = true
        dialogHistorySource.setIsSendingMessage(true)
        _editingMessageSubId.value = null

        _momentGenerateMessageId = messageId
        val dialogId = dialogueId.value
        val localGeneratedMessageId = UUID.randomUUID().toString()


        viewModelScope.launch {
            val hasShown = userGateway.hasShownMomentDialog()
            // Repeat users get a moment Image placeholder with refMessageId; shouldGenerateImage
            // accepts such an item because it has the gen flag, no URL and the moment mark.
            if (hasShown) {
                // Append the "moment" generation message
                dialogHistorySource.appendLocalChatHistory(
                    ItemChatHistoryModel.Image(
                        id = localGeneratedMessageId,
                        dialogueId = dialogId,
                        createdAt = Clock.System.now(),
                        speakerType = SpeakerType.BOT,
                        isGenImg = true,
                        isMomentImage = true,
                        refMessageId = messageId,
                    )
                )

                scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                return@launch
            } else {
                // Show the popup if this is the first time user tap on the button
                _momentCheckDialogVisible.value = true
                // First use: only the confirm dialog shows and the flag is stored, so the pass
                // from continueGenerateMoment takes the append branch.
                _isSendingMessage.value = false
                dialogHistorySource.setIsSendingMessage(false)
                userGateway.setShownMomentDialog(true)
            }
        }
    }

    /**
     * Edits a regenerated version of a bot message on the server, then mirrors the edit locally.
     */
    fun editMessage(
        messageId: String,
        subMessageId: String,
        editedContent: String,
        originalMessage: ItemChatHistoryModel.Text,
        deleteImage: Boolean = false,
    ) {
        // Local ids cannot be edited on the server, so a toast asks the user to re-enter.
        if (!subMessageId.isServerMessageId()) {
            _toastMessage.value =
                EmitTriggerWithParam(StringResourceParam.ValueString("Error editing message, please reenter dialog"))
            return
        }
        viewModelScope.launch {

            // On success the edit is written both to the history item and to the regenerate
            // override, so either view shows the new text; errors show a toast.
            val callback = apiCallback<NetworkItemChatHistoryModel> {
                onSuccess = { model ->
                    // Update local cache so subsequent re-renders see the edited content.
                    val withEdit: (List<RegenerateText>) -> List<RegenerateText> = { history ->
                        history.map { item ->
                            if (item is RegenerateText.Result && item.remoteId == subMessageId) {
                                item.copy(content = editedContent)
                            } else {
                                item
                            }
                        }
                    }
                    dialogHistorySource.updateChatHistory(
                        originalMessage.copy(regenerateHistory = withEdit(originalMessage.regenerateHistory))
                    )
                    // a regenerated message shows its versions from the regenerate override: edit it there too
                    dialogHistorySource.updateRegenerateHistory(originalMessage.remoteId, withEdit)
                    AppLogger.d(TAG) { "Edit message success: $model" }
                }
                onError = {
                    AppLogger.e(TAG, it) { "Edit message failed" }
                    _toastMessage.value =
                        EmitTriggerWithParam(StringResourceParam.ValueString("Error editing message: ${it.message}"))
                }
            }
            // deleteImage is passed through as given; the local copies above change only the text.
            proxy.editBotMessage(subMessageId, editedContent, deleteImage, callback)
        }
    }

    /**
     * Cancels any running countdown, fetches seconds and offer, refreshes the ad-unlock flag and
     * ticks. ensureActive stops a cancelled job before it writes values; a failure leaves the
     * previous values.
     */
    private fun loadSendMessageCountDown() {
        freeLimitCountDownJob?.cancel()
        freeLimitCountDownJob = viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getActionWhenFreeRoundsExhausted().getDataAssertNoErrorsNotNull()
            }.onSuccess { vo ->
                ensureActive()

                // A negative server value is clamped to 0, which ends the countdown at once.
                _freeLimitCountDownInSecond.value = vo.countdownInSeconds.coerceAtLeast(0)
                _discountGood.value = vo.discountGood
                refreshChatLimitAdUnlocked()
                tickFreeLimitCountdown()
            }.onFailure { error ->
                AppLogger.e(TAG, error) { "loadSendMessageCountDown failed" }
            }
        }
    }

    /** 仅调试：进入免费额度耗尽态并模拟倒计时（不拉接口） */
    fun debugEnterFreeLimitCountdown(countdownInSeconds: Long = 4 * 60 * 60L) {
        // Skipped in onboarding. The default 4 * 60 * 60 is 14400 seconds, counted down locally
        // with no request.
        if (isOnboardingMode) return
        _isReachFreeLimit.value = true
        _needShowFreeLimitCountDown.value = true
        _discountGood.value = null
        freeLimitCountDownJob?.cancel()
        freeLimitCountDownJob = viewModelScope.launch {
            _freeLimitCountDownInSecond.value = countdownInSeconds.coerceAtLeast(0)
            tickFreeLimitCountdown()
        }
    }

    /**
     * Counts down to 0, one step per second. E.g. 3 becomes 2, 1, then 0 after three seconds;
     * cancelling the job stops it between steps.
     */
    private suspend fun tickFreeLimitCountdown() {
        while (_freeLimitCountDownInSecond.value > 0L) {
            delay(1.seconds)
            _freeLimitCountDownInSecond.value =
                (_freeLimitCountDownInSecond.value - 1).coerceAtLeast(0)
        }
    }

    /** 看完激励广告后重新拉取倒计时 */
    fun refreshChatFreeLimitAfterAdReward() {
        // Reloads the countdown, which also refreshes the ad-unlock flag.
        loadSendMessageCountDown()
    }

    /**
     * The key is the prefix plus the user id; a blank or missing id gives null, and callers then
     * treat the ad unlock as absent.
     */
    private suspend fun chatLimitAdUnlockKey(): String? {
        val uid = userGateway.getUserInfo()?.id?.takeIf { it.isNotBlank() } ?: return null
        return KEY_PREFIX_UNLOCK_DAY + uid
    }

    private suspend fun refreshChatLimitAdUnlocked() {
        val key = chatLimitAdUnlockKey()
        // Long.MIN_VALUE marks no stored day; it never equals today's epoch day, so missing data
        // reads as not unlocked.
        val saved = if (key == null) Long.MIN_VALUE
        else withContext(Dispatchers.IO) { chatLimitAdKv.getLong(key, Long.MIN_VALUE) }
        _chatLimitAdUnlocked.value = saved == LocalDate.now().toEpochDay()
    }

    /** 标记有待处理的聊天额度跳过 */
    fun onChatLimitSkip() {
        // Only records the request; the store write waits for the next resume.
        pendingChatLimitSkip = true
    }


    /**
     * Runs on resume: stores today's epoch day under the user's key and raises the flag. The
     * request is cleared first, so without a user id it is dropped.
     */
    private suspend fun consumePendingChatLimitSkip() {
        if (!pendingChatLimitSkip) return
        pendingChatLimitSkip = false
        val key = chatLimitAdUnlockKey() ?: return
        // Record today's epoch day as the unlock day for this key
        withContext(Dispatchers.IO) {
            chatLimitAdKv.putLong(key, LocalDate.now().toEpochDay())
        }
        _chatLimitAdUnlocked.value = true
    }

    /**
     * Shows the legacy free-limit dialog; it does not touch the countdown.
     */
    internal fun notifyFreeLimitReached() {
        _isFreeLimitDialogVisible.value = true
    }

    fun hideFreeLimitDialog() {
        _isFreeLimitDialogVisible.value = false
    }

    /**
     * visible=true：展示「回答限制」倒数入口；visible=false：清除展示态并关闭弹窗。
     */
    internal fun setChatAdLimitFallback(visible: Boolean) {
        // A call with the value already in effect returns at once.
        if (chatAdLimitFallback == visible) return
        if (visible) {
            chatAdLimitFallback = true
            _isReachFreeLimit.value = true
            _needShowFreeLimitCountDown.value = true
            loadSendMessageCountDown()
        } else {
            // Turning the fallback off clears every piece of limit state, stops the countdown and
            // closes the dialog.
            chatAdLimitFallback = false
            freeLimitCountDownJob?.cancel()
            freeLimitCountDownJob = null
            _isReachFreeLimit.value = false
            _needShowFreeLimitCountDown.value = false
            _freeLimitCountDownInSecond.value = 0
            _discountGood.value = null
            hideFreeLimitDialog()
        }
    }

    fun openGeneratedPanel() {
        // Opening stores the choice, scrolls after 300 ms and loads suggestions.
        _generatedPanelOpen.value = true
        saveGeneratedPanelState(true)
        scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))

        viewModelScope.launch {
            getGeneratedMessage()
        }
    }

    fun closeGeneratedPanel() {
        _generatedPanelOpen.value = false
        saveGeneratedPanelState(false)
    }

    /**
     * Resetting every suggestion to loading lets getGeneratedMessage skip its same-id check.
     */
    fun onRegenerateSuggestions() {
        viewModelScope.launch {
            _generatedMessages.value = listOf(
                GeneratedMessageModel(isLoading = true),
                GeneratedMessageModel(isLoading = true)
            )
            getGeneratedMessage()
        }
    }

    internal suspend fun getGeneratedMessage() {
        // Does nothing while the panel is closed.
        if (!_generatedPanelOpen.value) return

        val allLoading = _generatedMessages.value.all { it.isLoading }
        val lastId = lastTextMessageIdFlow.value
        // Skips when the suggestions already belong to the latest message. E.g. lastId "42" equal
        // to lastGenerateMessageId with one suggestion loaded returns; with all still loading it
        // requests again.
        if (lastId == lastGenerateMessageId && !allLoading) return

        // 没有消息 ID 或 ID 含 "-" 时，使用默认建议
        if (lastId == null || lastId.contains("-")) {
            // A null id or an id containing "-", as the UUIDs given to local messages do, gets two
            // fixed English suggestions without a request.
            _generatedMessages.value = listOf(
                GeneratedMessageModel(content = "Tell me more!"),
                GeneratedMessageModel(content = "That sounds interesting. Could you elaborate?")
            )
            return
        }

        runCatching {
            ApiService.getInstance().getGeneratedMessage(lastId).getDataAssertNoErrorsNotNull()
        }.onSuccess { response ->
            _generatedMessages.value = response.map { it.toModel() }
            // The id is recorded only on success, so a failed request is tried again on the next
            // call.
            lastGenerateMessageId = lastId
        }.onFailure { error ->
            AppLogger.e(TAG, error) { "Get generated message failed" }
        }
    }

    /**
     * Restores the panel per user and mode; without a user id the panel stays as it is.
     */
    private fun loadGeneratedPanelState() {
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            if (!userId.isNullOrEmpty()) {
                val isOpen = generatedPanelStorageProvider.getGeneratedPanelOpenState(
                    userId,
                    isStory = isStoryMode
                )

                if (isOpen) openGeneratedPanel()
            }
        }
    }

    /**
     * Stores the panel state per user and story or normal mode; without a user id nothing is
     * stored.
     */
    private fun saveGeneratedPanelState(isOpen: Boolean) {
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            if (!userId.isNullOrEmpty()) {
                generatedPanelStorageProvider.saveGeneratedPanelOpenState(userId, isStoryMode, isOpen)
            }
        }
    }

    /**
     * The draft is keyed by user and dialogue id (robotId here); any failure or missing id yields
     * "".
     */
    private suspend fun getCachedInputText(): String {
        return runCatching {
            val userId = userGateway.getUserInfo()?.id
            val robotId = dialogueId.value
            if (!userId.isNullOrEmpty() && robotId.isNotEmpty()) {
                generatedPanelStorageProvider.getInputText(userId, robotId)
            } else {
                ""
            }
        }.getOrNull().orEmpty()
    }

    /**
     * Saves the draft in the background; nothing is saved before a dialogue id exists.
     */
    fun saveCachedInputText(text: String) {
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            val robotId = dialogueId.value
            if (!userId.isNullOrEmpty() && robotId.isNotEmpty()) {
                generatedPanelStorageProvider.saveInputText(userId, robotId, text)
            }
        }
    }

    /**
     * Removes the stored draft for this user and dialogue.
     */
    fun clearCachedInputText() {
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull()
            val robotId = dialogueId.value
            if (!userId.isNullOrEmpty() && robotId.isNotEmpty()) {
                generatedPanelStorageProvider.clearInputText(userId, robotId)
            }
        }
    }

    /**
     * Starting an edit closes the suggestion panel and scrolls after 500 ms; null or "" only ends
     * the edit.
     */
    fun updateEditingMessageSubId(subMessageId: String?) {
        _editingMessageSubId.value = subMessageId
        if (!subMessageId.isNullOrEmpty()) {
            closeGeneratedPanel()
            scrollToBottom(delay = 500.milliseconds)
        }
    }

    /**
     * Rewinds the history to a server message; a local target id shows a toast instead.
     */
    fun backtrackMessage(id: String, targetMessageId: String) {
        if (!targetMessageId.isServerMessageId()) {
            _toastMessage.value = EmitTriggerWithParam(StringResourceParam.ValueString("Error rewind message, please reenter dialog"))
            return
        }
        viewModelScope.launch {
            dialogHistorySource.backtrackMessage(id, targetMessageId)
        }
    }

    fun dismissVipTopicCoinShortageDialog() {
        _vipTopicCoinShortageVisible.value = false
    }

    /**
     * On failure the previous topic list stays.
     */
    private fun getTopicList() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getUserModelTopicList().getDataAssertNoErrors()!!
            }.onSuccess { list ->
                _topicList.value = list.map { it.toTopicModel() }
            }.onFailure {
                AppLogger.e(TAG, it) { "Get topic list failed" }
            }
        }
    }

    /**
     * @return true if saving failed with [ERR_CODE_CHAT_TOPIC_NOT_EXISTS].
     */
    suspend fun saveTopic(topicModel: TopicModel): Boolean {
        // Returns true only for an ApiException with ERR_CODE_CHAT_TOPIC_NOT_EXISTS; other
        // failures and all successes give false. A success with result false neither reloads
        // topics nor tracks.
        return runCatching {
            ApiService.getInstance()
                .setUserModelTopic(topicModel.id).getDataAssertNoErrorsNotNull()
        }.onSuccess {
            if (it.result) {
                getTopicList()
                trackChatModePopupClick(topicModel.topic)
            }
        }.onFailure {
            AppLogger.e(TAG, it) { "Save topic failed" }
        }.exceptionOrNull().let {
            (it is ApiException && it.code == ERR_CODE_CHAT_TOPIC_NOT_EXISTS)
        }
    }

    /**
     * The three option loaders run once at creation; a failure leaves the option at false.
     */
    private fun loadOptionReceiveVoiceMessage() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getVoiceMsgStatus().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _optionReceiveVoiceMessage.value = it
            }.onFailure {
                AppLogger.e(TAG, it) { "Get voice message status failed" }
            }
        }
    }

    fun updateOptionReceiveVoiceMessage(enabled: Boolean) {
        viewModelScope.launch {
            // Calls the package-level function of the same name, fully qualified to reach it
            // rather than this method.
            com.norlenex.ai.compose.chat.data.updateOptionReceiveVoiceMessage(this@ChatDetailVM, enabled)
        }
    }

    private fun loadOptionReceiveIntimacy() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getIntimacyTipsStatus().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _optionReceiveIntimacy.value = it.result
            }.onFailure {
                AppLogger.e(TAG, it) { "Get intimacy tips status failed" }
            }
        }
    }

    fun updateOptionReceiveIntimacy(enabled: Boolean) {
        viewModelScope.launch {
            com.norlenex.ai.compose.chat.data.updateOptionReceiveIntimacy(this@ChatDetailVM, enabled)
        }
    }

    private fun loadOptionRevealChatMessage() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getChatMessageRevealStatus().getDataAssertNoErrorsNotNull()
            }.onSuccess {
                _optionRevealChatMessage.value = it.result
            }.onFailure {
                AppLogger.e(TAG, it) { "Get chat message reveal status failed" }
            }
        }
    }

    fun updateOptionRevealChatMessage(enabled: Boolean) {
        viewModelScope.launch {
            com.norlenex.ai.compose.chat.data.updateOptionRevealChatMessage(this@ChatDetailVM, enabled)
        }
    }

    /**
     * Coin refresh used after spending actions.
     */
    internal fun updateCoin() {
        viewModelScope.launch {
            userGateway.queryAndSaveCoin()
        }
    }

    fun reportMessage(
        messageId: String,
        content: String,
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String?,
        check: Boolean,
        reportType: ReportType,
        changeStatus: Boolean = true,
        callback: ApiCallback<Unit>,
    ) {
        // 先判断递增id是否为服务器id
        if (!messageId.isServerMessageId()) {
            // Local ids cannot be reported, so a toast asks the user to re-enter.
            _toastMessage.value = EmitTriggerWithParam(
                StringResourceParam.ValueString(
                    "Error dislike message, please reenter dialog"
                )
            )
            return
        }

        // Read before launching, so the report names the dialogue open at the click.
        val currentDialogueId = dialogueId.value
        viewModelScope.launch {
            runCatching {
                reportProxy.reportMessage(
                    reportReason,
                    messageId,
                    content,
                    currentDialogueId,
                    reportTagIdList,
                    otherReason,
                    check,
                    characterName = dialogue.value?.charName ?: "",
                )
            }.onSuccess {
                callback.onSuccess(Unit)
            }.onFailure { e ->
                AppLogger.e(tag = "ChatDetailVM", throwable = e) { "Report message failed" }
                callback.onError(e)
            }
        }

        // A dislike is also sent when the report is checked
        if (check) likeContent(
            false,
            null,
            messageId,
            reportType,
            false,
            apiCallback { })

        // A checked report also sends a dislike through likeContent with changeStatus false,
        // leaving the local status to the write here, which happens at once, before the report
        // completes.
        if (changeStatus)
            dialogHistorySource.setMessageReportStatus(messageId, false, check)
    }

    fun reportContent(
        reportUrl: String,
        reportReason: String,
        contentType: ContentType,
        languageReportSceneEnums: ReportType,
        reportTagIdList: List<String>,
        otherReason: String?,
        check: Boolean,
        messageId: String,
        changeStatus: Boolean = true,
        onSuccess: () -> Unit = {},
        onError: (Throwable) -> Unit = {},
    ) {
        // Runs the report, the optional dislike and the local status update in one coroutine, in
        // that order.
        viewModelScope.launch {
            reportProxy.reportContent(
                reportUrl,
                reportReason,
                contentType,
                botId,
                languageReportSceneEnums.scene,
                reportTagIdList,
                otherReason,
                check,
                messageId,
                characterName = dialogue.value?.charName,
                callback = object : ApiCallback<Boolean> {
                    override fun onError(error: Throwable) {
                        onError(error ?: Throwable("Report content failed"))
                    }

                    override fun onSuccess(data: Boolean) {
                        onSuccess()
                    }
                }
            )

            // A dislike is also sent when the report is checked
            if (check) {
                // A checked report also sends a dislike for the same URL and message.
                likeContent(false, reportUrl, messageId, languageReportSceneEnums, false, apiCallback { })
            }

            if (changeStatus) {
                dialogHistorySource.setMessageReportStatus(messageId, false, check)
            }
        }
    }

    fun reportBot(
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        deleteCharacter: Boolean,
        callback: ApiCallback<Boolean>,
    ) {
        viewModelScope.launch {
            reportProxy.reportBot(
                botId,
                dialogueId.value,
                deleteCharacter,
                reportReason,
                reportTagIdList,
                otherReason,
                dialogue.value?.avatar,
                dialogue.value?.charName ?: "",
                callback
            )
        }
    }

    fun reportStory(
        reportReason: String,
        reportTagIdList: List<String>,
        otherReason: String,
        callback: ApiCallback<Boolean>,
    ) {
        // Without a story, nothing is sent and the callback is never called.
        val storyIdNN = storyId ?: return
        viewModelScope.launch {
            reportProxy.reportStory(
                storyIdNN,
                botId,
                dialogue.value?.charName ?: "",
                reportReason,
                reportTagIdList,
                otherReason,
                callback
            )
        }
    }

    fun likeContent(
        action: Boolean,
        contentUrl: String?,
        messageId: String,
        reportType: ReportType,
        changeStatus: Boolean,
        callback: ApiCallback<Boolean>
    ) {
        //如果是本地，提示不可点赞
        if (!messageId.isServerMessageId()) {
            // Local ids cannot be liked on the server, so a toast asks the user to re-enter.
            _toastMessage.value = EmitTriggerWithParam(
                StringResourceParam.ValueString("Error like message, please reenter dialog")
            )
            return
        }
        //点赞
        viewModelScope.launch {
            runCatching {
                reportProxy.likeContent(
                    action = action,
                    botId = botId,
                    dialogueId = dialogueId.value,
                    imageUrl = contentUrl,
                    messageId = messageId,
                    callback = callback,
                    languageReportSceneEnums = reportType.scene
                )
            }.onFailure {
                AppLogger.e { "Like content error: $it" }
            }
        }
        // Only a like (action true) sends an extra empty report, and that report has check false,
        // so it never calls likeContent back.
        if (action) {
            // ChatContent likes go through reportMessage; other types need a URL and go through
            // reportContent, as Video for ChatVideoImage and Image otherwise. A null URL sends
            // nothing extra.
            when (reportType){
                ReportType.ChatContent -> {
                    reportMessage(
                        messageId = messageId,
                        content = "",
                        reportReason = "",
                        reportTagIdList = listOf(),
                        otherReason = null,
                        check = false,
                        reportType = reportType,
                        changeStatus = false,
                        callback = apiCallback { }
                    )
                }
                else -> {
                    contentUrl?.let {
                        reportContent(
                            reportUrl = contentUrl,
                            reportReason = "",
                            contentType = if (reportType == ReportType.ChatVideoImage) {
                                ContentType.Video
                            } else {
                                ContentType.Image
                            },
                            languageReportSceneEnums = reportType,
                            reportTagIdList = listOf(),
                            otherReason = null,
                            check = false,
                            messageId = messageId,
                            changeStatus = false,
                        )
                    }
                }
            }
        }
        //直接更新状态
        if (changeStatus){
            dialogHistorySource.setMessageReportStatus(messageId, action, false)
        }
    }

    fun isMessageReported(messageId: String): Boolean? {
        return dialogHistorySource.isMessageReported(messageId)
    }

    /**
     * Returns the Job so onChatScreenResume can wait for it; an empty botId makes it finish at
     * once.
     */
    fun refreshBotUnlockStatus(): Job {
        return viewModelScope.launch {
            if (botId.isEmpty()) return@launch
            dialogSource.checkBotImageUnlockStatus(botId)
        }
    }


    fun trackUnlockGalleryPopupView() {
        trackUnlockGalleryPopupEvent(Event.UnlockGalleryPopupView)
    }


    private fun trackUnlockGalleryPopupEvent(event: Event) {
        viewModelScope.launch {
            tracker.track(
                event,
                params = mapOf(
                    "bot_id" to botId,
                    "coins_expend" to (photoUnlockCoin.value ?: 0),
                )
            )
        }
    }

    /**
     * Unlocks the bot's photo gallery and reports the outcome through callback.
     */
    fun unlockSelfie(callback: ApiCallback<Unit>) {
        trackUnlockGalleryPopupEvent(Event.UnlockGalleryPopupClick)
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance()
                    .unlockSelfie(
                        UnlockSelfieRequest(botId, dialogueId = dialogueId.value)
                    )
                    .getDataAssertNoErrors()!!
            }.onSuccess { response ->
                trackUnlockGalleryPopupEvent(Event.UnlockGalleryPopupSuccess)
                //更新本地状态（已经解锁）
                dialogSource.updateBotUnlockImageStatus(true)
                //更新金币
                updateCoin()
                // Any intimacy score in the response is applied before the caller hears of
                // success.
                response.addIntimacyScoreDTO?.let(::handleIntimacy)

                callback.onSuccess(Unit)
            }.onFailure {
                AppLogger.e("ChatDetailVM", it) { "Unlock selfie failed" }
                callback.onError(it)
            }
        }
    }

    /**
     * Unlocks one image; the work and the callback happen in the package-level helper
     * unlockSingleImgAndNotify.
     */
    fun unlockSingleImg(
        messageId: String,
        isMomentImage: Boolean,
        copyVariantId: String,
        callback: ApiCallback<Unit>,
        trackMomentEvent: Boolean = true,
    ) {
        viewModelScope.launch {
            unlockSingleImgAndNotify(
                isMomentImage = isMomentImage,
                trackMomentEvent = trackMomentEvent,
                vm = this@ChatDetailVM,
                messageId = messageId,
                copyVariantId = copyVariantId,
                callback = callback
            )
        }
    }

    fun retryPendingCoinShortageUnlockAfterIaa(
        onResult: (Result<ChatCoinShortageIaaAction>) -> Unit,
    ) {
        // Without a pending action the caller gets a failure at once.
        val action = pendingCoinShortageIaaAction ?: run {
            onResult(Result.failure(IllegalStateException("No pending Chat IAA unlock action.")))
            return
        }
        // Unlock actions clear the pending state only when their call returns, success or error.
        // Generation and send actions clear it first and report success at once, before their work
        // completes.
        when (action) {
            is ChatCoinShortageIaaAction.SingleImage -> {
                unlockSingleImg(
                    messageId = action.messageId,
                    isMomentImage = action.isMomentImage,
                    copyVariantId = action.copyVariantId,
                    callback = apiCallback {
                        onSuccess = {
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.success(action))
                        }
                        onError = { throwable ->
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.failure(throwable))
                        }
                    },
                    trackMomentEvent = false,
                )
            }

            ChatCoinShortageIaaAction.PhotoGallery -> {
                unlockSelfie(
                    callback = apiCallback {
                        onSuccess = {
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.success(action))
                        }
                        onError = { throwable ->
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.failure(throwable))
                        }
                    },
                )
            }

            is ChatCoinShortageIaaAction.GenerateMomentImage -> {
                clearPendingCoinShortageIaaAction()
                generateMomentFromMessage(action.refMessageId)
                onResult(Result.success(action))
            }

            is ChatCoinShortageIaaAction.SendPictureMessage -> {
                clearPendingCoinShortageIaaAction()
                // clearInput is false, so the resent picture request leaves the current input
                // alone.
                sendMessage(action.message, isRecommended = false, wantImageIntention = true, clearInput = false)
                onResult(Result.success(action))
            }

            is ChatCoinShortageIaaAction.VideoGallery -> {
                launchImage2Video(
                    messageId = action.messageId,
                    mediaId = action.mediaId,
                    callback = apiCallback {
                        onSuccess = {
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.success(action))
                        }
                        onError = { throwable ->
                            clearPendingCoinShortageIaaAction()
                            onResult(Result.failure(throwable))
                        }
                    },
                )
            }
        }
    }

    fun requestUnlockVideoInfo(messageId: String) {
        viewModelScope.launch {
            requestUnlockVideoInfo(messageId, this@ChatDetailVM)
        }
    }

    fun cleanUnlockVideoInfo() {
        _videoUnlockInfo.value = null
    }

    /**
     * Writes one SSE frame into the history.
     */
    private fun handleSSEMessageUpdate(
        localId: String?,
        itemChatHistory: ItemChatHistoryModel,
        systemMessageItem: ItemChatHistoryModel?,
    ) {
        // localId is null for a further message with a new id, so the source replaces whatever
        // item is waiting rather than a named placeholder.
        dialogHistorySource.replaceLastIfWaitingResponse(localId, itemChatHistory, systemMessageItem)
    }

    private fun handleSSEMessageFinished(
        itemChatHistory: NetworkItemChatHistoryModel,
        intimacy: NetworkAddIntimacyScore?,
        hasMessageItem: Boolean,
        shouldGenerateMessage: Boolean,
    ) {
        // The last frame is expanded into its list of history items so each image can be flagged
        // for animation.
        val itemChatHistoryList = itemChatHistory.toItemChatHistoryModelList()
        _waitingResponse.value = false
        _isSendingMessage.value = false
        dialogHistorySource.setIsSendingMessage(false)
        _generatedMessages.update { list ->
            list.map { it.copy(isWaitingResponse = false) }
        }

        handleImageType(itemChatHistoryList)

        // The merged score from all frames is applied once here.
        if (intimacy != null) {
            handleIntimacy(intimacy)
        }

        itemChatHistory.userModelTopicPopupModel?.let { popupModel ->
            addPopup(
                VipModelTopicPopup(
                    overrideTopicPopupModel = popupModel,
                    onTrackShow = {
                        trackChatModePopupView("prouser_renew_popup")
                    },
                    onConfirmClick = {
                        onUnlockVip.invoke(
                            MemberEntryType.DEFAULT,
                            false,
                            "model_popup"
                        )
                    },
                    onUpdatePopup = {
                        getTopicList()
                    }
                )
            )
        }

        // Suggestions reload only if some frame of the reply was text.
        if (shouldGenerateMessage) {
            viewModelScope.launch {
                // Two loading placeholders while the suggestions are generated
                _generatedMessages.value = listOf(
                    GeneratedMessageModel(isLoading = true),
                    GeneratedMessageModel(isLoading = true),
                )
                getGeneratedMessage()
            }
        }
        // Scrolls only when the last frame was not text.
        if (!hasMessageItem) {
            scrollToBottom(300.milliseconds)
        }
    }

    private fun handleSSEMessageFailure(
        wantImageIntention: Boolean,
        exception: Throwable,
        message: String? = null,
        existModel: NetworkItemChatHistoryModel? = null,
        isRegenerate: Boolean = false,
        sentMessageText: String? = null,
        isChatAdRound: Boolean = false,
        adController: ChatLimitAdController? = null,
        requestToken: String? = null,
        requestDialogueId: String? = null,
    ) {
        AppLogger.i("ChatDetailVM") { "SSE message convert failed: $exception" }
        // Removes the last history item, normally the bot placeholder of the failed reply.
        dialogHistorySource.removeLastChat()

        reportException(
            message,
            if (isRegenerate) "Regenerate" else "Send message",
            existModel,
            exception,
        )

        // Suggestion placeholders stop loading so the panel does not spin forever.
        _generatedMessages.update {
            it.map { s ->
                s.copy(isLoading = false)
            }
        }

        (exception as? ApiException)?.let {
            when (it.code) {
                "1001" -> {
                    _toastMessage.value = EmitTriggerWithParam(it.message?.let { text -> StringResourceParam.ValueString(text) })
                    // 1001 outside an ad round and without a blocking controller: a second history
                    // removal, the limit flag and the countdown. In other cases the refusal goes
                    // to retryAfterAdRound.
                    if (!isChatAdRound && (adController == null || !adController.isBlocking)) {
                        dialogHistorySource.removeLastChat()
                        _isReachFreeLimit.value = true
                        viewModelScope.launch {
                            _needShowFreeLimitCountDown.value = true
                            loadSendMessageCountDown()
                        }
                    } else {
                        viewModelScope.launch {
                            retryAfterAdRound(
                                isChatAdRound = isChatAdRound,
                                requestToken = requestToken,
                                requestDialogueId = requestDialogueId,
                                sentMessageText = sentMessageText,
                                adController = adController
                            )
                        }
                    }
                }

                "1107" -> {
                    // 移除记录
                    dialogHistorySource.removeLastChat()

                    viewModelScope.launch {
                        val shouldShowCoinShortageDialog = shouldShowCoinShortageDialog.value
                        // 1107 on a text send shows the VIP topic dialog when SelectedTopicFlow
                        // says so. Otherwise a picture send with text prepares a retry, and the
                        // toast is followed 2 seconds later by onCoinUsedUp.
                        if (shouldShowCoinShortageDialog && !wantImageIntention) {
                            _vipTopicCoinShortageVisible.value = true
                        } else {
                            if (wantImageIntention) {
                                sentMessageText?.takeIf { text -> text.isNotBlank() }
                                    ?.let { text ->
                                        prepareSendPictureCoinShortageIaaAfterPurchase(text)
                                    }
                            }
                            _toastMessage.value = EmitTriggerWithParam(it.message?.let { text -> StringResourceParam.ValueString(text) })
                            delay(2.seconds)
                            onCoinUsedUp.invoke("photo_btn", "photo")
                        }
                    }
                }
            }
        }
    }

    // Written from its one caller (a 1001 free-limit answer during an ad round): while the request
    // still belongs to this user and dialogue, the ad controller takes the rejection, and the text
    // of an ad round goes back into the input for the send after the ad.
    private fun retryAfterAdRound(
        isChatAdRound: Boolean,
        requestToken: String?,
        requestDialogueId: String?,
        sentMessageText: String?,
        adController: ChatLimitAdController?,
    ) {
        // E.g. the user signed out or switched dialogue while the request ran: the tokens or ids
        // differ and nothing happens.
        if (requestToken != userGateway.token || requestDialogueId != dialogueId.value) return
        adController?.onChatRejected()
        if (isChatAdRound && !sentMessageText.isNullOrEmpty()) {
            _inputText.value = TextFieldValue(sentMessageText)
        }
    }

    /**
     * Forwards to reportChatException in a coroutine, so callers inside SSE callbacks do not wait
     * for it.
     */
    private fun reportException(
        message: String?,
        messagePrefix: String,
        existModel: NetworkItemChatHistoryModel?,
        exception: Throwable?
    ) {
        viewModelScope.launch {
            reportChatException(
                message = message,
                messagePrefix = messagePrefix,
                vm = this@ChatDetailVM,
                model = existModel,
                throwable = exception,
            )
        }
    }

    /**
     * 加载换装数据
     */
    fun loadDressUpData() {
        // Seen ids, source context, items and detail load in order in one coroutine.
        viewModelScope.launch {
            val dialogueId = dialogueId.value
            _shownClothIds.value = userGateway.getShownClothIds()
            dressUpSource.setContext(userGateway.getUserId().orEmpty(), botId, dialogueId)
            dressUpSource.loadDressUpItems(
                botId = botId,
                dialogueId = dialogueId
            )
            dressUpSource.loadDressUpDetail(dialogueId = dialogueId)
        }
        // The refund info loads in parallel with the coroutine above.
        loadDressUpRefundInfo()
    }

    /**
     * 加载换装退款信息。
     */
    fun loadDressUpRefundInfo() {
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().getDressUpRefundInfo(botId).getDataAssertNoErrors()
            }.onSuccess {
                _dressUpRefundInfo.value = it
            }.onFailure {
                AppLogger.e("ChatDetailVM", throwable = it) { "Load dress up refund info failed" }
            }
        }
    }

    /**
     * Marks every outfit in the current list as seen, then re-reads the stored set so the ability
     * list updates.
     */
    fun setHasShownDressUp() {
        viewModelScope.launch {
            val clothesCache = clothes.first()
            val shownIds = clothesCache.map { it.id }.toSet()
            userGateway.addShownClothIds(shownIds)
            _shownClothIds.value = userGateway.getShownClothIds()
        }
    }

    /**
     * Claims the outfit refund and reports the outcome through the callback.
     */
    fun refundCheck(
        apiCallback: ApiCallback<Unit>
    ) {
        viewModelScope.launch {
            runCatching {
                val request = DressUpRefundRequest(
                    botId = botId,
                    dialogueId = dialogueId.value
                )
                ApiService.getInstance()
                    .claimDressUpRefund(request).getDataAssertNoErrors()
            }.onSuccess {
                // On success the refund offer is dropped and the balance reloaded.
                apiCallback.onSuccess(Unit)
                _dressUpRefundInfo.value = null
                updateCoin()
            }.onFailure { exception ->
                AppLogger.e("ChatDetailVM", exception) { "Load dress up refund info failed" }
                apiCallback.onError(exception)
            }
        }
    }

    /**
     * Select clothes
     * @param clothesId Clothes ID
     */
    fun selectClothes(clothesId: String) {
        dressUpSource.selectClothes(clothesId)
    }


    /**
     * A chat card's button: buys the card's dress-up outfit for that message, then reloads the
     * history so the card shows it as purchased. A card already busy or not purchasable is ignored.
     */
    fun onCardAction(messageId: String, card: ChatCard) {
        // A card without a dress-up outfit does nothing.
        val dressUp = card.dressUp ?: return
        if (!dressUp.isPurchasable || messageId in _busyCardMessageIds.value) return
        // The id is added before launching and removed after either outcome, so the card's spinner
        // covers the whole purchase.
        _busyCardMessageIds.update { it + messageId }
        viewModelScope.launch {
            dressUpSource.purchaseDressUpItem(dressId = dressUp.dressId, messageId = messageId)
                .onSuccess { response ->
                    updateCoin()
                    response.intimacy?.let(::handleIntimacy)
                    pendingRefreshHistoryList()
                }.onFailure {
                    AppLogger.e(TAG, it) { "Purchase dress up card failed" }
                    _toastMessage.value = EmitTriggerWithParam(StringResourceParam.ValueString("Error purchasing outfit: ${it.message}"))
                }
            // Runs after both outcomes, so a failed purchase also frees the card.
            _busyCardMessageIds.update { it - messageId }
        }
    }

    /**
     * Purchase and bind dress-up item
     */
    fun purchaseAndBindDressUpItem(
        item: DressUpItem,
        callback: ApiCallback<Unit>
    ) {
        // Buys an outfit; on success it refreshes coins and applies intimacy before calling back.
        viewModelScope.launch {
            dressUpSource.purchaseDressUpItem(
                dressId = item.id,
            ).onFailure {
                callback.onError(it)
            }.onSuccess { response ->
                updateCoin()
                response.intimacy?.let(::handleIntimacy)
                callback.onSuccess(Unit)
            }
        }
    }

    fun saveDressUpSelection(
        callback: ApiCallback<Unit>
    ) {
        viewModelScope.launch {
            dressUpSource.saveDressUpSelection(dialogueId.value)
                .onFailure {
                    callback.onError(it)
                }.onSuccess {
                    callback.onSuccess(Unit)
                }
        }
    }

    /**
     * Starts both story pagers; before this call neither loads anything.
     */
    fun initRolePlayStories() {
        _refreshFeaturedStory.value = EmitTrigger()
        _refreshCustomStory.value = EmitTrigger()
    }

    fun refreshCustomRolePlay() {
        _refreshCustomStory.value = EmitTrigger()
    }

    fun deleteStory(
        storyId: String,
        callback: ApiCallback<Boolean>
    ) {
        viewModelScope.launch {
            deleteStoryRequest(storyId, callback)
        }
    }

    /**
     * Loads the score; buyGift passes false to refresh without the InitialDisplay animation.
     */
    fun loadIntimacyData(upgradeIntimacyEvent: Boolean = true) {
        viewModelScope.launch {
            loadIntimacyDataSuspend(upgradeIntimacyEvent)
        }
    }

    /**
     * An empty dialogue id loads nothing.
     */
    private suspend fun loadIntimacyDataSuspend(upgradeIntimacyEvent: Boolean = true) {
        val currentDialogueId = dialogueId.value
        if (currentDialogueId.isEmpty()) return
        
        intimacyProxy.loadIntimacyData(
            dialogueId = currentDialogueId,
            callback = apiCallback {
                onSuccess = { netIntimacyDataModel ->
                    val totalIntimacy = netIntimacyDataModel.intimacyScore
                    _currentIntimacyScore.value = totalIntimacy
                    val config = intimacyConfig.value
                    val grade = config?.getGradeByScore(totalIntimacy)

                    if (upgradeIntimacyEvent && grade != null) {
                        // InitialDisplay fires only when requested and the table already has a
                        // grade for the score.
                        val progress = calculateIntimacyProgress(grade, totalIntimacy)
                        _intimacyEvent.value = EmitTriggerWithParam(IntimacyEvent.InitialDisplay(
                            level = grade.grade,
                            levelText = i18nGateway.getTextValue(grade.nameI18nKey, grade.nameI18nKey),
                            progress = progress
                        ))
                    }

                    viewModelScope.launch {
                        // The rest of the response is handled in a separate coroutine after the
                        // score and event are set.
                        loadIntimacyAfterResponse(netIntimacyDataModel)
                    }
                }
                onError = { cause ->
                    AppLogger.e("ChatDetailVM", cause) {
                        "Load intimacy data failed"
                    }
                }
            }
        )
    }

    /**
     * Loads the task list for the current dialogue; an empty id loads nothing.
     */
    fun loadIntimacyTasks() {
        viewModelScope.launch {
            val currentDialogueId = dialogueId.value
            if (currentDialogueId.isEmpty()) return@launch
            intimacyProxy.loadIntimacyTasks(
                dialogueId = currentDialogueId,
                callback = apiCallback {
                    onSuccess = { netIntimacyTaskModels ->
                        _intimacyTaskConfig.value = IntimacyTaskConfig(netIntimacyTaskModels)
                    }
                    onError = { e ->
                        AppLogger.e("ChatDetailVM", e) { "Load intimacy tasks failed" }
                    }
                }
            )
        }
    }

    fun loadIntimacyGifts() {
        viewModelScope.launch {
            // Gifts are keyed by the dialogue id (named charId here); an empty id loads nothing.
            val charId = dialogueId.value.takeIf { it.isNotEmpty() } ?: return@launch
            intimacyProxy.loadIntimacyGifts(charId, apiCallback {
                onSuccess = { gifts ->
                    _intimacyGiftItems.value = gifts
                    cacheGiftAnimations(gifts)
                }
                onError = { AppLogger.e(TAG, it) { "Load intimacy gifts failed" } }
            })
        }
    }

    /**
     * Stores the ids of the list as it is now; gifts loaded later count as new again.
     */
    fun markIntimacyGiftsAsSeen() {
        viewModelScope.launch {
            val giftIds = _intimacyGiftItems.value.map { it.id }.toSet()
            appGateway.setSeenIntimacyGiftIds(giftIds)
        }
    }

    private fun cacheGiftAnimations(gifts: List<IntimacyGiftItem>) {
        // Animations are cached only when PAGCompat reports it is available.
        if (!PAGCompat.isAvailable) return
        viewModelScope.launch { GiftAnimationCacher(gifts).cache() }
    }

    /**
     * Re-emits the held event once and clears it.
     */
    fun restorePendingIntimacyEvent() {
        val pending = pendingIntimacyEvent
        if (pending != null) {
            _intimacyEvent.value = EmitTriggerWithParam(pending)
            pendingIntimacyEvent = null
        }
    }

    fun dispatchTaskAction(actionType: IntimacyActionType) {
        _pendingTaskAction.value = EmitTriggerWithParam(actionType)
    }

    fun markIntimacyHelpPopupShown() {
        viewModelScope.launch {
            appGateway.setHasShownIntimacyHelpPopup(true)
            _hasShownIntimacyHelpPopup.value = true
        }
    }

    fun markIntimacySwipeGuideShown() {
        viewModelScope.launch {
            appGateway.setHasShownIntimacySwipeGuide(true)
        }
    }

    /**
     * Buys a gift for the current dialogue.
     */
    fun buyGift(
        giftId: String,
        onBuySuccess: () -> Unit,
        onBuyError: (Throwable) -> Unit,
    ) {
        viewModelScope.launch {
            intimacyProxy.buyGift(dialogueId.value, giftId, apiCallback {
                // On success the score reloads silently, the balance refreshes, the caller is
                // told, and then the response's intimacy is applied.
                onSuccess = { response ->
                    loadIntimacyData(upgradeIntimacyEvent = false)
                    updateCoin()
                    onBuySuccess()
                    response.intimacy?.let { handleIntimacy(it) }
                }
                onError = {
                    AppLogger.e(TAG, it) { "Buy gift failed" }
                    onBuyError(it)
                }
            })
        }
    }

    /**
     * Fetches the upgrade configuration for a grade into _intimacyUpgradeConfig.
     */
    internal suspend fun loadIntimacyUpgradeConfig(grade: Int) {
        intimacyProxy.loadIntimacyUpgradeConfig(grade, apiCallback {
            onSuccess = { _intimacyUpgradeConfig.value = it }
            onError = { AppLogger.e(TAG, it) { "Load intimacy upgrade config failed" } }
        })
    }

    /**
     * Clears the pending VIP action only when it is of the given subtype.
     */
    private inline fun <reified T : VipPendingAction> clearPendingVipActionIfMatches() {
        if (pendingVipAction is T) pendingVipAction = null
    }

    /**
     * Waits for the history refresh, user-info sync and unlock refresh, then delivers a pending
     * VIP action, shows a waiting coin-shortage prompt and stores a pending chat-limit skip. The
     * VIP check reads user info after the sync has finished.
     */
    fun onChatScreenResume() {
        viewModelScope.launch {
            joinAll(
                pendingRefreshHistoryList(),
                queryAndSaveUserInfoIfVipNotMatch(),
                refreshBotUnlockStatus(),
            )
            consumePendingVipActionIfVip()
            emitCoinShortageIaaPromptIfWaiting()
            consumePendingChatLimitSkip()
        }
    }

    /**
     * Prepare to open an IAA dialog right after coin shortage purchase completes.
     */
    fun prepareSingleImageCoinShortageIaaAfterPurchase(
        messageId: String,
        isMomentImage: Boolean,
        copyVariantId: String,
        isGreeting: Boolean = false,
    ) {
        pendingCoinShortageIaaAction =
            ChatCoinShortageIaaAction.SingleImage(messageId, isMomentImage, copyVariantId, isGreeting)
        markWaitingForCoinShortagePurchaseReturn()
    }

    /**
     * Prepare to open an IAA dialog right after coin shortage purchase completes to generate photo gallery.
     */
    fun preparePhotoGalleryCoinShortageIaaAfterPurchase() {
        pendingCoinShortageIaaAction = ChatCoinShortageIaaAction.PhotoGallery
        markWaitingForCoinShortagePurchaseReturn()
    }

    /**
     * Prepare to open an IAA dialog right after returning from coin shortage purchase
     * so the user can generate a moment image from [refMessageId].
     */
    private fun prepareGenerateMomentImageCoinShortageIaaAfterPurchase(refMessageId: String) {
        pendingCoinShortageIaaAction =
            ChatCoinShortageIaaAction.GenerateMomentImage(refMessageId)
        markWaitingForCoinShortagePurchaseReturn()
    }


    /**
     * Resets MemoryCache.couponShownSuppressCoinShortageAd, so only a later setting of it can
     * suppress the prompt.
     */
    private fun markWaitingForCoinShortagePurchaseReturn() {
        waitingForCoinShortagePurchaseReturn = true
        MemoryCache.couponShownSuppressCoinShortageAd = false
    }

    private fun prepareSendPictureCoinShortageIaaAfterPurchase(inputText: String) {
        pendingCoinShortageIaaAction = ChatCoinShortageIaaAction.SendPictureMessage(inputText)
        markWaitingForCoinShortagePurchaseReturn()
    }

    fun prepareVideoGalleryCoinShortageIaaAfterPurchase(messageId: String, mediaId: String?) {
        pendingCoinShortageIaaAction = ChatCoinShortageIaaAction.VideoGallery(messageId, mediaId)
        markWaitingForCoinShortagePurchaseReturn()
    }

    fun clearPendingCoinShortageIaaAction() {
        pendingCoinShortageIaaAction = null
        waitingForCoinShortagePurchaseReturn = false
    }

    /**
     * 购买页回到聊天页时补触发：只有本轮明确因金币不足发起 IAA，且当前场景可展示时才弹窗。
     */
    private suspend fun emitCoinShortageIaaPromptIfWaiting() {
        // Runs once per return from the purchase page.
        if (!waitingForCoinShortagePurchaseReturn) return
        waitingForCoinShortagePurchaseReturn = false
        val action = pendingCoinShortageIaaAction ?: return

        // When the flag is set, the pending action is dropped and the flag reset, so no prompt
        // shows.
        if (MemoryCache.couponShownSuppressCoinShortageAd) {
            clearPendingCoinShortageIaaAction()
            MemoryCache.couponShownSuppressCoinShortageAd = false
            return
        }

        // A failed scene query, or a scene that cannot show or has no reward, drops the pending
        // action.
        runCatching {
            iaaRepository.refreshSceneStatus(
                scenes = setOf(IaaScene.CoinShortage),
                extraParams = mapOf(IaaScene.CoinShortage to coinShortageIaaExtraParams()),
            ).scenes[IaaScene.CoinShortage]
        }.getOrNull()?.takeIf { it.canShow && it.rewardCoins != null } ?: run {
            clearPendingCoinShortageIaaAction()
            return
        }
        // The prompt is emitted only if the same action is still pending after the suspending
        // query, so an action replaced meanwhile gets no prompt.
        if (pendingCoinShortageIaaAction == action) {
            _coinShortageIaaPrompt.value = EmitTriggerWithParam(action)
        }
    }

    /**
     * Channel and media type for the pending action; for single images a greeting wins over a
     * moment. E.g. SingleImage with isGreeting false and isMomentImage true gives
     * UNLOCK_GEN_IMG_WITH_CONTEXT and IMAGE. No action gives an empty map.
     */
    fun coinShortageIaaExtraParams(): Map<String, String> {
        return when (val action = pendingCoinShortageIaaAction) {
            is ChatCoinShortageIaaAction.SingleImage -> mapOf(
                "channel" to when {
                    action.isGreeting -> "UNLOCK_GREETING_IMG"
                    action.isMomentImage -> "UNLOCK_GEN_IMG_WITH_CONTEXT"
                    else -> "UNLOCK_SINGLE_IMG"
                },
                "mediaType" to "IMAGE",
            )
            is ChatCoinShortageIaaAction.GenerateMomentImage -> mapOf(
                "channel" to "UNLOCK_GEN_IMG_WITH_CONTEXT",
                "mediaType" to "IMAGE",
            )
            is ChatCoinShortageIaaAction.SendPictureMessage -> mapOf(
                "channel" to "UNLOCK_SINGLE_IMG",
                "mediaType" to "IMAGE",
            )
            ChatCoinShortageIaaAction.PhotoGallery -> mapOf(
                "channel" to "UNLOCK_SELFIE",
                "mediaType" to "IMAGE",
            )
            is ChatCoinShortageIaaAction.VideoGallery -> mapOf(
                "channel" to "UNLOCK_VIDEO_GALLERY",
                "mediaType" to "VIDEO",
                "messageId" to action.messageId,
            )
            else -> emptyMap()
        }
    }

    /**
     * 若存在待投递的切换模式引导意图，且用户已是 VIP，则清除该意图并补发切换模式投递消息。
     */
    private suspend fun consumePendingVipActionIfVip() {
        // Delivers the pending VIP action once the user turns out to be VIP.
        val action = pendingVipAction ?: return

        val userInfo = userGateway.getUserInfo()
        if (userInfo == null || !userInfo.isVip) return

        pendingVipAction = null
        when (action) {
            is VipPendingAction.ModeSwitchDelivery -> sendModeSwitchDeliveryMessage(action.dialogueId)
        }
    }

    /**
     * Appends the server's messages for the mode switch and scrolls; failures are only logged.
     */
    private suspend fun sendModeSwitchDeliveryMessage(dialogueId: String) {
        runCatching {
            ApiService.getInstance().modeSwitchDeliveryMessage(
                ModeSwitchDeliveryMessageRequest(dialogueId = dialogueId)
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess { remoteChatHistoryModels ->
            dialogHistorySource.appendLocalChatHistoryList(
                remoteChatHistoryModels.map { it.toItemChatHistoryModel() }
            )
            scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
        }.onFailure { throwable ->
            AppLogger.e("ChatDetailVM", throwable) { "Send mode switch delivery message failed" }
        }
    }

    /**
     * Appends the server's level-up hint messages and scrolls; failures are only logged.
     */
    internal suspend fun sendIntimacyUpgradeHintMessage() {
        runCatching {
            val request = IntimacyUpgradeHintMessageRequest(
                botId = botId,
                dialogueId = dialogueId.value
            )
            ApiService.getInstance().intimacyUpgradeHintMessage(
                request
            ).getDataAssertNoErrorsNotNull()
        }.onSuccess { remoteChatHistoryModels ->
            dialogHistorySource.appendLocalChatHistoryList(
                remoteChatHistoryModels.map { it.toItemChatHistoryModel() }
            )
            scrollToBottom(300.toDuration(DurationUnit.MILLISECONDS))
        }.onFailure { throwable ->
            AppLogger.e("ChatDetailVM", throwable) { "Send intimacy upgrade hint message failed" }
        }
    }

    /**
     * 加载语音对话问候语
     * 优先使用已有配置，如果为空则从云端获取
     * @param voiceGreeting 已有的问候语，如果为空则从云端获取
     */
    internal fun loadVoiceGreeting(voiceGreeting: String?) {
        // 如果已有问候语配置，直接使用
        if (!voiceGreeting.isNullOrEmpty()) {
            // A non-empty greeting from the caller is used without any request.
            _voiceGreeting.value = voiceGreeting
            AppLogger.d("VoiceChatVM") { "Loaded voice greeting: $voiceGreeting" }
            return
        }

        // 尝试从云端获取语音对话问候语
        viewModelScope.launch {
            runCatching {
                ApiService.getInstance().botVoiceGreeting(botId)
                    .getDataAssertNoErrorsNotNull()
            }.onSuccess {
                // 问候语
                _voiceGreeting.value = it
                // 成功获取到问候语
                AppLogger.d("VoiceChatVM") { "Loaded voice greeting from API: $it" }
            }.onFailure {
                // 获取问候语失败
                AppLogger.e("VoiceChatVM") { "Failed to load voice greeting: $it" }
                // 使用空值
                _voiceGreeting.value = null
            }
        }
    }

    // 通过队列显示弹窗。
    fun addPopup(popup: LocalPopupModel) {
        // Queues a popup; the queue decides when it shows.
        popupQueueManager.addPopup(popup)
    }

    // ==================== Enter Dialogue ====================

    // 设置进入对话状态 - 新手教学模式
    fun setEnterOnboarding(
        botId: String,
        botName: String,
        botAvatarUrl: String,
        context: Context,
    ) {
        // State is set at once, before the callbacks and coroutines. Intimacy starts visible at 0.
        this.botId = botId
        // 标记为新手教学模式
        isOnboardingMode = true

        // 设置头像
        _avatarUrl.value = botAvatarUrl
        // 设置 Bot 名称
        _onboardingBotName.value = botName

        // 开启亲密度显示
        _hasIntimacy.value = true
        // Starts the score at 0 until the proxy reports the session's starting score.
        _currentIntimacyScore.value = 0

        // 注册结束回调
        onboardingProxy.onFinished = {
            onOnboardingFinished(context)
        }

        // 注册亲密度增加回调
        onboardingProxy.onIntimacyAdded = { cnt, mode ->
            handleIntimacy(NetworkAddIntimacyScore(cnt, mode, true, false))
        }

        // 注册滚动到底部回调
        onboardingProxy.onScrollToBottom = { isInitial ->
            viewModelScope.launch {
                // The proxy's initial event maps to an initial instant scroll, any other to a
                // plain instant scroll.
                scrollToBottomInstant(isInitial == ScrollToBottomEvent.InitializeInstant)
            }
        }

        onboardingProxy.onLastRoundCompleted = {
            viewModelScope.launch {
                // After the last round the proxy's level-2 threshold is set to 0.
                onboardingProxy.lv2ScoreStart = 0
            }
        }

        // The level-2 threshold waits for the table; -1 means the table has no level 2.
        viewModelScope.launch {
            // 获取2级亲密度
            val config = intimacyConfig.filterNotNull().first()
            val nextLevelStart = config.getGradeByLevel(2)?.scoreStart ?: -1
            onboardingProxy.lv2ScoreStart = nextLevelStart
        }

        viewModelScope.launch {
            // The user id becomes "" when user info fails.
            val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            // 从服务器返回的 guideBots 中查找当前 bot；找到则用服务器文案构建脚本，否则走普通对话流程。
            val script = runCatching {
                onboardingChatStorage.loadGuideBots(userId)
                    .firstOrNull { it.botId == botId }
                    ?.messages
                    ?.takeIf { it.isNotEmpty() }
                    ?.let { buildScriptFromServerMessages(botId, it) }
            }.getOrNull()

            // No script: onboarding ends and the bot is entered as a normal chat with isCreate
            // false.
            if (script == null) { // 缺少新手引导消息，切换为普通聊天
                isOnboardingMode = false
                setEnterDialogue(botId, dialogueId = null, storyId = null, mainDialogueId = null, isCreate = false, context = context, replayFirstEnterAnimation = true)
                return@launch
            }

            scrollToBottomInstant(true) // 滚动到最新
            // 初始化新手教学会话，并同步当前亲密度
            val startState = onboardingProxy.init(userId, botId, script, dialogHistorySource)
            _currentIntimacyScore.value = startState?.currentTotalScore ?: 0
            checkAndTrackPendingKillApp()
        }
    }

    // The onboarding reply panel has appeared: scrolls the list to the bottom so the latest reply
    // stays visible above it.
    fun revealOnboardingComposerResponse(animated: Boolean) {
        // Animated scroll when animated is true, otherwise an instant, non-initial jump.
        if (animated) scrollToBottom() else scrollToBottomInstant(false)
    }

    // 用户点击 AI 消息下方的建议回复：追踪后发送。
    fun sendOnboardingSuggestedReply(text: String, replyIndex: Int) {
        // currentRound 从 0 开始，上报时用 round+1 表示步骤序号。
        trackGuideReplyClick(onboardingProxy.currentRound.value.toInt() + 1, replyIndex)
        // The reply is sent through the proxy, which writes into the same history source.
        viewModelScope.launch {
            onboardingProxy.sendSuggestedReply(text, dialogHistorySource)
        }
    }

    /**
     * First image tap shows the dialog, remembers the id and marks the guide shown; the image
     * unlocks only on dismiss. Later taps unlock at once and consume the image's intimacy.
     */
    fun onOnboardingImageClick(messageId: String) {
        if (!onboardingProxy.hasShownFirstImageGuide.value) {
            _showOnboardingImageUnlockDialog.value = true
            pendingOnboardingImageUnlockId = messageId
            
            viewModelScope.launch {
                onboardingProxy.markFirstImageGuideShown()
            }
        } else {
            dialogHistorySource.addLocalUnlockedImage(messageId)
            onboardingProxy.consumeImageIntimacy(messageId)
        }
    }

    /**
     * The remembered id is not cleared, so a later dismiss unlocks the same image again.
     */
    fun dismissOnboardingImageUnlockDialog() {
        _showOnboardingImageUnlockDialog.value = false
        pendingOnboardingImageUnlockId?.let {
            dialogHistorySource.addLocalUnlockedImage(it)
            onboardingProxy.consumeImageIntimacy(it)
        }
    }

    /**
     * Only in onboarding mode does dismissing the level-up finish the last round.
     */
    fun onDismissOnboardingLevelUp() {

        if (isOnboardingMode) {
            _onboardingLevelUpEvent.value = false
            onboardingProxy.onLastRoundCompleted()

        }
    }

    /**
     * Uploads the guide chat and switches to a normal dialogue.
     */
    private suspend fun onOnboardingFinished(context: Context) {
        isOnboardingMode = false
        _isOnboardingRefreshing.value = true

        // Upload the local guide chat; a missing or empty dialogue id means a new dialogue is entered
        val newDialogueId = runCatching {
            val messages = dialogHistorySource.localChatHistory.value
            val req = buildChatGuideCompleteReq(botId, messages)
            val response: ChatGuideCompleteResponse? =
                ApiService.getInstance().chatGuideComplete(req).getDataAssertNoErrors()
            response?.dialogueId?.takeIf { it.isNotEmpty() }
        }.getOrNull()

        trackGuideComplete(botId)
        // The local guide history is cleared before re-entry, so the normal dialogue starts from
        // the server history.
        dialogHistorySource.clearLocalChatHistory()
        setEnterDialogue(
            botId = botId,
            dialogueId = newDialogueId,
            storyId = null,
            mainDialogueId = null,
            isCreate = newDialogueId == null,
            context = context,
            replayFirstEnterAnimation = false
        )
        _isOnboardingRefreshing.value = false
    }

    private fun buildChatGuideCompleteReq(
        botId: String,
        messages: List<ItemChatHistoryModel>
    ): ChatGuideCompleteReq {
        // Speaker 1 for bot, 0 otherwise; type 1 for text, 2 for images, 10 for moment images.
        // Empty texts and images without a URL are dropped. E.g. bot "Hi", user "", bot image with
        // URL gives two entries.
        val list = messages.mapNotNull { model ->
            val speaker = if (model.speakerType == SpeakerType.BOT) 1 else 0
            when (model) {
                is ItemChatHistoryModel.Text -> model.content.takeIf { it.isNotEmpty() }?.let { content ->
                    ChatGuideMessageReq(
                        content,
                        null,
                        onboardingProxy.getIntimacyScoreForMessage(model.id),
                        1,
                        speaker
                    )
                }
                is ItemChatHistoryModel.Image -> {
                    val url = model.imgContent?.url?.takeIf { it.isNotEmpty() }
                    if (url != null) {
                        ChatGuideMessageReq(
                            model.content.takeIf { it.isNotEmpty() },
                            url,
                            onboardingProxy.getIntimacyScoreForMessage(model.id),
                            if (model.isMomentImage) 10 else 2,
                            speaker
                        )
                    } else {
                        null
                    }
                }
                else -> null
            }
        }
        return ChatGuideCompleteReq(botId, list)
    }

    /**
     * One round per server message; an empty image URL becomes null.
     */
    private fun buildScriptFromServerMessages(
        botId: String,
        messages: List<ChatGuideMessage>
    ): OnboardingChatScript {
        val rounds = messages.map { message ->
            OnboardingRound(
                message.content,
                message.replies,
                message.imgUrl.takeIf { it.isNotEmpty() },
                message.intimacyRatio
            )
        }
        return OnboardingChatScript(botId, rounds)
    }
    /**
     * Closes the popup now shown through the queue.
     */
    fun dismissCurrentPopup() = popupQueueManager.dismissCurrentPopup()

    /**
     * Onboarding or an empty id adds nothing. Otherwise the VIP topic popup and then the topic
     * selection popup are added, in that order.
     */
    fun checkAndAddPopups(
        currentDialogueId: String,
        onUnlockVip: (MemberEntryType, Boolean, String) -> Unit,
        onCoinClick: (Boolean, String) -> Unit
    ) {

        if (isOnboardingMode) {
            return
        }

        if (currentDialogueId.isEmpty()) return


        // The VIP topic popup reloads topics when asked to update.
        addPopup(
            VipModelTopicPopup(
                onTrackShow = {
                    trackChatModePopupView("prouser_renew_popup") },
                onConfirmClick = {
                    onUnlockVip.invoke(MemberEntryType.DEFAULT, false, "model_popup") },
                onUpdatePopup = { getTopicList() }))

        addPopup(
            TopicModelSelectPopup(
                vm = this,
                dialogueId = currentDialogueId,
                userGateway = userGateway,
                fromChatModeId = "chat_proactive_popup",
                onVipClick = { type, needDefault, tag -> onUnlockVip(type, needDefault, tag.orEmpty()) },
                onGetCoinsClick = onCoinClick
            )
        )
    }

    /**
     * An empty dialogue id adds nothing.
     */
    fun addTopicSelectPopup(skipCheck: Boolean,
                            fromChatModeId: String,
                            onCoinClick: (Boolean, String) -> Unit) {
        val currentDialogueId = dialogueId.value
        if (currentDialogueId.isEmpty()) {
            return
        }
        
        
        // Non-VIP users: remember the mode switch as the pending VIP action
        if (!isVipState.value) {
            pendingVipAction = VipPendingAction.ModeSwitchDelivery(dialogueId = currentDialogueId)
        }

        // Dismissing the popup drops a pending mode-switch delivery, so it is delivered only if
        // the user became VIP while the popup was open.
        addPopup(TopicModelSelectPopup(
            vm = this,
            dialogueId = currentDialogueId,
            userGateway = userGateway,
            skipCheck = skipCheck,
            fromChatModeId = fromChatModeId,
            onVipClick = { type, needDefault, tag -> onUnlockVip(type, needDefault, tag.orEmpty()) },
            onGetCoinsClick = onCoinClick
        ) {
            // onDismiss
            if (pendingVipAction is VipPendingAction.ModeSwitchDelivery) {
                pendingVipAction = null
            }
        })
    }

    /**
     * Returns true and queues ProBotPopup only for a PRO bot and a non-VIP user. With no dialogue
     * loaded it returns false and the send goes ahead.
     */
    internal suspend fun checkProBotAccess(): Boolean {
        val d = dialogue.value ?: return false
        val isVip = userGateway.getUserInfo()?.isVip ?: false

        if (d.botLevel == BotLevel.PRO && !isVip) {
            addPopup(
                ProBotPopup(
                    botName = d.charName,
                    botAvatar = d.avatar,
                    botIsMale = d.botGender == BotGender.MALE,
                    botLevel = d.botLevel,
                    isUserVip = false,
                    onVipClick = onUnlockVip
                )
            )
            return true
        }
        return false
    }

    fun dismissMomentCheckDialog() {
        _momentCheckDialogVisible.value = false
    }

    /**
     * Switches the shown version of a message and tells the server when possible.
     */
    fun switchMessageVersion(
        messageId: String,
        activeMessageId: String,
        fromMessageId: String,
        disableMessageIds: List<String>,
        index: Int
    ) {
        viewModelScope.launch {
            val diaId = dialogueId.value
            // Only server-side message ids can be reported to the backend
            val disableIds = disableMessageIds.filter { it.isServerMessageId() }
            // The server hears of the switch only when the dialogue id is set, the active and from
            // ids are server ids, and at least one disabled id is. The local carousel index moves
            // in every case.
            if (diaId.isNotEmpty() &&
                activeMessageId.isServerMessageId() &&
                fromMessageId.isServerMessageId() &&
                disableIds.isNotEmpty()
            ) {
                proxy.chooseMessage(
                    dialogueId = diaId,
                    activeMessageId = activeMessageId,
                    fromMessageId = fromMessageId,
                    disableMessageIds = disableIds,
                    callback = apiCallback { }
                )
            }
            dialogHistorySource.updateRegenerateMessageVersion(messageId, index)
        }
    }

    /**
     * 选择语音
     */
    fun selectVoice(voiceId: String?) {
        _selectedVoiceId.value = voiceId
    }

    /**
     * 恢复已选中的语音
     */
    fun restoreSelectedVoice() {
        _selectedVoiceId.value = _usedVoiceId.value
    }

    /**
     * 保存已选中的语音
     */
    fun saveSelectedVoice(callback: ApiCallback<Unit>) {
        // The selection is read before launching; on success it becomes the used voice.
        val selectedID = selectedVoiceId.value
        viewModelScope.launch {
            _isLoadingVoices.value = true
            runCatching {
                ApiService.getInstance().saveVoiceSelect(
                        request = VoiceSelectRequest(
                            botId = botId,
                            voiceId = selectedID
                        )
                    ).getDataAssertNoErrors()
            }.onSuccess {
                callback.onSuccess(Unit)
                _isLoadingVoices.value = false
                _usedVoiceId.value = selectedID
            }.onFailure { e ->
                AppLogger.e("ChatDetailVM") { "Save voice select failed: $e" }
                callback.onError(e)
                _isLoadingVoices.value = false
            }
        }
    }

    /**
     * 加载语音列表
     */
    fun loadVoiceList(botGender: BotGender? = null) {
        // Filters by the gender string; a null gender keeps all voices, and a failure empties the
        // list.
        viewModelScope.launch {
            _isLoadingVoices.value = true
            runCatching {
                (ApiService.getInstance().getUserCreateBotVoiceList().getDataAssertNoErrors() ?: emptyList()).let { list ->
                    _voiceList.value = when (botGender) {
                        null -> list
                        BotGender.MALE -> list.filter { it.gender == "male" }
                        BotGender.FEMALE -> list.filter { it.gender == "female" }
                        BotGender.NON_BINARY -> list.filter { it.gender == "non-binary" }
                    }
                }
            }.onFailure {
                _voiceList.value = emptyList()
            }
            _isLoadingVoices.value = false
        }
    }


    /**
     * 显示语音反馈弹窗
     */
    fun showVoiceFeedbackPopup() {
        // Shows the popup and restarts a 5-second hide timer.
        _showVoiceFeedbackPopup.value = true

        // 启动新的 5 秒定时任务
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = viewModelScope.launch {
            delay(5.seconds)
            hideVoiceFeedbackPopup()
        }
    }

    /**
     * 隐藏语音反馈弹窗
     */
    fun hideVoiceFeedbackPopup() {
        _showVoiceFeedbackPopup.value = false
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = null
    }

    /**
     * Sends like or dislike feedback for the newest voice hint, then hides the popup after 2
     * seconds.
     */
    fun submitVoiceFeedback(
        feedbackType: VoiceFeedbackType,
        reportReason: String = "",
        reportTagIdList: List<String> = emptyList(),
        otherReason: String? = null,
        callback: ApiCallback<Unit> = apiCallback { }
    ) {
        // Starts a 1-second hide timer only when none is running, since resumeVoiceFeedbackTimer
        // keeps an existing one.
        resumeVoiceFeedbackTimer(1.seconds)
        viewModelScope.launch {
            // Without a VoiceHint in the records, nothing is sent and the callback gets an error.
            val lastHintId = findLastVoiceHintId()
            if (lastHintId == null) {
                AppLogger.w("ChatDetailVM") { "No VoiceHint found for voice feedback" }
                callback.onError(Exception("No VoiceHint found"))
                return@launch
            }
            runCatching {
                val userVerdict = if (feedbackType == VoiceFeedbackType.LIKE) "LIKE" else "DISLIKE"
                val request = VoiceFeedbackRequest(
                    botId,
                    lastHintId,
                    userVerdict,
                    dialogue.value?.charName,
                    dialogueId.value,
                    reportReason,
                    reportTagIdList,
                    otherReason
                )
                ApiService.getInstance().voiceFeedback(request).getDataAssertNoErrors()
            }.onSuccess {
                callback.onSuccess(Unit)
                delay(2.seconds)
                hideVoiceFeedbackPopup()
            }.onFailure {
                AppLogger.e("ChatDetailVM") { "Submit voice feedback failed: $it" }
                callback.onError(it)
                delay(2.seconds)
                hideVoiceFeedbackPopup()
            }
        }
    }

    fun cancelVoiceFeedbackJob() {
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = null
    }

    /**
     * Keeps an existing timer unless cancelExisting is true; the default delay is 6 seconds.
     */
    fun resumeVoiceFeedbackTimer(duration: Duration = 6.seconds, cancelExisting: Boolean = false) {
        if (voiceFeedbackJob != null && !cancelExisting) return
        voiceFeedbackJob?.cancel()
        voiceFeedbackJob = viewModelScope.launch {
            delay(duration)
            hideVoiceFeedbackPopup()
        }
    }

    /**
     * Takes the first VoiceHint in records order.
     */
    private fun findLastVoiceHintId(): String? {
        return dialogHistorySource.records.value
            .filterIsInstance<ItemChatHistoryModel.VoiceHint>()
            .firstOrNull()
            ?.remoteId
    }

    /**
     * Waits a second, refreshes the history, waits another second, then shows the feedback popup.
     */
    suspend fun onVoiceChatClosed() {
        delay(1.seconds)
        pendingRefreshHistoryList()
        delay(1.seconds)
        showVoiceFeedbackPopup()
    }

    fun updateInputText(text: TextFieldValue) {
        AppLogger.i { "Update input text: $text" }
        // Caps the text at 3000 characters and clamps selection and composition into 0..3000. E.g.
        // 3005 characters with the cursor at 3005 gives 3000 characters with the cursor at 3000.
        val capped = TextFieldValue(
            text = text.text.take(3000),
            selection = text.selection.coerceIn(0, 3000),
            composition = text.composition?.coerceIn(0, 3000)
        )
        _inputText.value = capped
        saveCachedInputText(capped.text)
    }

    /**
     * Input gets the text cut to 3000 characters with the cursor at its end; null gives an empty
     * input.
     */
    fun updateLastEditRecommendText(text: String?) {
        val cut = text?.take(3000) ?: ""
        _lastEditRecommendText.value = text
        _inputText.value = TextFieldValue(
            text = cut,
            selection = TextRange(cut.length)
        )
    }

    fun clearInputText() {
        _inputText.value = TextFieldValue("")
        _lastEditRecommendText.value = null
        clearCachedInputText()
    }

    private fun loadCachedInputText() {
        viewModelScope.launch {
            val cached = getCachedInputText()
            if (cached.isNotEmpty()) {
                _inputText.value = TextFieldValue(cached)
            }
        }
    }

    /**
     * Trimmed text is sent, and blank text does nothing. A generated send is marked recommended
     * and keeps the input, since clearInput is !isGenerated.
     */
    fun sendCurrentInputText(isGenerated: Boolean = false) {
        val text = _inputText.value.text.trim()
        if (text.isNotEmpty()) {
            sendMessage(text, isGenerated, false, !isGenerated)
        }
    }

    /**
     * A full input of 3000 characters takes no more asterisks.
     */
    fun addAsterisk() {
        val current = _inputText.value
        val text = current.text
        if (text.length >= 3000) return
        val cursor = current.selection.end
        // Inserts "**" at the selection end. E.g. "ab" with the cursor at 1 gives "a**b" with the
        // cursor at 2.
        val newText = text.take(cursor) + "**" + text.drop(cursor)
        // Cursor lands between the two inserted asterisks
        val newCursor = cursor + 1
        _inputText.value = TextFieldValue(
            text = newText,
            selection = TextRange(newCursor)
        )
    }

    /**
     * Applies a returned score through processIntimacyIncrease; a null score does nothing. A
     * level-up raises the onboarding dialog in onboarding mode, otherwise it runs the upgrade
     * hint.
     */
    internal fun handleIntimacy(nis: NetworkAddIntimacyScore?) {
        if (nis == null) {
            return
        }

        // 处理亲密度增长和升级
        nis.processIntimacyIncrease(
            currentScore = _currentIntimacyScore.value,
            intimacyConfig = intimacyConfig.value,
            intimacyEventFlow = _intimacyEvent,
            onScoreUpdate = { newScore -> _currentIntimacyScore.value = newScore },
            onLevelUp = { newLevel ->
                if (isOnboardingMode) {
                    // 引导模式：设置状态触发升级弹窗
                    _onboardingLevelUpEvent.value = true
                } else {
                    viewModelScope.launch {
                        handleIntimacyUpgradeHint()
                    }
                }
            },
            coroutineScope = viewModelScope,
            onGetI18nText = { key -> i18nGateway.getTextValue(key, key) }
        )

        // 处理冻结状态变化和取消冻结成功提示
        _intimacyFreeze.update { previousFreezeState ->
            val currentFreezeState = nis.freeze

            // 如果之前是冻结状态，现在取消了冻结，显示成功提示
            if (!currentFreezeState && previousFreezeState) {
                // The unfreeze toast shows only on a change from frozen to not frozen.
                _toastMessage.value = EmitTriggerWithParam(
                    StringResourceParam.IdString(R.string.intimacy_unfreeze_success_toast)
                )
            }
            currentFreezeState
        }
    }

    /**
     * Ends the voice session as a normal end and applies any returned score; failures are only
     * logged.
     */
    suspend fun cleanupVoiceChat() {
        runCatching {
            val request = VoiceSessionRequest(
                botId = botId,
                dialogueId = dialogueId.value,
                voiceSessionType = VoiceSessionType.NORMAL_END
            )
            AppLogger.i("VoiceChatVM") { "Voice chat ended successfully" }
            ApiService.getInstance().voiceSession(request).getDataAssertNoErrors()
        }.onSuccess {
            it?.addIntimacyScoreDTO?.let { dto -> handleIntimacy(dto) }
        }.onFailure { exception ->
            AppLogger.e("VoiceChatVM") { "Failed to end voice chat: $exception" }
        }
    }

    /**
     * 检查VIP状态是否不匹配
     */
    fun queryAndSaveUserInfoIfVipNotMatch(): Job = viewModelScope.launch {
        // Returns the Job so onChatScreenResume can wait for the sync.
        userGateway.queryAndSaveUserInfoIfInfoNotMatch()
    }

    fun changeCurrentName(currentName: String) {
        currentPageName = currentName
    }

    /**
     * Picks the story page when storyId is set, else the normal chat page.
     */
    fun restoreCurrentName() {
        currentPageName = if (storyId.isNullOrEmpty()) {
            "pages/chat/index"
        } else {
            "pages/chat/story/index"
        }
    }

    fun launchImage2Video(messageId: String, mediaId: String?, callback: ApiCallback<NetworkUnlockVideoModel>) {
        viewModelScope.launch {
            image2Video(messageId, mediaId, callback)
        }
    }

    /**
     * The cleanup runs on the IO dispatcher.
     */
    fun launchVoiceChatCleanup(needShowFeedback: Boolean) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                runVoiceChatCleanup(needShowFeedback)
            }
        }
    }

    /**
     * Tracking methods from here on mostly return in onboarding mode; the dress-up outfit events,
     * trackGuideReplyClick and trackGuideComplete do not check it.
     */
    fun trackRebuildShow() {
        if (isOnboardingMode) return
        tracker.track(Event.RebuildShow)
    }

    fun trackRebuildClick() {
        if (isOnboardingMode) return
        tracker.track(Event.RebuildClick)
    }

    fun trackMemoryView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                event = Event.MemoryPopupView,
                params = mapOf(
                    "pro_state" to if (userGateway.isVip()) "1" else "0",
                    "bot_id" to botId
                )
            )
        }
    }

    fun trackMemoryClick() {
        if (isOnboardingMode) return
        tracker.track(Event.MemoryPopupClick, mapOf("bot_id" to botId))
    }

    /**
     * getTrackMap adds bot, level and pro state to the freeze status.
     */
    fun trackIntimacyPageView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                event = Event.IntimacyPageView,
                params = getTrackMap(
                    "freeze_status" to if (intimacyFreeze.value) 1 else 0,
                )
            )
        }
    }

    /**
     * 亲密度页面进入并查看的埋点
     * 进入页面后，埋点上报键值对 （player_id, bot_id, login_type, freeze_status, btn_type）
     * @param btnType
     * [IntimacyBtnType]
     */
    fun trackIntimacyPageLevelClick(btnType: IntimacyBtnType) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                event = Event.IntimacyPageLevelClick,
                params = getTrackMap(
                    "freeze_status" to isFreeze,
                    "btn_type" to btnType.value
                )
            )
        }
    }

    /**
     * 亲密度页面经验值点击的埋点, 任务完成状态点击以及免费经验值领取
     * 进入页面后，埋点上报键值对 （player_id, bot_id, login_type, freeze_status, task_id）
     * @param taskId 送礼记录传空
     */
    fun trackIntimacyPageTaskClick(taskId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                event = Event.IntimacyPageTaskClick,
                params = getTrackMap(
                    "freeze_status" to isFreeze,
                    "task_id" to taskId
                )
            )
        }
    }

    /**
     * 亲密度页每日免费礼物送礼组件展示和页面跳转埋点, 在列表页和亲密度页展示免费送礼组件时上报, 购买礼物的页面跳转时也会埋点上报一次
     * 埋点上报键值对 （player_id, bot_id, login_type, from_gift_page_id）
     * @param fromGiftPageId
     * [FromGiftPageId]
     */
    fun trackIntimacyGiftPageView(fromGiftPageId: FromGiftPageId) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                event = Event.IntimacyGiftPageView,
                params = getTrackMap(
                    "from_gift_page_id" to fromGiftPageId.value
                )
            )
        }
    }

    /**
     * 亲密度页每日免费礼物送礼组件点击
     * 埋点上报键值对 （player_id, bot_id, login_type, from_gift_page_id, gift_id, gift_coins, freeze_status）
     * @param fromGiftPageId
     * [FromGiftPageId]
     * @param giftId
     * @param giftCoins
     */
    fun trackIntimacyGiftPageClick(
        fromGiftPageId: FromGiftPageId,
        giftId: String,
        giftCoins: Long
    ) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                event = Event.IntimacyGiftPageClick,
                params = getTrackMap(
                    "from_gift_page_id" to fromGiftPageId.value,
                    "gift_id" to giftId,
                    "gift_coins" to giftCoins,
                    "freeze_status" to isFreeze
                )
            )
        }
    }

    /**
     * 亲密度页每日免费礼物送礼组件成功失败
     * 埋点上报键值对 （player_id, bot_id, login_type, from_gift_page_id, gift_id, gift_coins, freeze_status）
     * @param fromGiftPageId
     * [FromGiftPageId]
     * @param giftId
     * @param giftCoins
     * @param success [Boolean] 成功 or 失败
     */
    fun trackIntimacyGiftPageResult(
        fromGiftPageId: FromGiftPageId,
        giftId: String,
        giftCoins: Long,
        success: Boolean
    ) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            val eventId = if (success) {
                Event.IntimacyGiftPageSuccess
            } else {
                Event.IntimacyGiftPageFailed
            }
            val isFreeze = if (intimacyFreeze.value) 1 else 0
            tracker.track(
                event = eventId,
                params = getTrackMap(
                    "from_gift_page_id" to fromGiftPageId.value,
                    "gift_id" to giftId,
                    "gift_coins" to giftCoins,
                    "freeze_status" to isFreeze
                )
            )
        }
    }

    /**
     * ---RP: 角色扮演---
     * 当 inbox 点击 RP
     */
    fun trackRolePlayPageView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                event = Event.RoleplayPageView,
                params = mapOf("bot_id" to botId)
            )
        }
    }

    /**
     * 点击对应 RP 卡片
     * @param isOfficial 是否 官方RP 卡片
     */
    fun trackRolePlayCardClick(isOfficial: Boolean) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            // roleplay_category is 1 when the card is not official and 0 when it is.
            tracker.track(
                event = Event.RoleplayCardClick,
                params = mapOf(
                    "bot_id" to botId,
                    "roleplay_category" to if (!isOfficial) 1 else 0
                )
            )
        }
    }

    /**
     * ---视频区域---
     * 当视频缩略图浮现达到最上层时（意味着进入了视频区域）
     */
    fun trackVideoPageView(videoGalleryUrl: String?, videoSource: String?) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                event = Event.VideoPageView,
                params = mapOf(
                    "bot_id" to botId,
                    "image_gallery_url" to videoGalleryUrl.orEmpty(),
                    "video_source" to videoSource.orEmpty()
                )
            )
        }
    }

    fun trackVideoPageClick(videoGalleryUrl: String?, videoSource: String?) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.VideoPageClick,
                mapOf(
                    "bot_id" to botId,
                    "image_gallery_url" to videoGalleryUrl.orEmpty(),
                    "video_source" to videoSource.orEmpty(),
                )
            )
        }
    }

    fun trackVideoDownloadError(videoGalleryUrl: String?, videoSource: String?) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.VideoDownloadError,
                mapOf(
                    "bot_id" to botId,
                    "image_gallery_url" to videoGalleryUrl.orEmpty(),
                    "video_source" to videoSource.orEmpty(),
                )
            )
        }
    }

    fun trackDressUpPageView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.DressupPageView,
                mapOf(
                    "bot_id" to botId,
                )
            )
        }
    }

    /**
     * These outfit events are sent in onboarding mode too.
     */
    fun trackDressUpClothesView(clothesId: String, unlockType: DressUpUnlockType) {
        viewModelScope.launch {
            tracker.track(
                Event.DressupClothesPopupView,
                mapOf(
                    "bot_id" to botId,
                    "clothes_id" to clothesId,
                    "unlock_type" to unlockType.name,
                )
            )
        }
    }

    fun trackDressUpClothesClick(
        clothesId: String,
        unlockType: DressUpUnlockType,
        fromClothesPageId: FromClothesPageId,
        clothesCoins: Int,
    ) {
        viewModelScope.launch {
            tracker.track(
                Event.DressupClothesPopupClick,
                mapOf(
                    "bot_id" to botId,
                    "clothes_id" to clothesId,
                    "clothes_unlock_type" to unlockType.name,
                    "from_clothes_page_id" to fromClothesPageId.value,
                    "clothes_coins" to clothesCoins,
                )
            )
        }
    }

    fun trackDressUpClothesSuccess(
        clothesId: String,
        unlockType: DressUpUnlockType,
        fromClothesPageId: FromClothesPageId,
        clothesCoins: Int,
    ) {
        viewModelScope.launch {
            tracker.track(
                Event.DressupClothesPopupSuccess,
                mapOf(
                    "bot_id" to botId,
                    "clothes_id" to clothesId,
                    "clothes_unlock_type" to unlockType.name,
                    "from_clothes_page_id" to fromClothesPageId.value,
                    "clothes_coins" to clothesCoins,
                )
            )
        }
    }

    fun trackMomentImageGenerateEvent(isFirstTime: Boolean) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentButtonClick,
                mapOf(
                    "bot_id" to botId,
                    "is_first_time_user" to isFirstTime,
                )
            )
        }
    }

    fun trackMomentPopupShow() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentPopupShow,
                mapOf(
                    "bot_id" to botId,
                )
            )
        }
    }

    fun trackMomentPopupClick() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentPopupClick,
                mapOf(
                    "bot_id" to botId,
                )
            )
        }
    }

    fun trackMomentUnlockImageEvent(copyVariantId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentProactiveUnlockClick,
                mapOf(
                    "bot_id" to botId,
                    "copy_variant_id" to copyVariantId,
                )
            )
        }
    }

    fun trackMomentLoadFailed(messageId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(
                Event.MomentImgLoadFailed,
                mapOf(
                    "bot_id" to botId,
                    "message_id" to messageId,
                )
            )
        }
    }

    // =========================================================================================
    // Analytics — Chat Detail specific events
    // =========================================================================================

    /** Pro 折扣引導橫幅曝光 */
    fun trackProDiscountChatBannerView() {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(Event.ProDiscountChatBannerView, mapOf("bot_id" to botId))
        }
    }

    /** ChatModes 互動彈窗顯示 */
    fun trackChatModePopupView(fromChatmodeId: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(Event.ChatmodePopupView, mapOf("from_chatmode_id" to fromChatmodeId))
        }
    }

    /** ChatModes 互動彈窗點擊 */
    fun trackChatModePopupClick(modeName: String) {
        if (isOnboardingMode) return
        viewModelScope.launch {
            tracker.track(Event.ChatmodePopupClick, mapOf("mode_name" to modeName))
        }
    }

    /** 新手引導推薦回覆選項點擊 */
    fun trackGuideReplyClick(stepIndex: Int, replyIndex: Int) {
        tracker.track(
            Event.GuideReplyClick,
            mapOf(
                "bot_id" to botId,
                "step_index" to stepIndex,
                "reply_index" to replyIndex,
            ),
        )
    }

    // 上報新手引導中途被關閉 App 的待處理記錄
    private fun checkAndTrackPendingKillApp() {
        // Reports a GuideKillApp event for the bot id the storage returns, if any, for the current
        // user.
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (userId.isEmpty()) return@launch
            val killedBotId = onboardingChatStorage.consumeGuideKillAppBotId(userId, false) ?: return@launch
            tracker.track(Event.GuideKillApp, mapOf("bot_id" to killedBotId))
        }
    }

    /** 新手引導任務完成，同時清除待上報的 KillApp 記錄 */
    fun trackGuideComplete(botId: String) {
        // Clears the stored record in a coroutine, while the completion event is sent at once.
        viewModelScope.launch {
            val userId = runCatching { userGateway.getUserInfo()?.id.orEmpty() }.getOrDefault("")
            if (userId.isNotEmpty()) {
                onboardingChatStorage.consumeGuideKillAppBotId(userId)
            }
        }
        tracker.track(Event.GuideComplete, mapOf("bot_id" to botId))
    }

    /**
     * Base parameters plus extras; an extra with the same key replaces the base value, since later
     * pairs win in mapOf.
     */
    private suspend fun getTrackMap(vararg otherParams: Pair<String, Any>) = mapOf<String, Any>(
        "bot_id" to botId,
        "intimacy_level" to (currentGrade.value?.grade ?: 0),
        "pro_state" to if (userGateway.isVip()) "1" else "0",
        *otherParams,
    )

    /**
     * Sends an animated scroll event carrying the delay.
     */
    fun scrollToBottom(delay: Duration = 0.toDuration(DurationUnit.SECONDS)) {
        viewModelScope.launch {
            _scrollToBottomEvent.send(ScrollToBottomEvent.Animated(delay = delay))
        }
    }

    /**
     * The initial flag picks InitializeInstant over Instant.
     */
    fun scrollToBottomInstant(isInitialEvent: Boolean) {
        viewModelScope.launch {
            val event = if (isInitialEvent) {
                ScrollToBottomEvent.InitializeInstant
            } else {
                ScrollToBottomEvent.Instant
            }
            _scrollToBottomEvent.send(event)
        }
    }

    companion object {
        /**
         * Same value as onboardingImageUnlockCoinCount; the two are defined separately.
         */
        const val ONBOARDING_IMAGE_UNLOCK_COIN_COUNT: Int = 15
        private const val DEBUG_CHAT_FREE_LIMIT_COUNTDOWN_SECONDS: Long = 4 * 60 * 60
        private const val TAG = "ChatDetailVM"
        /**
         * Prefix of the per-user unlock-day key, followed by the user id.
         */
        private const val KEY_PREFIX_UNLOCK_DAY = "unlock_day_"

        /**
         * This topic code has the same value, "1107", as the code that triggers onCoinUsedUp
         * elsewhere; saveTopic compares only codes from its own call.
         */
        private const val ERR_CODE_CHAT_TOPIC_NOT_EXISTS = "1107"
    }
}
