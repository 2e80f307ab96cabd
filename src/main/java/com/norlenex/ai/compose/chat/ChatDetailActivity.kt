/*
 * Hosts the chat screen for one bot and routes its navigation. Companion helpers build the launch
 * intent for a normal chat, a story chat or an onboarding chat. initView reads those extras back
 * and hands them to ChatDetailVM, wires the VM callbacks to this activity's routing methods, and
 * sets the Compose content. onCreate, onResume and onSaveInstanceState together report the
 * page-show event once per screen, even across recreation. Back presses and finish() share flags,
 * so the exit action runs on the first back press and exit reporting happens only once.
 */
package com.norlenex.ai.compose.chat

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import androidx.activity.addCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.chat.component.ChatBannerAdHost
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.compose.chat.data.source.DialogHistorySource
import com.norlenex.ai.compose.chat.data.source.VideoHintAnimationSource
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.i18n.I18NGateway
import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.report.ReportMessageSource
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.compose.track.screenshot.ScreenshotDetector
import com.norlenex.ai.compose.track.screenshot.ScreenshotPageContextProvider
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.di.lazyInjectViewModel
import com.norlenex.ai.network.extensions.isValidServerId
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.middleware.iaa.IaaExitTargetPage
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf

class ChatDetailActivity : BaseComponentActivity() {


    companion object {
        private const val ARGS_BOT_ID = "botId"
        private const val ARGS_DIALOGUE_ID = "dialogueId"
        private const val ARGS_STORY_ID = "storyId"
        private const val ARGS_MAIN_DIALOGUE_ID = "mainDialogueId"
        private const val ARGS_IS_CREATE = "isCreate"
        private const val ARGS_FROM = "from"
        private const val ARGS_OVERRIDE_AVATAR = "overrideAvatar"
        private const val ARGS_FROM_CREATE_BOT = "fromCreateBot"

        private const val ARGS_CLICK_ID = "clickId"
        private const val ARGS_FROM_PAGE = "fromPage"
        /**
         * Unlike the other keys, these three onboarding keys are public, so code outside this
         * class can read or build the same extras.
         */
        const val ARGS_IS_ONBOARDING = "isOnboarding"
        const val ARGS_ONBOARDING_BOT_NAME = "onboardingBotName"
        const val ARGS_ONBOARDING_BOT_AVATAR_URL = "onboardingBotAvatarUrl"

        /**
         * Request code sent with the POST_NOTIFICATIONS request in requestNotificationPermission.
         */
        private const val REQUEST_NOTIFICATION_PERMISSION = 1001

        /**
         * Delegates to createIntent, so each start also sets the daily-credits popup flag in
         * MemoryCache.
         */
        fun start(
            context: Context,
            botId: String,
            dialogueId: String? = null,
            from: String? = null,
            fromCreateBot: Boolean = false,
            clickId: String? = null,
            fromPage: IaaExitTargetPage = IaaExitTargetPage.Unknown,
        ) = context.startActivity(createIntent(context, botId, dialogueId, from, fromCreateBot, clickId, fromPage))

        /**
         * The story intent carries no dialogue id, fromCreateBot, clickId or fromPage. initView
         * therefore falls back to IaaExitTargetPage.Unknown. storyId and overrideAvatar are added
         * only when non-null, while from is always put, even as null.
         */
        fun startStory(context: Context,
                       botId: String,
                       storyId: String? = null,
                       mainDialogueId: String,
                       isCreate: Boolean = false,
                       from: String? = null,
                       overrideAvatar: String? = null) {

            val intent = Intent(context, ChatDetailActivity::class.java)
            intent.putExtra(ARGS_BOT_ID, botId)
            storyId?.let { intent.putExtra(ARGS_STORY_ID, it) }
            intent.putExtra(ARGS_MAIN_DIALOGUE_ID, mainDialogueId)
            intent.putExtra(ARGS_IS_CREATE, isCreate)
            intent.putExtra(ARGS_FROM, from)
            overrideAvatar?.let { intent.putExtra(ARGS_OVERRIDE_AVATAR, it) }
            context.startActivity(intent)
        }

        fun createIntent(context: Context,
                                   botId: String,
                                   dialogueId: String? = null,
                                   from: String? = null,
                                   fromCreateBot: Boolean = false,
                                   clickId: String? = null,
                                   fromPage: IaaExitTargetPage = IaaExitTargetPage.Unknown): Intent {
            // Side effect of building the intent: the flag is set even if the caller never starts
            // the returned intent.
            MemoryCache.shouldShowDailyCreditsClaimPopupForNewUser = true

            return Intent(context, ChatDetailActivity::class.java).apply {
                putExtra(ARGS_BOT_ID, botId)
                // A null or empty dialogue id adds no extra, so initView reads null rather than
                // "".
                dialogueId?.takeIf { it.length > 0 }?.let { putExtra(ARGS_DIALOGUE_ID, it) }
                putExtra(ARGS_FROM, from)
                putExtra(ARGS_FROM_CREATE_BOT, fromCreateBot)
                clickId?.let { putExtra(ARGS_CLICK_ID, it) }
                // The enum is stored by name and parsed back in initView by matching that name.
                putExtra(ARGS_FROM_PAGE, fromPage.name)
            }
        }

        /**
         * Carries only the bot id and onboarding extras. The true isOnboarding flag makes initView
         * call setEnterOnboarding instead of setEnterDialogue.
         */
        fun startOnboarding(context: Context, botId: String, botName: String, botAvatarUrl: String) {
            val intent = Intent(context, ChatDetailActivity::class.java)
            intent.putExtra(ARGS_BOT_ID, botId)
            intent.putExtra(ARGS_IS_ONBOARDING, true)
            intent.putExtra(ARGS_ONBOARDING_BOT_NAME, botName)
            intent.putExtra(ARGS_ONBOARDING_BOT_AVATAR_URL, botAvatarUrl)
            context.startActivity(intent)
        }
    }

    private val reportMessageSource: ReportMessageSource by DI.koin.inject()
    private val videoHintAnimationSource: VideoHintAnimationSource by DI.koin.inject()
    private val configGateway: ConfigGateway by DI.koin.inject()
    /**
     * Created lazily through Koin with a DialogHistorySource built from the three injected
     * sources.
     */
    private val vm: ChatDetailVM by lazyInjectViewModel { parametersOf(DialogHistorySource(30, reportMessageSource, videoHintAnimationSource, configGateway)) }
    /**
     * Its parameters read vm.botId, so first access also creates vm. initView first touches it
     * after the setEnter call has passed the bot id to vm.
     */
    private val chatPurchaseVM: ChatPurchaseViewModel by lazyInjectViewModel { parametersOf(scope.get<PaymentMethod>(), vm.botId) }
    internal val userGateway: UserGateway by DI.koin.inject()
    private val appTracker: AppTracker by DI.koin.inject()
    private val applicationScope: CoroutineScope by DI.koin.inject()
    private val i18nGateway: I18NGateway by DI.koin.inject()
    /**
     * Epoch milliseconds of the first creation, kept across recreation through the saved bundle.
     */
    private var createTimestamp: Long = 0
    /**
     * Set once the page-show event has been sent, so later resumes skip it.
     */
    private var alreadyTrack = false
    /**
     * Makes finish() report the exit only on its first call.
     */
    private var exitReported = false
    /**
     * Makes back press two-step: the first press runs the exit action, the second finishes.
     */
    private var chatExitTriggered = false

    override fun isBackgroundDark(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies only on API levels above Q. There the window is neither resized nor panned when
        // the keyboard opens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        // Restoring the timestamp makes pageTime count from the first creation. For example,
        // created at 10,000 ms, rotated, then resumed at 12,500 ms gives a pageTime of 2.5 s.
        createTimestamp = if (savedInstanceState != null) {
            savedInstanceState.getLong("createTimestamp")
        } else {
            Clock.System.now().toEpochMilliseconds()
        }
        alreadyTrack = if (savedInstanceState != null) {
            savedInstanceState.getBoolean("alreadyTrack")
        } else {
            false
        }
    }

    override fun onResume() {
        super.onResume()
        // pageTime is elapsed milliseconds divided by 1000f, so 2,500 ms is sent as 2.5. The flag
        // is set only after trackPageShow returns inside the coroutine.
        if (!alreadyTrack) {
            lifecycleScope.launch {
                appTracker.trackPageShow(
                    pageName = "chat_page",
                    pageTime = (Clock.System.now().toEpochMilliseconds() - createTimestamp) / 1000f,
                    "bot_id" to vm.botId
                )
                alreadyTrack = true
            }
        }
    }

    /**
     * Saves both values so a recreated activity neither resets the timer nor re-sends the
     * page-show event.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("createTimestamp", createTimestamp)
        outState.putBoolean("alreadyTrack", alreadyTrack)
    }

    override fun initView() {
        // A missing name, or a name matching no entry, falls back to Unknown.
        val fromPage = intent.getStringExtra(ARGS_FROM_PAGE)
            ?.let { name -> IaaExitTargetPage.entries.find { it.name == name } }
            ?: IaaExitTargetPage.Unknown

        // The callback stays registered. The first press sets chatExitTriggered and runs
        // ChatExitAdAction; any later press calls the overridden finish.
        onBackPressedDispatcher.addCallback {
            if (chatExitTriggered) {
                finish()
            } else {
                chatExitTriggered = true
                lifecycleScope.launch {
                    ChatExitAdAction(this@ChatDetailActivity, fromPage).run()
                }
            }
        }

        // The screenshot context is taken from vm through ChatScreenshotProvider.
        ScreenshotDetector(
            activity = this,
            contextProvider = ChatScreenshotProvider(vm),
            reporter = DI.koin.get()
        ).attach()

        val dialogueId = intent.getStringExtra(ARGS_DIALOGUE_ID)
        val botId = intent.getStringExtra(ARGS_BOT_ID).orEmpty()
        // A missing bot id becomes "" and fails the check. super.finish bypasses the override, so
        // no exit reporting runs and no content is set.
        if (!botId.isValidServerId()) {
            super.finish()
            return
        }
        val storyId = intent.getStringExtra(ARGS_STORY_ID)
        val mainDialogueId = intent.getStringExtra(ARGS_MAIN_DIALOGUE_ID)
        val isCreate = intent.getBooleanExtra(ARGS_IS_CREATE, false)
        val from: String? = intent.getStringExtra(ARGS_FROM)
        val overrideAvatar = intent.getStringExtra(ARGS_OVERRIDE_AVATAR)

        val isOnboarding = intent.getBooleanExtra(ARGS_IS_ONBOARDING, false)
        val onboardingBotName = intent.getStringExtra(ARGS_ONBOARDING_BOT_NAME).orEmpty()
        val onboardingBotAvatarUrl = intent.getStringExtra(ARGS_ONBOARDING_BOT_AVATAR_URL).orEmpty()
        // from and clickId are assigned before the setEnter call, so they are already on vm when
        // it runs.
        vm.from = from
        vm.clickId = intent.getStringExtra(ARGS_CLICK_ID)

        if (isOnboarding) {
            vm.setEnterOnboarding(botId, onboardingBotName, onboardingBotAvatarUrl, this)
        } else {
            // 先设置页面的数据
            vm.setEnterDialogue(botId, dialogueId, storyId, mainDialogueId, isCreate, overrideAvatar, this)
        }

        // 再设置可见的不同行为
        vm.onUnlockVip = ::routeToMember
        vm.onCoinClick = { needAutoClose, fromName ->
            routeToCoin(needAutoClose, fromName)
        }

        // VipRouteAction receives the voice and toast message from the VM and runs in
        // lifecycleScope.
        vm.onCoinUsedUp = { newVoice, toastMessage ->
            lifecycleScope.launch {
                VipRouteAction(this@ChatDetailActivity, newVoice, toastMessage).run()
            }
        }

        vm.routeToPlayStore = { routeToPlayStore() }

        chatPurchaseVM.fromSource = "chat_detail"
        // After a successful purchase the chat VM refreshes its own state.
        chatPurchaseVM.afterSuccess = vm::refreshAfterPurchaseSuccess

        // The same banner host instance is given to the screen and to BannerUserModelAction below.
        val chatBannerAdHost = scope.get<ChatBannerAdHost>()
        setContent {
            AppTheme {
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        // Collected as Compose state, so the screen recomposes when onboarding
                        // finishes.
                        val onboardingFinished by vm.onboardingFinished.collectAsState()
                        // finish = ::finish points to the overridden finish, so exits from the
                        // screen also go through exit reporting.
                        ChatDetailScreen(
                            modifier = Modifier.fillMaxSize(),
                            vm = vm,
                            chatPurchaseVM = chatPurchaseVM,
                            userGateway = userGateway,
                            i18nGateway = i18nGateway,
                            chatBannerCoordinator = chatBannerAdHost,
                            finish = ::finish,
                            onUnlockVip = ::routeToMember,
                            onCoinClick = ::routeToCoin,
                            onStoryClick = ::routeToStory,
                            onRequestDetailPermission = ::requestDetailPermission,
                            onRequestNotificationPermission = ::requestNotificationPermission,
                            isOnboardingMode = isOnboarding,
                            onboardingFinished = onboardingFinished,
                        )
                    }
                }
            }
        }

        lifecycleScope.launch {
            // collectLatest cancels a still-running BannerUserModelAction when a newer user value
            // arrives.
            userGateway.userFlow.collectLatest { BannerUserModelAction(chatBannerAdHost, this@ChatDetailActivity).run(it) }
        }
    }

    override fun getCurrentPageName(): String = vm.currentPageName

    /**
     * Later calls only close the activity. The first call also records the dialogue for review and
     * starts the exit action.
     */
    override fun finish() {
        if (exitReported) {
            super.finish()
            return
        }
        exitReported = true

        // Only an id that passes isValidServerId is kept. Otherwise dialogId is null,
        // showReviewDialogId is left untouched, and onExit returns at once.
        val dialogId = vm.dialogueId.value.takeIf { it.isValidServerId() }
        if (dialogId != null) {
            MemoryCache.showReviewDialogId = dialogId
        }
        super.finish()
        onExit(dialogId)
    }

    private fun onExit(dialogId: String?) {
        if (dialogId == null) return
        // applicationScope lets ExitDialogueAction outlive this activity, whose lifecycleScope is
        // cancelled on destroy.
        applicationScope.launch {
            ExitDialogueAction(dialogId).run()
        }
    }


    /**
     * Closes through the overridden finish, so exit reporting still runs.
     */
    internal fun routeToLogin() {
        LoginActivity.start(this)
        finish()
    }

    /**
     * Passes the current bot id and avatar from vm to the member page.
     */
    internal fun routeToMember(entryType: MemberEntryType,
                              needAutoClose: Boolean = true,
                              fromName: String = "") {
        MemberActivity.start(
            this,
            vm.botId,
            vm.avatarUrl.value,
            entryType,
            needAutoClose = needAutoClose,
            fromName = fromName,
        )
    }

    internal fun routeToCoin(needAutoClose: Boolean = true, fromName: String) {
        CoinActivity.start(context = this, needAutoClose = needAutoClose, botId = vm.botId, fromName)
    }
    /**
     * Opens another instance of this activity through startStory. The current dialogue becomes the
     * main dialogue, and from is left null.
     */
    internal fun routeToStory(storyId: String?,
                             isCreate: Boolean,
                             overrideAvatar: String?) {

        startStory(
            context = this,
            botId = vm.botId,
            storyId = storyId,
            mainDialogueId = vm.dialogueId.value,
            isCreate = isCreate,
            overrideAvatar = overrideAvatar,
        )
    }

    /**
     * Tries the store app's market scheme first. Any exception from that startActivity falls back
     * to the web store page.
     */
    internal fun routeToPlayStore() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, "market://details?id=$packageName".toUri()))
        } catch (_: Exception) {
            // 无法打开 Google Play 时，降级到网页版
            startActivity(Intent(Intent.ACTION_VIEW, "https://play.google.com/store/apps/details?id=$packageName".toUri()))
        }
    }

    /**
     * Opens the system app-details settings page for this package.
     */
    internal fun requestDetailPermission() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
        startActivity(intent)
    }

    /**
     * The request is made only when askNotificationPermission reports showRationale as false. When
     * it is true, and when permission is already granted, nothing happens here.
     */
    internal fun requestNotificationPermission() {
        askNotificationPermission(onPermissionGranted = {}, requestForNotificationPermission = { showRationale ->
            if (!showRationale) {
                requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_NOTIFICATION_PERMISSION)
            }
        })
    }
}
