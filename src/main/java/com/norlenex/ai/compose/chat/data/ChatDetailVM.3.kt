package com.norlenex.ai.compose.chat.data

import android.app.Application
import androidx.compose.foundation.lazy.LazyListState
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import com.norlenex.ai.compose.chat.ScrollToBottomEvent
import com.norlenex.ai.compose.chat.data.model.BotChatAbility
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.source.DialogSource
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.UnlockActionGateway
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGiftItem
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdController
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.network.model.chat.NetworkUnlockVideoModel
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatDetailVM(
    application: Application,
) : AndroidViewModel(application) {
    /** Whether currently in Onboarding mode. */
    var isOnboardingMode: Boolean = false
        private set
    /**
     * These are exposed as StateFlow, so callers using this type can read them but cannot set
     * values.
     */
    val isOnboardingFirstRound: StateFlow<Boolean> = MutableStateFlow(true)

    val currentGrade: StateFlow<IntimacyGrade?> = MutableStateFlow(null)

    val isStoryMode: Boolean
        get() = !storyId.isNullOrEmpty()
    /** Quick reply prompt words during onboarding. */
    val onboardingSuggestions: StateFlow<List<String>> = MutableStateFlow(emptyList())

    /** Whether onboarding guide has ended. */
    val onboardingFinished: StateFlow<Boolean> = MutableStateFlow(false)

    val isOnboardingRefreshing: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Reading any lateinit property in this class before it has been assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var isOnboardingBotTyping: StateFlow<Boolean>
        private set

    val onboardingHasShownFirstImageGuide: StateFlow<Boolean> = MutableStateFlow(false)
    val showOnboardingImageUnlockDialog: StateFlow<Boolean> = MutableStateFlow(false)
    val onboardingImageUnlockCoinCount: Int = 0
    val onboardingLevelUpEvent: StateFlow<Boolean> = MutableStateFlow(false)


    val currentPopup: StateFlow<LocalPopupModel?> = MutableStateFlow(null)

    val onboardingBotName: StateFlow<String> = MutableStateFlow("")
    var clickId: String? = null
    var botId: String? = null
        private set

    var mainDialogueId: String? = null
        private set
    var currentPageName: String? = null
        private set

    /** Story id; a non-empty value means story mode. */
    var storyId: String? = null
        private set

    /** Source of Chat entry. */
    var from: String? = null

    /**
     * These callbacks must be assigned from outside before use, because reading them unassigned
     * throws.
     */
    lateinit var onUnlockVip: (MemberEntryType, Boolean, String) -> Unit
    lateinit var onCoinClick: (Boolean, String) -> Unit
    lateinit var onCoinUsedUp: (String, String) -> Unit
    lateinit var routeToPlayStore: () -> Unit

    private lateinit var dialogSource: DialogSource
    private lateinit var coinGateway: CoinGateway
    private lateinit var tracker: Tracker
    lateinit var displayMessage: StateFlow<EmitTriggerWithParam<StringResourceParam>?>
        private set
    lateinit var editingMessageSubId: StateFlow<String?>
        private set
    lateinit var dialogue: StateFlow<DialogDetailModel?>
        private set
    lateinit var dialogueId: StateFlow<String?>
        private set
    lateinit var botUnlockImage: StateFlow<Boolean>
        private set
    lateinit var botUnlockBannerList: StateFlow<List<String>>
        private set
    /**
     * The gateway instance is fetched on first use, which is the first loadPhotoUnlockCoin call.
     */
    private val unlockActionGateway by lazy { UnlockActionGateway.instance() }
    lateinit var unlockCoin: StateFlow<Int>
        private set
    lateinit var unlockGreetingCoin: StateFlow<Int>
        private set
    lateinit var unlockMomentCoin: StateFlow<Int>
        private set

    /** Coin count state for unlocking photos. */
    private val _photoUnlockCoinState = MutableStateFlow<PhotoUnlockCoinState>(PhotoUnlockCoinState.NotLoaded)
    lateinit var photoUnlockCoinState: StateFlow<PhotoUnlockCoinState>
        private set

    lateinit var photoUnlockCoin: StateFlow<Int>
        private set
    lateinit var yearlyBonusCoinAmount: StateFlow<Int>
        private set
    lateinit var intimacyConfig: StateFlow<IntimacyConfig?>
        private set
    lateinit var hasShownIntimacyHelpPopup: StateFlow<Boolean>
        private set
    lateinit var hasShownIntimacySwipeGuide: StateFlow<Boolean>
        private set
    lateinit var notSendAnyMessage: StateFlow<Boolean>
        private set
    lateinit var avatarUrl: StateFlow<String>
        private set
    lateinit var memoryEnabled: Flow<Boolean>
        private set
    lateinit var voiceGreeting: StateFlow<String?>
        private set
    lateinit var videoUnlockInfo: StateFlow<NetworkUnlockVideoModel?>
        private set
    lateinit var intimacyFreeze: StateFlow<Boolean?>
        private set
    lateinit var currentIntimacyScore: StateFlow<Int?>
        private set
    lateinit var hasIntimacy: StateFlow<Boolean?>
        private set
    lateinit var intimacyUpgradeConfig: StateFlow<IntimacyUpgradeConfig?>
        private set
    lateinit var intimacyLevelStrings: Flow<List<String>?>
        private set
    lateinit var momentCheckDialogVisible: StateFlow<Boolean?>
        private set
    lateinit var clothes: Flow<List<DressUpItem>>
        private set
    lateinit var intimacyGiftItems: StateFlow<List<IntimacyGiftItem>>
        private set
    lateinit var hasNewIntimacyGifts: StateFlow<Boolean>
        private set
    lateinit var filteredChatAbilityList: Flow<List<BotChatAbility>>
        private set

    /** Free message limit state */
    lateinit var isFreeLimitDialogVisible: StateFlow<Boolean?>
        private set
    lateinit var freeLimitCountDown: StateFlow<Long?>
        private set
    lateinit var discountGood: StateFlow<NetworkGoodsResponseModel?>
        private set
    lateinit var countdownState: StateFlow<CountdownState?>
        private set
    lateinit var limitedOfferState: StateFlow<LimitedOfferState?>
        private set
    lateinit var needShowFreeLimitCountDown: StateFlow<Boolean?>
        private set
    lateinit var isReachFreeLimit: StateFlow<Boolean?>
        private set
    internal var chatLimitAdController: ChatLimitAdController? = null
    internal var chatLimitAdOwnerKey: String? = null

    /** Scroll state of the chat message list. */
    lateinit var scrollState: LazyListState
        private set

    lateinit var scrollToBottomEvent: Flow<ScrollToBottomEvent?>
        private set

    /** Option card reveal effect */
    lateinit var optionRevealChatMessage: StateFlow<Boolean?>
        private set

    lateinit var heightFriction: StateFlow<Float>
        private set

    /**
     * A no-op default lets the getter return a callback before any setter call.
     */
    private var onEnterDialogErrorValue: (Throwable) -> Unit = {}

    /** Callback for dialog entry errors; also handed to the dialog source. */
    var onEnterDialogError: ((Throwable) -> Unit)
        get() = onEnterDialogErrorValue
        set(value) {
            // The dialog source is updated first. If dialogSource has not been assigned yet, the
            // lateinit access throws before the stored value changes.
            dialogSource.onEnterDialogError = value
            onEnterDialogErrorValue = value
        }

    fun loadPhotoUnlockCoin() {
        // Only NotLoaded or Failed start a request, so a failed load is retried on the next call,
        // while a load in flight or already done is not repeated.
        when (_photoUnlockCoinState.value) {
            is PhotoUnlockCoinState.Loaded,
            PhotoUnlockCoinState.Loading -> return
            else -> Unit
        }

        // Set before launching so that a second call made before the coroutine runs sees Loading
        // and returns early.
        _photoUnlockCoinState.value = PhotoUnlockCoinState.Loading
        viewModelScope.launch {
            // Wall-clock time around the gateway call only; it is reported as duration_ms.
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

            // A successful call with no count still reports "loaded"; the fallback flag below
            // tells the two cases apart.
            val isSuccess = result.isSuccess
            // False for Failed, since only Loaded carries the fallback flag.
            val isFallback = (state as? PhotoUnlockCoinState.Loaded)
                ?.isFallbackConfig ?: false
            // The URL is fixed text for tracking; it is not passed to the gateway here.
            trackUrlLoaded(
                url = "/user/v3/coin-channel-count",
                isSuccess = isSuccess,
                durationMs = duration,
                isFallbackConfig = isFallback,
            )
        }
    }

    private fun trackUrlLoaded(
        url: String,
        isSuccess: Boolean,
        durationMs: Long,
        isFallbackConfig: Boolean,
    ) {
        // Sent only to the VolcEngine destination. The channel is fixed to match the one loaded
        // above, and bot_id may be null.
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
     * Percent of progress through the current grade, using integer division that truncates. For
     * example, scoreStart 100, scoreEnd 200 and score 150 give 50. A grade with no scoreEnd counts
     * as full at 100, and a null grade gives 0.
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
}
