/*
 * Drives the main screen: which tab is selected, the tab badges, the limited-offer countdown
 * banner, and the queue of startup popups. Popups enter through addPopup or addPopupWithPriority
 * into a PopupQueueManager. Both are dropped while a chat deep link is pending, except that a UMP
 * consent popup is kept aside and queued again later. checkAndShowPopup runs the startup checks
 * one after another in a single coroutine, but a few of them (the Xmas check and the click
 * handlers) launch their own coroutines, so those popups may arrive later. The init block collects
 * the user, login and token state to resolve the first screen, then starts background refreshes.
 * The host must assign the navigation callbacks, which default to no-ops.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.comp.component.navigation.BottomNavItem
import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.popup.DailyCreditsClaimPopup
import com.norlenex.ai.compose.coin.popup.DailyCreditsClaimViewModel
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.compose.feed.data.repo.FeedRepository
import com.norlenex.ai.compose.festival.XmasConfig
import com.norlenex.ai.compose.festival.XmasMainPopup
import com.norlenex.ai.compose.lifetime.LifetimeSubscribePopup
import com.norlenex.ai.compose.main.popup.MeetAIBottomSheetPopup
import com.norlenex.ai.compose.main.popup.UmpConsentPopup
import com.norlenex.ai.compose.member.LifetimeMemberCancelPopup
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.onboarding.data.OnboardingChatStorage
import com.norlenex.ai.compose.renewal.CountdownState
import com.norlenex.ai.compose.renewal.LimitedOfferRepository
import com.norlenex.ai.compose.renewal.LimitedOfferState
import com.norlenex.ai.compose.renewal.LimitedTimeOfferPopup
import com.norlenex.ai.compose.renewal.OfferType
import com.norlenex.ai.compose.renewal.RenewalPopup
import com.norlenex.ai.compose.renewal.WeeklyMemberOfferPopup
import com.norlenex.ai.compose.review.ReviewPopup
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.export.resolveLanguageTag
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.popup.ForceUpdatePopup
import com.norlenex.ai.middleware.common.popup.LocalPopupModel
import com.norlenex.ai.middleware.common.popup.NewUserCreditsClaimPopup
import com.norlenex.ai.middleware.common.popup.NewUserOnboardingPopup
import com.norlenex.ai.middleware.common.popup.PageNavigationPopup
import com.norlenex.ai.middleware.common.popup.PopupQueueManager
import com.norlenex.ai.middleware.common.popup.SimplePageNavigationPopup
import com.norlenex.ai.middleware.common.utils.DailyCountStorageProvider
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.login.UserProfileRequest
import com.norlenex.ai.network.model.track.ApiEvent
import com.norlenex.ai.network.model.track.ApiTrackType
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import java.util.Locale
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Main page ViewModel.
 *
 * - App version check → [ForceUpdatePopup]
 * - User info query when info doesn't match
 * - Startup popup queue (MeetAI, onboarding, credits, consent, renewal, offers, review)
 */
class MainViewModel(
    private val appConfigModel: AppConfigModel,
    internal val userGateway: UserGateway,
    internal val appGateway: AppGateway,
    private val paymentMethod: PaymentMethod,
    private val dailyCountStorageProvider: DailyCountStorageProvider,
    private val limitedOfferRepository: LimitedOfferRepository,
    private val appTracker: AppTracker,
    private val tracker: Tracker,
    private val coinGateway: CoinGateway,
    private val configGateway: ConfigGateway,
    internal val onboardingChatStorage: OnboardingChatStorage,
    private val feedRepository: FeedRepository,
    internal val firstScreenState: MainFirstScreenState,
) : ViewModel() {
    /**
     * Not shared with stateIn, so each collector maps every config emission again. The result is
     * true only when an Xmas-type config decodes and has switchOn set.
     */
    val isXmas2025: Flow<Boolean> = configGateway.configsFlow.map { configs ->
        val xmasConfig = configs.filterNotNull().firstNotNullOfOrNull {
            // Entries of any other type map to null, so firstNotNullOfOrNull skips them and moves
            // on to the next config.
            when (it.type) {
                ConfigConstants.TypeXmasConfig.type -> {
                    try {
                        // Decodes the entry's JSON payload with the shared globalJson instance.
                        globalJson.decodeFromString<XmasConfig>(it.jsonString)
                    } catch (t: Throwable) {
                        // A payload that fails to decode counts as absent, so a later Xmas entry
                        // that decodes can still win.
                        null
                    }
                }

                else -> {
                    // Entries of other types never count.
                    null
                }
            }
        }
        // If there is no Xmas entry, or none that decodes, the result is false.
        xmasConfig?.switchOn ?: false
    }

    companion object {
        /**
         * The same key serves as the daily-counter key in shouldShowMemberActivity and as the
         * second argument that checkAndShowMemberActivityPopup passes to onUnlockVip.
         */
        private const val MEMBER_SHOW_KEY = "member_show"
    }

    /** Whether all startup checks are done and we can check for popups. */
    var canProceedPopup = false
    /**
     * prepareForChatDeepLink sets this and onMainResumed clears it. It is read only through
     * shouldDeferStartupPopups.
     */
    private var chatDeepLinkNavigationInProgress = false
    /**
     * Holds the last startup-check run so checkAndShowPopup can ignore calls while a run is still
     * active.
     */
    private var popupCheckJob: Job? = null

    // ── Navigation callbacks ──

    var onUpdateLinkClick: (String) -> Unit = {}
    /**
     * The arguments are the entry type, an optional key (null from the offer and daily popups,
     * MEMBER_SHOW_KEY from the member activity popup) and a source name such as
     * "daily_bouns_popup".
     */
    var onUnlockVip: (MemberEntryType, String?, String) -> Unit = { _, _, _ -> }
    /**
     * Handed to the renewal, lifetime and offer popups. Those popups read this property when they
     * are built, so assign it before checkAndShowPopup runs.
     */
    var onClickSupportMail: () -> Unit = {}
    /**
     * Called from the review popup's like button, right before the positive click is tracked.
     */
    var routeToPlayStore: () -> Unit = {}
    /**
     * Captured by LifetimeMemberCancelPopup when it is built, so a later reassignment does not
     * reach a popup that is already queued.
     */
    var routeToPlayStoreSubscription: () -> Unit = {}
    /**
     * Invoked only when the Xmas popup reports that its request is done.
     */
    var routeToXmasFest: () -> Unit = {}
    /**
     * Defaults to a no-op until the host assigns it.
     */
    var routeToOnboarding: () -> Unit = {}
    /**
     * Defaults to a no-op that ignores its three arguments.
     */
    var routeToOnboardingChat: (String, String, String) -> Unit = { _, _, _ -> }

    // ── Bottom bar visibility ──

    private val _bottomBarVisible = MutableStateFlow(true)
    /**
     * A read-only view for the UI. Only setBottomBarVisible writes it, and it starts visible.
     */
    val bottomBarVisible: StateFlow<Boolean> = _bottomBarVisible.asStateFlow()

    fun setBottomBarVisible(visible: Boolean) {
        // The StateFlow suppresses equal values, so setting the same visibility twice emits
        // nothing new.
        _bottomBarVisible.value = visible
    }

    // ── Feed availability ──

    /**
     * Whether the Feed tab should be visible in the bottom bar.
     * This tree's [FeedStage] has no stage that hides the tab (GRAYED), so every stage shows it.
     */
    val isFeedEnabled: StateFlow<Boolean> = feedRepository.feedStage
        .map { true }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    // ── Red-dot / unread count per tab ──

    val tabUnreadPair: StateFlow<List<Pair<BottomNavItem, Boolean>>> = combine(
        userGateway.hasUnreadNotificationsFlow,
        userGateway.unreadDialogueCountFlow,
        userGateway.dailyTaskBadgeFlow,
        feedRepository.tabBadge,
        feedRepository.firstUnlockHintPending,
    ) { hasUnreadMessageNotifications, hasStoriesUnreadMessage, hasTaskBadge, hasNewFeedPosts, hasFirstUnlockHint ->
        listOf(
            BottomNavItem.Chat(isXmasVersion = false) to hasUnreadMessageNotifications,
            BottomNavItem.Feed(isXmasVersion = false) to (hasNewFeedPosts || hasFirstUnlockHint),
            BottomNavItem.Discover(isXmasVersion = false) to (hasStoriesUnreadMessage > 0),
            BottomNavItem.Mine(isXmasVersion = false) to hasTaskBadge,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = emptyList(),
    )

    // ── Top info banner ──

    /**
     * Countdown banner state from [limitedOfferRepository], combined with the user's VIP status.
     * Call [setupLimitedOfferMode] to enter limited mode.
     */
    val countdownState: StateFlow<CountdownState> = combine(
        limitedOfferRepository.countdownState,
        userGateway.userFlow,
    ) { state, user ->
        if (user?.isVip == true) CountdownState.Idle else state
    }.stateIn(viewModelScope, SharingStarted.Lazily, CountdownState.Idle)

    // ── Limited time offer state ──

    val limitedOfferState: StateFlow<LimitedOfferState> = limitedOfferRepository.limitedOfferState

    // ── Member vip experiment ──

    /**
     * Flow that emits true when member vip experiment should be applied.
     */
    val shouldRouteToCoin: StateFlow<Boolean> = userGateway.userFlow
        .map { user ->
            MemoryCache.isNewUser && user?.isVip != true
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            false,
        )

    // ── Background blur ──

    private val _shouldBlur = MutableStateFlow(false)
    /**
     * LimitedTimeOfferPopup and WeeklyMemberOfferPopup set this through onShownOrHide, so the
     * background blurs only while one of them reports that it is shown.
     */
    val shouldBlur: StateFlow<Boolean> = _shouldBlur.asStateFlow()

    // ── Popup system ──

    private val popupQueueManager = PopupQueueManager(viewModelScope)
    /**
     * The popup currently on screen, or null when the queue is empty.
     */
    val currentPopup: StateFlow<LocalPopupModel?> = popupQueueManager.currentPopup
    /**
     * A separate slot from currentPopup. onPageNavigationCompleted clears it.
     */
    val currentNavigationPopup: StateFlow<PageNavigationPopup?> =
        popupQueueManager.currentNavigationPopup

    /** External chat links open the Home tab and hold back startup popups. */
    fun prepareForChatDeepLink() {
        // The flag is set first so that any popup added from here on is dropped by addPopup and
        // addPopupWithPriority.
        chatDeepLinkNavigationInProgress = true
        // Drops popups already waiting. pendingUmpConsentPopup is kept, so consent can come back
        // on the next checkAndShowPopup.
        popupQueueManager.clearQueue()
        // Goes through navigateToTab, so this also refreshes user info and records the tab.
        navigateToTab(BottomNavItem.Home(isXmasVersion = false))
    }

    /** Allows startup popups again once the main page has resumed. */
    fun onMainResumed() {
        // Clears only the local flag. Popups stay deferred while MemoryCache.pendingChatDeepLink
        // still holds a bot id.
        chatDeepLinkNavigationInProgress = false
    }

    /**
     * The when covers all five tab types, so adding a new BottomNavItem subtype stops this from
     * compiling until it is mapped.
     */
    val currentPageName: String
        get() = when (currentSelectedTab.value) {
            is BottomNavItem.Home -> "pages/home/home"
            is BottomNavItem.Discover -> "pages/discover/index"
            is BottomNavItem.Chat -> "pages/chats/index"
            is BottomNavItem.Feed -> "pages/feed/index"
            is BottomNavItem.Mine -> "pages/user/index"
        }

    fun addPopup(
        popup: LocalPopupModel,
    ) {
        // The consent popup is stashed even when it is about to be dropped as deferred. That lets
        // checkAndShowPopup queue it again once deferral ends.
        if (popup is UmpConsentPopup) {
            // Keep UMP consent so it can be queued again on the next popup check.
            pendingUmpConsentPopup = popup
        }
        // A deferred popup is discarded, not held, so it only appears if its check runs again.
        if (!shouldDeferStartupPopups) {
            popupQueueManager.addPopup(popup)
        }
    }

    /**
     * Add a popup with high priority.
     */
    fun addPopupWithPriority(popup: LocalPopupModel) {
        // Unlike addPopup, this path never stashes a UMP consent popup, so one added here is lost
        // if it is deferred.
        if (!shouldDeferStartupPopups) {
            popupQueueManager.addPopupWithPriority(popup)
        }
    }

    /**
     * True while a deep-link navigation is running or a pending chat deep link still carries a bot
     * id. Either condition alone defers popups.
     */
    internal val shouldDeferStartupPopups: Boolean
        get() = chatDeepLinkNavigationInProgress || MemoryCache.pendingChatDeepLink.botId.value != null

    /**
     * Cleared only in dismissCurrentPopup, and only when the popup being dismissed is the consent
     * popup itself.
     */
    private var pendingUmpConsentPopup: UmpConsentPopup? = null

    fun dismissCurrentPopup() {
        // Never discard user-data consent just because a higher-priority popup is dismissed.
        if (popupQueueManager.currentPopup.value is UmpConsentPopup) {
            // The stash is dropped only when the consent popup itself is the one being dismissed.
            // Dismissing any other popup keeps it, so it is queued again on the next check.
            pendingUmpConsentPopup = null
        }
        // The type check has to run before this call, because dismissing changes currentPopup.
        popupQueueManager.dismissCurrentPopup()
    }

    /**
     * Notify that a page navigation completed → dismiss the navigation popup (SnackBar).
     */
    fun onPageNavigationCompleted() {
        // Affects only the navigation-popup slot and leaves the regular popup queue untouched.
        popupQueueManager.clearNavigationPopup()
    }

    fun navigateToTab(tab: BottomNavItem) {
        // The tab is recorded in firstScreenState, which backs currentSelectedTab, before the
        // other two steps run.
        firstScreenState.select(tab)
        // Starts a background refresh of the user info. Switching tabs does not wait for it.
        queryAndSaveUserInfoIfInfoNotMatch()
        // trackTab reports only the Discover tab. The other tabs send nothing.
        trackTab(tab)
    }

    /**
     * A shortcut that goes through navigateToTab, so it also refreshes user info and tracks the
     * exposure.
     */
    fun navigateToDiscover() {
        navigateToTab(BottomNavItem.Discover(isXmasVersion = false))
    }

    // ── Feed tab ──

    fun refreshFeedTabBadge() {
        // first() suspends until feedStage emits, so the stage check waits for a value before
        // deciding.
        viewModelScope.launch {
            // While the feed is LOCKED, no badge is fetched at all.
            if (feedRepository.feedStage.first() == FeedStage.LOCKED) {
                return@launch
            }
            // A failed refresh is only logged, and the current badge state stays as it is.
            runCatching { feedRepository.refreshTabBadge() }
                .onFailure { AppLogger.w("MainViewModel", it) { "refreshFeedTabBadge failed" } }
        }
    }

    fun refreshFeedStage() {
        viewModelScope.launch {
            // Failures are logged, and whatever stage the repository already holds is kept.
            runCatching { feedRepository.refreshFeedStage() }
                .onFailure { AppLogger.w("MainViewModel", it) { "refreshFeedStage failed" } }
        }
    }

    fun markFeedTabVisible() {
        // The badge is cleared right away. Consuming the first-unlock hint happens in the
        // background, and any failure there is silently ignored.
        feedRepository.clearTabBadge()
        viewModelScope.launch {
            runCatching { feedRepository.consumeFirstUnlockHint() }
        }
    }

    /**
     * After startup checks are done, queue the startup popups in order.
     */
    fun checkAndShowPopup() {
        // All three must hold: canProceedPopup set by the caller, a resolved first screen
        // (firstScreen is null until then), and no deep-link deferral.
        if (!canProceedPopup || firstScreen.value == null || shouldDeferStartupPopups) {
            return
        }
        // Only a run that is still active blocks a new call. Once a run finishes, a later call
        // queues every check again and leaves repeat suppression to the checks and popups
        // themselves.
        if (popupCheckJob?.isActive == true) {
            return
        }
        // Re-adds the stashed consent popup ahead of this run's popups, so a consent that was
        // deferred or left unshown earlier returns first.
        pendingUmpConsentPopup?.let { addPopup(it) }
        // The checks are awaited one after another, so queue order follows this list.
        // ForceUpdatePopup is the exception and jumps ahead by priority. The Xmas check also
        // differs: it launches its own coroutine, so its popup can be added after later popups or
        // after the job ends.
        popupCheckJob = viewModelScope.launch {
            checkAndShowForceUpdatePopup()
            checkAndShowMeetAIPopup()
            checkAndShowNewUserOnboardingPopup()
            checkAndShowNewUserCreditsPopup()
            checkAndShowUmpConsentPopup()
            checkAndShowRenewalPopup()
            checkAndShowLimitedTimeOfferPopup()
            checkAndShowMemberActivityPopup()
            checkAndShowWeeklyLimitedTimeOfferPopup()
            checkAndShowCancelSubscriptionPopup()
            checkAndShowXmasMainPopup()
            checkAndShowDailyCreditsClaimPopup()
            checkAndShowLifetimeSubscribePopup()
            checkAndShowReviewPopup()
        }
    }

    /**
     * Either adds a ForceUpdatePopup or adds nothing. A network or server error never blocks the
     * later checks.
     */
    private suspend fun checkAndShowForceUpdatePopup() {
        try {
            // Sends the running version name to the server, which decides whether an update
            // exists.
            val response = ApiService.getInstance().checkAppVersion(appConfigModel.appVersionName)
            val data = response.getDataAssertNoErrors()
            // A null payload or canUpdate false leaves the queue untouched.
            if (data != null && data.canUpdate) {
                val languageInfo = data.languageInfo
                val updateDescription = if (languageInfo != null) {
                    // Forced updates take the text from description, and optional updates take it
                    // from canUpdateDescription.
                    val descriptions = if (data.forceUpdate) {
                        languageInfo.description
                    } else {
                        languageInfo.canUpdateDescription
                    }
                    // For example, if the locale tag has no entry but "en" does, the English text
                    // is used. If neither exists, the generic data.description is used.
                    val currentLang = resolveLanguageTag(Locale.getDefault())
                    descriptions[currentLang] ?: descriptions["en"] ?: data.description
                } else {
                    data.description
                }
                // Added with priority so it is shown ahead of popups queued earlier in this run.
                addPopupWithPriority(
                    ForceUpdatePopup(
                        appGateway = appGateway,
                        isForceUpdate = data.forceUpdate,
                        message = updateDescription,
                        onUpdateClick = {
                            data.googlePlayUrl?.let { onUpdateLinkClick(it) }
                        },
                        onLaterClick = {
                            viewModelScope.launch {
                                // The helper is built around this ViewModel and run inside the
                                // freshly launched coroutine.
                                MainViewModelForceUpdatePopupFlag(this@MainViewModel)(this)
                            }
                        },
                    )
                )
            }
            // If no update needed, do NOT add ForceUpdatePopup — popup will be silently skipped
        } catch (e: Throwable) {
            // On failure, nothing is queued and the remaining checks in checkAndShowPopup
            // continue.
            AppLogger.e("MainViewModel", e) { "Failed to check app version for force update popup" }
            // On error, do NOT add ForceUpdatePopup — popup will be silently skipped
        }
    }

    /**
     * Runs after the onboarding check. It is skipped once onboarding is truly finished, once the
     * popup has been shown, or when the user is not new.
     */
    private suspend fun checkAndShowNewUserCreditsPopup() {
        // A failed lookup or a null id turns into an empty string, and that empty id is still
        // passed to the storage check.
        val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull().orEmpty()
        // Uses the truly-finished state, not isOnboardingDone, so a user whose onboarding was
        // marked done with trulyFinished = false can still reach this popup.
        if (onboardingChatStorage.isOnboardingTrulyFinished(userId)) {
            return
        }
        // The flag is persisted by appGateway, so the popup shows at most once across launches
        // once it has been recorded.
        if (appGateway.getHasShownNewUserCreditsPopup()) return
        // MemoryCache.isNewUser is process memory, so this gate reflects the current launch only.
        if (!MemoryCache.isNewUser) return

        // The coin amount comes from the server's obtain channels, not from a local constant.
        runCatching { coinGateway.getCoinsObtainChannel() }
            .onSuccess { channels ->
                val registerChannel = channels.find { it.channel.name == "REGISTER" }
                // If the server lists no registration channel, the popup is quietly skipped.
                if (registerChannel != null) {
                    addPopup(
                        NewUserCreditsClaimPopup(
                            coinAmount = registerChannel.countOfCoins.toLong(),
                            onGetCoinsClick = {
                                viewModelScope.launch {
                                    // Runs the flag helper in a new coroutine when the user taps
                                    // to collect the coins.
                                    MainViewModelNewUserCreditsPopupFlag(this@MainViewModel)(this)
                                }
                            },
                            true,
                        )
                    )
                }
            }
            .onFailure {
                // On failure, only a log entry is written and no popup is added.
                AppLogger.e("MainViewModel", it) { "Failed to load coins obtain channel for new user popup" }
            }
    }

    /**
     * Needs a non-empty user id and unfinished onboarding. Cached guide bots are preferred, and
     * the server is asked only when the cache is empty.
     */
    private suspend fun checkAndShowNewUserOnboardingPopup() {
        val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull().orEmpty()
        // Without an id, the storage has no key to read bots or progress from.
        if (userId.isEmpty()) {
            return
        }
        // Already finished onboarding, in either the truly or the not-truly state, means no popup.
        if (onboardingChatStorage.isOnboardingDone(userId)) {
            return
        }

        // A read failure counts the same as an empty cache.
        var bots = runCatching { onboardingChatStorage.loadGuideBots(userId) }.getOrDefault(emptyList())
        if (bots.isEmpty()) {
            // The fetch can mark onboarding done when the server returns no bots, so that state is
            // checked again before reloading.
            fetchAndSaveGuideBots()
            // True here when fetchAndSaveGuideBots found no bots and marked onboarding done, which
            // ends the check.
            if (onboardingChatStorage.isOnboardingDone(userId)) {
                return
            }
            // Reads the bots back from storage after the fetch, because the fetch only saves them.
            bots = runCatching { onboardingChatStorage.loadGuideBots(userId) }.getOrDefault(emptyList())
        }

        val characterCount = bots.size
        // If there are still no bots after the fetch, nothing is queued.
        if (characterCount <= 0) {
            return
        }

        // The popup shows the number of bots. The click handler uses the user id and the bot list
        // captured when the popup was queued, not a fresh load.
        addPopup(
            NewUserOnboardingPopup(
                matchCount = characterCount,
                onMeetNowClick = {
                    viewModelScope.launch {
                        checkNewUserOnboardingPopup(
                            userId = userId,
                            guideBots = bots,
                        )
                    }
                },
            )
        )
    }

    /**
     * Used as the member activity popup's shouldShowCallback. For example, a daily count of 3 or
     * more for this user returns false before any other check runs.
     */
    internal suspend fun shouldShowMemberActivity(): Boolean {
        val count = dailyCountStorageProvider.getDailyCount(
            MEMBER_SHOW_KEY,
            userGateway.getUserInfo()?.id
        )
        // The limit is three shows a day, counted under MEMBER_SHOW_KEY for the current user id.
        // That id can be null.
        if (count >= 3) {
            return false
        }
        // Logged-out users never see it.
        if (!userGateway.isLogin()) {
            return false
        }
        // Shown at most once per process through this in-memory flag.
        if (MemoryCache.hasShownMemberScreen) {
            return false
        }
        // VIP users are excluded, because the screen routes to membership.
        if (userGateway.isVip()) {
            return false
        }
        return true
    }

    /** Show MeetAI popup only once per installation. */
    private suspend fun checkAndShowMeetAIPopup() {
        // The flag comes from appGateway, so once it is recorded the popup stays hidden on later
        // launches.
        val hasShown = appGateway.getHasShownMeetAIPopup()
        // Queued only while the flag is unset.
        if (!hasShown) {
            addPopup(
                MeetAIBottomSheetPopup(
                    onContinueClick = {
                        viewModelScope.launch {
                            // Runs the flag helper in a coroutine when the user taps continue.
                            MainViewModelMeetAIPopupFlag(this@MainViewModel)(this)
                        }
                    }
                )
            )
        }
    }

    /**
     * Resolved once per launch. The server decides whether the consent popup is needed.
     */
    private suspend fun checkAndShowUmpConsentPopup() {
        if (MemoryCache.hasResolvedUmpConsentThisLaunch) return
        // The flag is set before the request, so a failed or negative answer still counts as
        // resolved and no retry happens in this launch.
        MemoryCache.hasResolvedUmpConsentThisLaunch = true
        val needShowUmp = try {
            // Fetches the server's UMP setting. A null payload leaves needShowUmp null, which
            // means no popup.
            ApiService.getInstance().getUmpConfig()
                .getDataAssertNoErrors()
                ?.needShowUmp
        } catch (t: Throwable) {
            AppLogger.e(
                "MainViewModel",
                t
            ) { "Failed to fetch iaa/umpConfig." }
            // An error is treated like "don't show" for the rest of the launch.
            null
        }
        // Only an explicit true queues consent. False and null both skip it.
        if (needShowUmp != true) return
        // Goes through addPopup, so the popup is also stashed in pendingUmpConsentPopup.
        addPopup(UmpConsentPopup())
    }

    /** Whether member vip experiment should be applied. */
    fun shouldGetMemberExperiment(): Boolean = shouldRouteToCoin.value

    /**
     * Check renewal remind and show popup if needed.
     */
    private suspend fun checkAndShowRenewalPopup() {
        try {
            // Once the in-memory flag is set, the request is skipped for the rest of the process.
            if (MemoryCache.hasShownRenewalPopup) {
                return
            }
            // The server decides whether a renewal reminder is due.
            val response = ApiService.getInstance().getRenewalRemind()
            val showPopup = response.getDataAssertNoErrors()
            // The payload is a nullable flag, and only true queues the popup.
            if (showPopup == true) {
                addPopup(
                    RenewalPopup(
                        userGateway = userGateway,
                        paymentMethod = paymentMethod,
                        tracker = tracker,
                        onClickSupportMail = onClickSupportMail,
                    )
                )
            }
        } catch (e: Throwable) {
            // Errors are logged only, and the rest of the startup checks still run.
            AppLogger.e("MainViewModel", e) { "Failed to check renewal remind for renewal popup" }
        }
    }

    /**
     * Daily credits claim popup — only queued while on the first screen.
     */
    fun checkAndShowDailyCreditsClaimPopup(skipCheck: Boolean = false) {
        // Returns without queuing when the user is not on the first screen, so this popup never
        // lands over another screen.
        if (!firstScreenState.isOnFirstScreen) return

        // Each call builds a new DailyCreditsClaimViewModel, so no state carries over from an
        // earlier popup.
        addPopup(
            DailyCreditsClaimPopup(
                viewModel = DailyCreditsClaimViewModel(userGateway),
                onUnlockVip = { memberEntryType ->
                    onUnlockVip(memberEntryType, null, "daily_bouns_popup")
                },
                skipCheck = skipCheck,
            )
        )
    }

    /**
     * Lifetime member subscription invitation popup.
     */
    fun checkAndShowLifetimeSubscribePopup() {
        // skipCheck is fixed at false, so whether the popup shows is left to the popup's own
        // checks against the user and payment state.
        addPopup(
            LifetimeSubscribePopup(
                skipCheck = false,
                userGateway = userGateway,
                paymentMethod = paymentMethod,
                tracker = tracker,
                onClickSupportMail = onClickSupportMail,
            )
        )
    }

    fun checkAndShowLimitedTimeOfferPopup(skipCheck: Boolean = false) {
        // The source name comes from the tab selected when the popup is queued. Chat and Feed have
        // no source and send an empty string.
        val entry = when (currentSelectedTab.value) {
            is BottomNavItem.Home -> "hometab_click"
            is BottomNavItem.Discover -> "discover_click"
            is BottomNavItem.Chat -> ""
            is BottomNavItem.Feed -> ""
            is BottomNavItem.Mine -> "metab_click"
        }
        // onShownOrHide drives shouldBlur, so the blur follows this popup's visibility.
        addPopup(
            LimitedTimeOfferPopup(
                skipCheck = skipCheck,
                userGateway = userGateway,
                paymentMethod = paymentMethod,
                limitedOfferRepository = limitedOfferRepository,
                tracker = tracker,
                fromName = entry,
                onRouteToMember = { memberEntryType, fromName ->
                    onUnlockVip(memberEntryType, null, fromName)
                },
                onClickSupportMail = onClickSupportMail,
                onShownOrHide = {
                    _shouldBlur.value = it
                },
            )
        )
    }

    /**
     * Same tab-to-source mapping as the limited time offer popup.
     */
    fun checkAndShowWeeklyLimitedTimeOfferPopup(skipCheck: Boolean = false) {
        val entry = when (currentSelectedTab.value) {
            is BottomNavItem.Home -> "hometab_click"
            is BottomNavItem.Discover -> "discover_click"
            is BottomNavItem.Chat -> ""
            is BottomNavItem.Feed -> ""
            is BottomNavItem.Mine -> "metab_click"
        }
        // Shares the blur flag with LimitedTimeOfferPopup through onShownOrHide.
        addPopup(
            WeeklyMemberOfferPopup(
                skipCheck = skipCheck,
                userGateway = userGateway,
                paymentMethod = paymentMethod,
                limitedOfferRepository = limitedOfferRepository,
                tracker = tracker,
                fromName = entry,
                onRouteToMember = { memberEntryType, fromName ->
                    onUnlockVip(memberEntryType, null, fromName)
                },
                onClickSupportMail = onClickSupportMail,
                onShownOrHide = {
                    _shouldBlur.value = it
                },
            )
        )
    }

    /**
     * Queued as a page-navigation popup. shouldShowMemberActivity decides at show time whether it
     * applies.
     */
    private fun checkAndShowMemberActivityPopup() {
        addPopup(
            SimplePageNavigationPopup(
                popupId = "member_activity_navigation",
                onNavigateCallback = {
                    if (!shouldDeferStartupPopups) {
                        // Deferral is checked again when navigation fires, because a deep link may
                        // have started after the popup was queued. New users report "regist", and
                        // everyone else reports "open".
                        onUnlockVip(
                            MemberEntryType.DEFAULT,
                            MEMBER_SHOW_KEY,
                            if (MemoryCache.isNewUser) "regist" else "open"
                        )
                    }
                },
                // MemberActivity counts the show under MEMBER_SHOW_KEY and marks hasShownMemberScreen.
                shouldShowCallback = ::shouldShowMemberActivity,
            )
        )
    }

    /**
     * Builds the review popup and wires tracking plus score reporting to each of its callbacks.
     */
    private fun checkAndShowReviewPopup(skipCheck: Boolean = false) {
        addPopup(
            ReviewPopup(
                skipCheck = skipCheck,
                appGateway = appGateway,
                onTrackShow = { sourceList ->
                    tracker.track(
                        Event.PopupShowRating,
                        mapOf(
                            "source_list" to sourceList,
                            "popup_style" to "review_popup_2",
                        )
                    )
                },
                onReviewSubmitClick = { rating ->
                    if (rating != 0) {
                        // A rating of 0 means nothing was picked, so no click is tracked.
                        tracker.track(
                            Event.PopupClickRating,
                            mapOf(
                                "rating_value" to rating.toString(),
                                "popup_style" to "review_popup_2",
                            )
                        )
                        // Only a 5 counts as positive. Ratings 1 to 4 are tracked as negative
                        // along with the value.
                        if (rating == 5) {
                            tracker.track(Event.PopupShowRatingPositive)
                        } else {
                            tracker.track(
                                Event.PopupShowRatingNegative,
                                mapOf(
                                    "rating_value" to rating.toString(),
                                    "popup_style" to "review_popup_2",
                                )
                            )
                        }
                    }
                },
                onV2Dismiss = { rating ->
                    when (rating) {
                        // A 5-star close is tracked with no extra fields.
                        5 -> {
                            tracker.track(Event.PopupCloseRatingPositive, emptyMap())
                        }
                        in 1..4 -> {
                            // Ratings 1 to 4 record the value and the popup style on close.
                            tracker.track(
                                Event.PopupCloseRatingNegative,
                                mapOf(
                                    "rating_value" to rating.toString(),
                                    "popup_style" to "review_popup_2",
                                )
                            )
                        }
                        // 0 means the popup was closed without rating.
                        0 -> {
                            // Only the popup style is sent, because there is no rating value.
                            tracker.track(Event.PopupCloseRating, mapOf("popup_style" to "review_popup_2"))
                        }
                    }
                    val reportRating = when (rating) {
                        // For example, closing at rating 3 reports "bad", and closing at 0 reports
                        // "later". Rating 5 reports nothing here, because a score of 5 is
                        // submitted through onV2LikeClick.
                        0 -> "later"
                        in 1..4 -> "bad"
                        else -> null
                    }
                    if (reportRating != null) {
                        // The score is submitted in the background after the close has been
                        // tracked.
                        viewModelScope.launch { submitSelectedScore(reportRating) }
                    }
                },
                onV2LikeClick = {
                    routeToPlayStore()
                    tracker.track(Event.PopupClickRatingPositive)
                    viewModelScope.launch { submitGoodScore() }
                },
                onV2ReviewSend = { rating, content ->
                    tracker.track(
                        Event.PopupClickRatingNegative,
                        mapOf(
                            "rating_value" to rating.toString(),
                            "content" to content,
                            "popup_style" to "review_popup_2",
                        )
                    )
                    viewModelScope.launch {
                        // The feedback text goes with the bad score, and it is also sent in the
                        // tracking event above.
                        submitBadScore(content)
                    }
                },
            )
        )
    }

    private fun checkAndShowCancelSubscriptionPopup() {
        // Queued on every check. LifetimeMemberCancelPopup is given userGateway, and the confirm
        // button runs the routeToPlayStoreSubscription callback captured here.
        addPopup(
            LifetimeMemberCancelPopup(
                userGateway = userGateway,
                onConfirmClick = routeToPlayStoreSubscription,
            )
        )
    }

    /**
     * Not a suspend function, so checkAndShowPopup does not wait for it. The popup is added only
     * after the configs load, which can be after the later popups have been queued.
     */
    private fun checkAndShowXmasMainPopup() {
        viewModelScope.launch {
            // Reads only the Xmas-type configs and decodes them the same way isXmas2025 does.
            // Payloads that fail to decode are skipped.
            val xmasConfig = configGateway.getConfigs(ConfigConstants.TypeXmasConfig)
                .filterNotNull().firstNotNullOfOrNull {
                    try {
                        globalJson.decodeFromString<XmasConfig>(it.jsonString)
                    } catch (t: Throwable) {
                        null
                    }
                }
            // A missing, undecodable or switched-off config means no popup.
            if (xmasConfig?.switchOn != true) {
                return@launch
            }

            // Goes through addPopup, so the popup is dropped if a deep link is deferring popups by
            // the time the configs have loaded.
            addPopup(
                XmasMainPopup(
                    userGateway = userGateway,
                    appGateway = appGateway,
                ) { doneRequest ->
                    viewModelScope.launch {
                        // Recording the shown state runs in its own coroutine, so routing does not
                        // wait for it.
                        markXmasPopupShown()
                    }
                    // Routing happens only when the popup reports its request as done.
                    if (doneRequest) {
                        routeToXmasFest()
                    }
                }
            )
        }
    }

    /**
     * Pre-warm the member benefit animation cache.
     */
    private fun cacheIntimacyPag() {
        // A fire-and-forget job. The helper runs with the launched coroutine's scope.
        viewModelScope.launch {
            MainViewModelCacheIntimacyPag()(this)
        }
    }

    private fun cacheRenewalPag() {
        viewModelScope.launch {
            // Same pattern as cacheIntimacyPag, for the renewal animation.
            MainViewModelCacheRenewalPag()(this)
        }
    }

    /**
     * Check device downgrade status.
     * Skip if user is already in degrade device mode, otherwise call the API.
     */
    private fun checkDowngradeDevice() {
        // Both the user lookup and the API call run in the background.
        viewModelScope.launch {
            val user = userGateway.getUserInfo()
            // The API call is skipped when the user is already flagged as a degraded device.
            if (user?.degradeDevice == true) {
                return@launch
            }
            // The result and any error are discarded. The call is made only for its server-side
            // effect.
            runCatching { ApiService.getInstance().downgradeDeviceCheck().getDataAssertNoErrors() }
            // No reaction on failure — silent
        }
    }

    /**
     * Fetch pay region from [paymentMethod] and cache it in MemoryCache.
     * On success → update cache. On failure → keep previous value unchanged.
     */
    private fun fetchAndCachePayRegion() {
        // Runs in the background and never blocks startup.
        viewModelScope.launch {
            // A thrown error and a null result both leave MemoryCache.payRegion as it was. They
            // differ only in log level.
            try {
                val payRegion = paymentMethod.getPayRegion()
                if (payRegion != null) {
                    // Only a non-null region overwrites the cache.
                    MemoryCache.payRegion = payRegion
                    AppLogger.d("MainViewModel") { "Cached pay region: $payRegion" }
                } else {
                    AppLogger.w("MainViewModel") {
                        "Failed to get pay region, keeping previous value: ${MemoryCache.payRegion}"
                    }
                }
            } catch (error: Throwable) {
                // An exception from paymentMethod is logged and the cached region is kept.
                AppLogger.e("MainViewModel", error) { "Failed to fetch pay region" }
            }
        }
    }

    /**
     * Declared after the code that reads it, but only read at runtime, after construction. It is
     * the same flow as firstScreenState.firstScreen.
     */
    val firstScreen = firstScreenState.firstScreen
    /**
     * Backed by firstScreenState, which navigateToTab updates through select.
     */
    val currentSelectedTab: StateFlow<BottomNavItem> = firstScreenState.selectedTab

    /**
     * Requires a logged-in user with a non-empty id and unfinished onboarding. It only writes
     * storage, and the caller reloads afterward.
     */
    private suspend fun fetchAndSaveGuideBots() {
        // A logged-out user gets no server call.
        if (!userGateway.isLogin()) return
        val userId = runCatching { userGateway.getUserInfo()?.id }.getOrNull().orEmpty()
        // Storage is keyed by user id, so an empty id stops here.
        if (userId.isEmpty()) return
        // Skips the request when onboarding is already done.
        if (onboardingChatStorage.isOnboardingDone(userId)) return
        runCatching {
            // Sends an empty, non-registering profile update and reads guideBots from the
            // response.
            ApiService.getInstance().saveUserProfile(
                UserProfileRequest(
                    birthday = "",
                    gender = null,
                    isRegister = false,
                    nickname = "",
                    sexPreference = null,
                )
            ).getDataAssertNoErrors()?.guideBots
        }.onSuccess { bots ->
            if (!bots.isNullOrEmpty()) {
                // Saves the bots under this user, where checkAndShowNewUserOnboardingPopup reloads
                // them.
                onboardingChatStorage.saveGuideBots(userId, bots)
            } else {
                // An empty or null bot list marks onboarding done but not truly finished, so the
                // onboarding popup's recheck returns early.
                onboardingChatStorage.markOnboardingDone(userId, trulyFinished = false)
            }
        }.onFailure {
            // On failure, nothing is saved or marked, and the onboarding check then finds no bots.
            AppLogger.e("MainViewModel", it) { "fetchAndSaveGuideBots failed" }
        }
    }

    // ── Initialization ──

    /**
     * Kick off the initial API calls.
     */
    private fun initApiCall() {
        // Launched from init, so it starts during construction, in parallel with the other init
        // calls.
        viewModelScope.launch {
            // The class doc's "user info query when info doesn't match".
            userGateway.queryAndSaveUserInfoIfInfoNotMatch()
        }
    }

    /** Handle countdown banner click → open limited time offer popup with skipCheck */
    fun onCountdownBannerClicked(offerType: OfferType) {
        // Other offer types are ignored. skipCheck = true asks the popup to bypass its own checks
        // when the banner is clicked.
        if (offerType == OfferType.YearlyLimitOffer) {
            checkAndShowLimitedTimeOfferPopup(skipCheck = true)
        } else if (offerType == OfferType.WeeklyLimitOffer) {
            // The weekly banner opens the weekly offer popup, with the same skipCheck bypass.
            checkAndShowWeeklyLimitedTimeOfferPopup(skipCheck = true)
        }
    }

    /**
     * Each call launches a new background coroutine. Calls do not cancel or merge with one
     * another.
     */
    fun queryAndSaveUserInfoIfInfoNotMatch() {
        viewModelScope.launch {
            // Whether the server is queried is decided inside userGateway.
            userGateway.queryAndSaveUserInfoIfInfoNotMatch()
        }
    }

    fun queryAndSaveDailyTask() {
        // Refreshes the daily-task badge that feeds the Mine tab's red dot through
        // dailyTaskBadgeFlow.
        viewModelScope.launch {
            userGateway.queryAndSaveDailyTaskBadge()
        }
    }

    // ── Limited time offer ──

    /**
     * Enter limited time offer mode for a logged-in user and start the countdown updater.
     */
    fun setupLimitedOfferMode() {
        // Logged-out users get neither the status check nor the countdown loop.
        viewModelScope.launch {
            if (!userGateway.isLogin()) return@launch
            // A missing user counts as not VIP.
            val isVip = userGateway.getUserInfo()?.isVip == true
            val hasShownPopup = MemoryCache.hasShownMemberScreen
            // Passes the VIP state and whether the member screen was already shown this process to
            // the repository.
            limitedOfferRepository.checkLimitedOfferStatus(isVip, hasShownPopup)
            // Started only after the status check, so the first tick sees the updated offer state.
            startCountdownUpdater()
        }
    }

    private fun startCountdownUpdater() {
        // Returns early if the banner already shows Expired.
        if (countdownState.value is CountdownState.Expired) return
        viewModelScope.launch {
            // Each pass asks the repository to advance the countdown and then waits one second.
            // The loop ends once countdownState reads Expired.
            while (countdownState.value !is CountdownState.Expired) {
                limitedOfferRepository.updateCountdown()
                delay(1.seconds)
            }
        }
    }

    fun stopCountdownUpdater() {
        // Delegates to the repository, which owns the countdown.
        limitedOfferRepository.stopCountdown()
    }

    // ── Message consumption ──

    internal val _displayMessage = MutableStateFlow<EmitTriggerWithParam<StringResourceParam?>>(EmitTriggerWithParam(null))
    /**
     * The UI reads this. clearMessage resets it to a wrapper holding a null message.
     */
    val displayMessage: StateFlow<EmitTriggerWithParam<StringResourceParam?>> = _displayMessage.asStateFlow()

    fun clearMessage() {
        // A fresh wrapper with a null message replaces whatever is currently shown.
        _displayMessage.value = EmitTriggerWithParam(null)
    }

    internal fun trackTab(tab: BottomNavItem) {
        // Only the Discover tab sends an exposure event, and it is sent in a background coroutine.
        when (tab) {
            is BottomNavItem.Discover -> {
                viewModelScope.launch {
                    // Uses appTracker with the API event types, not the Tracker used for the
                    // popups.
                    appTracker.trackEvent(ApiEvent.DiscoverShow, ApiTrackType.DiscoverExpose, emptyMap())
                }
            }
            else -> {}
        }
    }

    init {
        // Listen to user and login state changes: a signed-in, registered user (id and token) gets
        // its first screen resolved, then the tab is tracked and the popup check runs.
        viewModelScope.launch {
            // MainViewModelTokenPair combines each user value with the login state.
            // distinctUntilChanged skips repeated pairs, and collectLatest cancels a running
            // handler when a new pair arrives.
            userGateway.userFlow
                .combine(userGateway.isLoginFlow(), MainViewModelTokenPair(this@MainViewModel))
                .distinctUntilChanged()
                .collectLatest(MainViewModelFirstScreenInit(this@MainViewModel))
        }

        // Each of these calls launches its own coroutine and returns at once, so this order is
        // only launch order, not completion order.
        initApiCall()
        cacheIntimacyPag()
        cacheRenewalPag()
        checkDowngradeDevice()
        fetchAndCachePayRegion()
        // Runs concurrently with the badge refresh below, which reads the current feed stage and
        // does not wait for this refresh.
        refreshFeedStage()
        // Skipped inside refreshFeedTabBadge when the stage it reads is LOCKED.
        refreshFeedTabBadge()
    }
}
