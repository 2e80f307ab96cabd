/*
 * Hosts the main Compose screen and routes from it to the app's other screens: MainViewModel and
 * MainScreen receive callbacks that start activities or open the browser, Play Store or a mail
 * client. Launch intents may carry a serialized push payload or the dev-panel action. initView
 * handles both, onNewIntent handles them again, and each is removed from its Intent after reading
 * so a repeat call on the same Intent does nothing. The dev panel flag and the create-bot error
 * dialog type live in MutableStateFlows that Compose collects and the activity's callbacks set.
 * initView also starts lifecycleScope coroutines for login changes, pending chat deep links and a
 * consent refresh on each resume.
 */
package com.norlenex.ai.compose.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.net.toUri
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.DeviceInfoHelper
import com.norlenex.ai.comp.component.dialog.CreateBotDialog
import com.norlenex.ai.comp.component.dialog.CreateBotDialogType
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.component.toast.LocalToaster
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.bot.CreateBotActivity
import com.norlenex.ai.compose.bot.CreateBotHelper
import com.norlenex.ai.compose.chat.ChatDetailActivity
import com.norlenex.ai.compose.coin.CoinGateway
import com.norlenex.ai.compose.coin.DailyTaskActivity
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import com.norlenex.ai.compose.festival.FestivalActivity
import com.norlenex.ai.compose.home.data.HomeVM
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.mine.CommunityType
import com.norlenex.ai.compose.notification.NotificationActivity
import com.norlenex.ai.compose.onboarding.OnboardingActivity
import com.norlenex.ai.compose.push.FcmNotificationAnalytics
import com.norlenex.ai.compose.push.FcmPushIntent
import com.norlenex.ai.compose.search.SearchActivity
import com.norlenex.ai.compose.settings.DevPanelSheet
import com.norlenex.ai.compose.settings.MyCharactersActivity
import com.norlenex.ai.compose.settings.MyProfileActivity
import com.norlenex.ai.compose.settings.SettingsActivity
import com.norlenex.ai.compose.settings.data.DevPanelSsidCache
import com.norlenex.ai.compose.track.screenshot.ScreenshotDetector
import com.norlenex.ai.compose.track.screenshot.ScreenshotPageContextProvider
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.middleware.common.app.AppGateway
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.lazyInjectViewModel
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.discover.AdminBannerPO
import com.norlenex.ai.network.model.push.PushPayload
import com.norlenex.ai.network.model.push.PushType
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.export.model.UserModel
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.middleware.iaa.IaaExitTargetPage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import kotlin.time.Clock.System

/**
 * Most members are resolved lazily through Koin, so nothing is looked up until initView or a route
 * callback first touches it.
 */
class MainActivity : BaseComponentActivity() {

    /**
     * Epoch millis of the last back press that showed the exit hint. It starts at 0, so the first
     * press always shows the hint instead of exiting.
     */
    private var lastBackPressed = 0L
    /**
     * Delegates to the view model, so the reported page name follows whichever tab or page
     * MainViewModel currently tracks.
     */
    override fun getCurrentPageName(): String {
        return mainViewModel.currentPageName
    }

    companion object {
        /**
         * Shared by createPushIntent and createFcmPushIntent, so handlePushIntent has to work out
         * which of the two JSON shapes it received.
         */
        private const val EXTRA_PUSH_PAYLOAD = "extra_push_payload"
        /**
         * Public so other components can build or match this action. handleDevPanelIntent compares
         * an incoming intent's action against it.
         */
        const val ACTION_OPEN_DEV_PANEL = "com.norlenex.ai.action.OPEN_DEV_PANEL"
        /**
         * Request code passed to requestPermissions for the notification permission prompt.
         */
        private const val REQUEST_NOTIFICATION_PERMISSION = 1001

        fun start(context: Context) {
            context.startActivity(createIntent(context))
        }

        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }

        /**
         * CLEAR_TOP together with SINGLE_TOP makes an existing MainActivity on top of the task
         * receive the intent through onNewIntent, where handleDevPanelIntent sees it, rather than
         * starting a second instance.
         */
        fun createDevPanelIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java).apply {
                action = ACTION_OPEN_DEV_PANEL
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
        }

        /**
         * Serializes the legacy PushPayload shape into the shared extra. handlePushIntent decodes
         * it on its fallback path and wraps it in an FcmPushIntent.
         */
        fun createPushIntent(
            context: Context,
            pushPayload: PushPayload,
        ): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtra(
                    EXTRA_PUSH_PAYLOAD,
                    globalJson.encodeToString(PushPayload.serializer(), pushPayload)
                )
            }
        }

        /**
         * Serializes the full FcmPushIntent into the same extra. handlePushIntent tries this shape
         * first.
         */
        fun createFcmPushIntent(
            context: Context,
            fcmPushIntent: FcmPushIntent,
        ): Intent {
            return Intent(context, MainActivity::class.java).apply {
                putExtra(
                    EXTRA_PUSH_PAYLOAD,
                    globalJson.encodeToString(FcmPushIntent.serializer(), fcmPushIntent)
                )
            }
        }
    }

    // 获取UserGateway实例
    internal val userGateway: UserGateway by DI.koin.inject()
    internal val coinGateway: CoinGateway by DI.koin.inject()
    internal val configGateway: ConfigGateway by DI.koin.inject()
    internal val appGateway: AppGateway by DI.koin.inject()
    internal val i18NGateway: I18NGateway by DI.koin.inject()
    private val appConfigModel: AppConfigModel by DI.koin.inject()
    private val tracker: Tracker by DI.koin.inject()

    /**
     * The view model is built with a PaymentMethod taken from the activity's DI scope, so that
     * scope must be able to provide one when mainViewModel is first read.
     */
    val mainViewModel: MainViewModel by lazyInjectViewModel {
        parametersOf(scope.get<PaymentMethod>())
    }

    private val homeVM: HomeVM by lazyInjectViewModel()

    private val discoverViewModel: DiscoverViewModel by lazyInjectViewModel()

    // 对话框状态管理
    private val showCreateBotErrorDialogFlow =
        MutableStateFlow<CreateBotDialogType?>(null)

    /**
     * True while the debug dev panel sheet is on screen. handleDevPanelIntent sets it and the
     * sheet's onDismiss clears it.
     */
    internal val showDevPanelFlow = MutableStateFlow(false)

    /**
     * 两次返回退出确认：2 秒内再次按返回才退出应用。
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        // Example: a press at 10,000 ms stores 10,000 and shows the hint. A second press at 11,500
        // gives a difference of 1,500, which is not over 2,000, so finishAffinity closes the task.
        // A press at 12,500 instead gives 2,500, so it stores 12,500 and shows the hint again.
        override fun handleOnBackPressed() {
            // Uses kotlin.time's clock, imported as System, rather than java.lang.System.
            val currentTime = System.now().toEpochMilliseconds()
            if (currentTime - lastBackPressed > 2000) {
                lastBackPressed = currentTime
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.app_exit_hint),
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Finishes every activity in the task below this one too, not only MainActivity.
            finishAffinity()
        }
    }

    override fun initView() {
        // Registered with this activity as the lifecycle owner, so the callback is active only
        // while the activity is at least started.
        onBackPressedDispatcher.addCallback(this, backPressCallback)
        // The provider is read when a screenshot is detected, so the tracked parameters show the
        // tab, popup and visible bots at that moment rather than at attach time.
        ScreenshotDetector(
            activity = this,
            contextProvider = object : ScreenshotPageContextProvider {
                override fun currentScreenshotParams() = this@MainActivity.currentScreenshotParams()
            },
            reporter = DI.koin.get(),
        ).attach()

        askNotificationPermission(
            onPermissionGranted = {
            },
            requestForNotificationPermission = { shouldShowRationale ->
                if (!shouldShowRationale) {
                    // The system prompt is requested only when no rationale is to be shown. A true
                    // shouldShowRationale leads to no request here.
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        REQUEST_NOTIFICATION_PERMISSION
                    )
                }
            }
        )
        // Runs before the view model callbacks below are assigned and before setContent, so
        // anything a push payload triggers in MainViewModel happens before the UI is composed.
        handlePushIntent()
        handleDevPanelIntent(intent)

        // 设置MainViewModel的回调
        mainViewModel.onUpdateLinkClick = this::routeToBrowser
        mainViewModel.onUnlockVip = this::routeToMember
        mainViewModel.onClickSupportMail = this::sendFeedbackEmail
        mainViewModel.routeToPlayStore = this::routeToPlayStore
        mainViewModel.routeToPlayStoreSubscription = this::routeToPlayStoreSubscription
        mainViewModel.routeToXmasFest = this::routeToXmasFest
        mainViewModel.routeToOnboarding = this::routeToOnboarding
        // Adapts the three-argument callback to ChatDetailActivity's onboarding entry, using this
        // activity as the context.
        mainViewModel.routeToOnboardingChat = { botId, botName, botAvatarUrl ->
            ChatDetailActivity.startOnboarding(
                this@MainActivity,
                botId,
                botName,
                botAvatarUrl
            )
        }

        // Everything composed here shares the DI scope and toast host provided below, and the
        // state flows declared on the activity drive the dialogs and the dev panel.
        setContent {
            // The initial value is true so the session-expired toast is not shown before the login
            // flow has emitted.
            val isLogin by userGateway.isLoginFlow().collectAsState(initial = true)
            // DailyTaskActivity reports whether a task was claimed. Only a true result switches
            // the main screen to the discover tab.
            val dailyTaskLauncher = rememberLauncherForActivityResult(
                contract = DailyTaskActivity.Contract()
            ) { taskClaimed ->
                if (taskClaimed) {
                    mainViewModel.navigateToDiscover()
                }
            }
            AppTheme(
                isDarkTheme = false,
            ) {
                // Makes this activity's DI scope available to composables that resolve
                // dependencies through LocalDiScope.
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        val toaster = LocalToaster.current
                        val context = LocalContext.current
                        // Re-runs each time isLogin changes and shows the toast only on a change
                        // to false.
                        LaunchedEffect(isLogin) {
                            if (!isLogin) {
                                toaster.showToast(context.getString(R.string.msg_session_expired))
                            }
                        }

                        val displayMessage = mainViewModel.displayMessage.collectAsState()
                        // Keyed on the message value, so each new message starts the effect again
                        // and any effect still running for the previous message is cancelled.
                        LaunchedEffect(displayMessage.value) {
                            showMessageThenClear(displayMessage, toaster, context, this@MainActivity)
                        }

                        // 主屏幕
                        MainScreen(
                            modifier = Modifier.fillMaxSize(),
                            mainViewModel = mainViewModel,
                            routeToMember = { entryType, fromName ->
                                this@MainActivity.routeToMember(entryType, fromName = fromName)
                            },
                            routeToChatDetail = this@MainActivity::routeToChatDetail,
                            routeToCreate = this@MainActivity::routeToCreate,
                            routeToSearch = this@MainActivity::routeToSearch,
                            routeToSettings = this@MainActivity::routeToSettings,
                            routeToMyCharacters = this@MainActivity::routeToMyCharacters,
                            routeToMyProfile = this@MainActivity::routeToMyProfile,
                            routeToCoin = this@MainActivity::routeToCoin,
                            routToDailyTask = {
                                dailyTaskLauncher.launch(Unit)
                            },
                            routeToNotification = this@MainActivity::routeToNotification,
                            onFeedbackClick = this@MainActivity::sendFeedbackEmail,
                            onCommunityClick = { communityType ->
                                val url = when (communityType) {
                                    CommunityType.Twitter -> "https://x.com/example_account"
                                    CommunityType.Reddit -> "https://www.reddit.com/r/example_community"
                                    CommunityType.Discord -> "https://discord.gg/exampleinvite"
                                }
                                this@MainActivity.routeToBrowser(url)
                            },
                            onBannerClick = this@MainActivity::routToBanner,
                        )

                        // While the sheet is closed, the user JSON below is neither collected nor
                        // built.
                        val showDevPanel by showDevPanelFlow.collectAsState()
                        if (showDevPanel) {
                            val userModel by userGateway.userFlow.collectAsState(UserModel())
                            val debugSsid by DevPanelSsidCache.ssid.collectAsState()
                            // Re-encodes only when userModel changes. A null user, which the code
                            // allows for, is shown as a default UserModel.
                            val debugUserJson = remember(userModel) {
                                globalJson.encodeToString(UserModel.serializer(), userModel ?: UserModel())
                            }
                            DevPanelSheet(
                                model = appConfigModel,
                                userJson = debugUserJson,
                                ssid = debugSsid,
                                onDismiss = {
                                    showDevPanelFlow.value = false
                                    lifecycleScope.launch {
                                        // Launched in lifecycleScope rather than in composition,
                                        // so the cleanup keeps running after the sheet leaves the
                                        // tree.
                                        DevPanelSsidCache.clearExpiredCacheOnDismiss()
                                    }
                                },
                            )
                        }

                        // 创建角色错误对话框
                        val showErrorDialog by showCreateBotErrorDialogFlow.collectAsState()
                        // Always composed. A null type means no error, and every button path
                        // resets the flow to null before acting.
                        CreateBotDialog(
                            onDismiss = {
                                showCreateBotErrorDialogFlow.value = null
                            },
                            type = showErrorDialog,
                            onConfirm = { originalUri ->
                                showCreateBotErrorDialogFlow.value = null
                                CreateBotActivity.start(context, originalUri)
                            },
                            onRouteToPro = { fromSource ->
                                showCreateBotErrorDialogFlow.value = null
                                this@MainActivity.routeToMember(
                                    MemberEntryType.CHARACTER_LIMIT,
                                    fromName = fromSource.orEmpty()
                                )
                            }
                        )
                    }
                }
            }
        }

        // 监听登录状态变化
        lifecycleScope.launch {
            // collectLatest cancels onLoginStateChanged for the previous value if it is still
            // suspended when a new login state arrives.
            userGateway.isLoginFlow().collectLatest { isLogin ->
                onLoginStateChanged(isLogin)
            }
        }
        // A chat deep link held by SplashActivity (MemoryCache.pendingChatDeepLink) opens its chat
        // once the user is logged in and registered.
        lifecycleScope.launch {
            collectChatDeepLinks()
        }
        lifecycleScope.launch {
            // The block runs again each time the activity reaches RESUMED. refreshAdsConsent
            // launches its own coroutine in lifecycleScope, so a pause does not cancel work
            // already started.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // 进入前台时刷新广告 consent
                refreshAdsConsent()
            }
        }
    }

    override fun onResume() {
        // Called on every resume, including the first one after creation, before the superclass is
        // resumed.
        mainViewModel.onMainResumed()
        super.onResume()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // handlePushIntent reads intent, which must be the new one, not the one the activity
        // started with.
        setIntent(intent)
        handlePushIntent()
        // The new intent is passed in explicitly, so a dev-panel action on a reused activity opens
        // the sheet.
        handleDevPanelIntent(intent)
    }

    private fun handlePushIntent() {
        // Intents without the extra return here, including any intent whose extra a previous call
        // has already removed.
        val rawPayload = intent.getStringExtra(EXTRA_PUSH_PAYLOAD) ?: return
        intent.removeExtra(EXTRA_PUSH_PAYLOAD)
        // FcmPushIntent is tried first. If decoding throws, the same string is decoded as a bare
        // PushPayload. If both throw, the error is logged and neither analytics nor routing runs.
        val fcmPushIntent = try {
            globalJson.decodeFromString(FcmPushIntent.serializer(), rawPayload)
        } catch (ignored: Exception) {
            val payload = try {
                globalJson.decodeFromString(PushPayload.serializer(), rawPayload)
            } catch (e: Exception) {
                AppLogger.e("MainActivity") { "Failed to parse push payload: $e" }
                return
            }
            // Wraps the legacy payload so analytics and routing below see one type.
            FcmPushIntent(payload = payload)
        }
        // The open is logged for every decoded intent, even one whose payload is null and so
        // triggers no routing.
        FcmNotificationAnalytics.logNotificationOpen(fcmPushIntent)

        val payload = fcmPushIntent.payload ?: return
        handlePushPayload(payload)
    }

    private fun handleDevPanelIntent(source: Intent) {
        if (source.action != ACTION_OPEN_DEV_PANEL) return
        // Clearing the action means a later call on the same Intent returns at the check above.
        source.action = null
        // Both flags must be true. Otherwise the request is only logged at debug level.
        if (appConfigModel.debug && appConfigModel.showDebugDevPanel) {
            showDevPanelFlow.value = true
        } else {
            AppLogger.d("MainActivity") { "Ignored DevPanel intent outside an enabled debug build." }
        }
    }

    private fun handlePushPayload(payload: PushPayload) {
        // Tracked to Firebase only when pushType and its event are both non-null. The when below
        // still runs either way.
        payload.pushType?.event?.let {
            tracker.track(it, destinations = setOf(TrackerDestination.Firebase))
        }
        // A null pushType falls through to the else branch and is only logged.
        when (payload.pushType) {
            PushType.DAILY_BONUS -> {
                MemoryCache.forceShowDailyCreditsClaimPopup = true
                // The force flag is set before the call, so the check sees it even though
                // skipCheck is also passed.
                mainViewModel.checkAndShowDailyCreditsClaimPopup(skipCheck = true)
            }
            PushType.LIMITED_OFFER -> {
                // Resets the shown flag so the popup can appear again this session, then forces it
                // the same way as the daily bonus.
                MemoryCache.hasShownLimitedTimeOfferPopup = false
                MemoryCache.forceShowLimitedTimeOfferPopup = true
                mainViewModel.checkAndShowLimitedTimeOfferPopup(skipCheck = true)
            }
            PushType.SEND_PIC,
            PushType.MEMBER_RECALL,
            PushType.RETENTION -> {
                val botId = payload.botId
                // Only actionType 0 with a non-empty botId opens a chat. Example: botId "b1" with
                // dialogueId "" routes with a null dialogueId, while a null or empty botId does
                // nothing.
                if (payload.actionType == 0 && !botId.isNullOrEmpty()) {
                    routeToChatDetail(
                        botId = botId,
                        dialogueId = payload.dialogueId?.takeIf { it.isNotEmpty() }
                    )
                }
            }
            else -> {
                AppLogger.d("MainActivity") { "Unhandled push type: ${payload.pushType}" }
            }
        }
    }

    /**
     * Consent is refreshed through the gateway registered under the "admob" qualifier, and the ads
     * SDK is initialised only if that check allows ad requests. Any Throwable, including a failed
     * DI lookup, is logged instead of thrown.
     */
    internal fun refreshAdsConsent() {
        lifecycleScope.launch {
            try {
                val admobGateway = scope.get<AdsActivityGateway>(named("admob"))
                val canRequestAds = admobGateway.refreshConsentAndCanRequestAds()
                if (canRequestAds) {
                    DI.koin.get<AdsSdkProxy>().initSDK()
                }
            } catch (t: Throwable) {
                AppLogger.e("MainActivity", t) { "Failed to refresh ads consent." }
            }
        }
    }

    /**
     * Finishing after starting login takes MainActivity off the back stack, so back from login
     * does not return here.
     */
    internal fun routeToLogin() {
        LoginActivity.start(this)
        finish()
    }

    internal fun routeToChatDetail(
        botId: String,
        dialogueId: String?,
        from: String? = null,
        clickId: String? = null,
        fromPage: IaaExitTargetPage = IaaExitTargetPage.Unknown
    ) {
        ChatDetailActivity.start(
            this,
            botId,
            dialogueId,
            from,
            clickId = clickId,
            fromPage = fromPage,
        )
    }

    /**
     * A null entryType is replaced with MemberEntryType.DEFAULT before MemberActivity starts.
     */
    internal fun routeToMember(
        entryType: MemberEntryType?,
        displayKey: String? = null,
        fromName: String,
    ) {
        MemberActivity.start(
            this,
            entryType = entryType ?: MemberEntryType.DEFAULT,
            displayKey = displayKey,
            fromName = fromName,
        )
    }

    internal fun routeToCreate() {
        // The helper runs in lifecycleScope and reports failures through the callback. Setting the
        // flow shows CreateBotDialog with that type.
        CreateBotHelper.startCreateBotFlow(this, userGateway, lifecycleScope) { dialogType ->
            // 更新Compose状态，触发重组
            showCreateBotErrorDialogFlow.value = dialogType
        }
    }

    internal fun routeToSearch(searchText: String) {
        SearchActivity.start(this, searchText)
    }

    internal fun routeToSettings() {
        SettingsActivity.start(this)
    }

    internal fun routeToMyCharacters() {
        MyCharactersActivity.start(this)
    }

    internal fun routeToMyProfile() {
        MyProfileActivity.start(this)
    }

    internal fun routeToCoin(
        fromName: String,
        needAutoClose: Boolean = false,
        shouldShowMemberStatus: Boolean = false,
    ) {
        CoinActivity.start(
            this,
            needAutoClose = needAutoClose,
            fromName = fromName,
            shouldShowMemberStatus = shouldShowMemberStatus,
        )
    }

    /**
     * The user lookup runs in a coroutine, so the mail app or share sheet opens after getUserInfo
     * returns.
     */
    internal fun sendFeedbackEmail() {
        lifecycleScope.launch {
            val userModel = userGateway.getUserInfo()
            // Uses clarityId if present, then the user id, then an empty string. Example:
            // clarityId null and id "u1" gives "u1", and a null user gives "".
            val clarityId = userModel?.ids?.clarityId ?: userModel?.id.orEmpty()
            val appVersionName = appConfigModel.appVersionName
            val mailtoUrl = DeviceInfoHelper.buildFeedbackMailtoUri(clarityId, appVersionName)
            // Primary: email client
            val primary = Intent(Intent.ACTION_SENDTO).apply {
                data = mailtoUrl.toUri()
            }
            // startActivity throws when no app handles the mailto intent. runCatching turns that
            // into the share-sheet fallback, which carries the same details in the message body.
            runCatching { startActivity(primary) }.onFailure {
                // Fallback: share sheet
                val body = "\n\n\n\n- Please don't delete the lines below. They will help us better identify your problem." +
                    "\n- \u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014" +
                    "\n- UserID : $clarityId" +
                    "\n- Platform: Android" +
                    "\n- App Version: $appVersionName" +
                    "\n- Device Brand: ${DeviceInfoHelper.getDeviceBrand()}" +
                    "\n- System Version: ${DeviceInfoHelper.getSystemVersion()}" +
                    "\n- language: ${DeviceInfoHelper.getLanguage()}"
                val send = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_EMAIL, arrayOf("support@support.example"))
                    putExtra(Intent.EXTRA_SUBJECT, "")
                    putExtra(Intent.EXTRA_TEXT, body)
                }
                // A failure to open the chooser is only logged, so feedback then silently does
                // nothing.
                runCatching { startActivity(Intent.createChooser(send, "Send feedback")) }
                    .onFailure { e -> AppLogger.e("MainActivity") { "Failed to start share intent: $e" } }
            }
        }
    }

    /**
     * Opens the URL with ACTION_VIEW. This is the target of the update link, the community links
     * and the view model's update callback.
     */
    internal fun routeToBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri())
        startActivity(intent)
    }

    internal fun routeToNotification() {
        NotificationActivity.start(this)
    }

    internal fun routeToPlayStore() {
        try {
            // The market scheme opens the store app. If starting it throws, the web listing for
            // the same packageName opens instead.
            val intent = Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri())
            startActivity(intent)
        } catch (e: Exception) {
            // 如果Google Play不可用，使用浏览器
            val intent = Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$packageName".toUri())
            startActivity(intent)
        }
    }

    /**
     * Unlike routeToPlayStore, the package is written into the URL rather than read from
     * packageName.
     */
    internal fun routeToPlayStoreSubscription() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            "https://play.google.com/store/account/subscriptions?package=com.norlenex.ai".toUri()
        )
        startActivity(intent)
    }

    /**
     * Opens FestivalActivity, the same screen that routeToXmasFest opens.
     */
    internal fun routToBanner(banner: AdminBannerPO) {
        startActivity(Intent(this, FestivalActivity::class.java))

    }

    internal fun routeToXmasFest() {
        startActivity(Intent(this, FestivalActivity::class.java))
    }

    internal fun routeToOnboarding() {
        OnboardingActivity.start(this)
    }

    /**
     * Takes a snapshot of the selected tab, whether a popup is showing, and the visible bot ids
     * from the home and discover view models. mainScreenshotParams turns it into the parameters
     * the screenshot detector reports.
     */
    private fun currentScreenshotParams(): ScreenshotTrackParams? {
        return mainScreenshotParams(
            tab = mainViewModel.currentSelectedTab.value,
            hasPopup = mainViewModel.currentPopup.value != null,
            homeVisibleBotId = homeVM.currentVisibleBotId.value,
            discoverVisibleBotIds = discoverViewModel.screenshotVisibleBotIds.value,
        )
    }
}
