/*
 * Hosts the membership screen. The companion `start` packs the bot id, avatar, entry type name,
 * display key and source name into intent extras and plays a slide-up transition. `initView` reads
 * these extras back, configures `MemberVM`, registers a back handler and sets the Compose content.
 * The system back callback, the screen's back action and the VM's auto-close callback all end in
 * `finishWithAnimation`, which tracks the close before finishing. `onCreate` stamps the creation
 * time that `onResume` turns into a one-time page-show event, and `onDestroy` unregisters the back
 * callback and disarms auto-close.
 */
package com.norlenex.ai.compose.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.DeviceInfoHelper
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.member.data.MemberVM
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.utils.DailyCountStorageProvider
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * Pro membership activity.
 *
 * The entry type, bot info and source name passed in the intent are handed to [MemberVM].
 */
class MemberActivity : BaseComponentActivity() {
    // Resolved from the root DI scope, with the activity scope's payment method as parameter.
    private val memberVM: MemberVM by lazy(LazyThreadSafetyMode.NONE) {
        // The VM is stored in this activity's viewModelStore. `LazyThreadSafetyMode.NONE` skips
        // locking, so the first access, in `initView`, must not race with another thread.
        resolveViewModel(
            MemberVM::class,
            viewModelStore,
            null,
            defaultExtras(this),
            null,
            DI.koin.scopeRegistry.rootScope,
        ) { parametersOf(scope.get<PaymentMethod>()) }
    }
    /**
     * These dependencies are resolved lazily from the global Koin container on first use.
     */
    private val dailyCountStorageProvider by DI.koin.inject<DailyCountStorageProvider>()
    private val userGateway by DI.koin.inject<UserGateway>()
    private val appTracker by DI.koin.inject<AppTracker>()
    private val appConfigModel by DI.koin.inject<com.norlenex.ai.common.AppConfigModel>()
    /**
     * Epoch milliseconds set in `onCreate`, and 0 until then. `onResume` measures from this value.
     */
    private var createTimestamp: Long = 0L
    /**
     * Keeps the page-show event to one per activity instance, so later resumes do not report it
     * again.
     */
    private var alreadyTrack = false

    override fun initView() {
        super.initView()

        val botId = intent.getStringExtra(ARGS_BOT_ID)
        val entryTypeStr = intent.getStringExtra(ARGS_ENTRY_TYPE)
        // `start` stores `entryType.name` in the extra. A missing extra, or a null result from
        // `safeValueOf`, falls back to DEFAULT.
        val entryType = entryTypeStr?.let { MemberEntryType.safeValueOf(it) } ?: MemberEntryType.DEFAULT
        val displayKey = intent.getStringExtra(ARGS_DISPLAY_KEY)
        // A missing source name becomes an empty string before it is stored in `fromProId`.
        val fromName = intent.getStringExtra(ARGS_FROM_NAME) ?: ""
        val botAvatar = intent.getStringExtra(ARGS_BOT_AVATAR)
        memberVM.botId = botId
        memberVM.botAvatar = botAvatar
        memberVM.fromProId = fromName
        memberVM.setEntryType(entryType)
        // Auto-close lets the VM close this screen through `finishWithAnimation`. `onDestroy`
        // resets both fields, so the callback cannot outlive the activity.
        memberVM.needAutoClose = true
        memberVM.autoCloseCallback = ::finishWithAnimation
        memberVM.loadMembershipItems()
        // The daily counter is bumped only when the caller passed a display key. The coroutine
        // runs in lifecycleScope, so it is cancelled if the activity is destroyed first. The
        // userId is null when no user info is available.
        if (displayKey != null) {
            lifecycleScope.launch {
                val userId = userGateway.getUserInfo()?.id
                val newCount = dailyCountStorageProvider.incrementDailyCount(displayKey, userId)
                AppLogger.d("MemberActivity") { "Display key: $displayKey, user: $userId, count: $newCount" }
            }
        }

        // On API 33 and later the platform back-invoked dispatcher is used, and on older versions
        // the AndroidX dispatcher. In both cases the callback is kept in a field so `onDestroy`
        // can remove the same instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback =
                OnBackInvokedCallback { finishWithAnimation() }
                    .also {
                        onBackInvokedDispatcher.registerOnBackInvokedCallback(
                            OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                            it,
                        )
                    }
        } else {
            // Registered with this activity as the lifecycle owner, and enabled from the start so
            // it always intercepts back.
            backPressedCallback =
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        finishWithAnimation()
                    }
                }.also { onBackPressedDispatcher.addCallback(this, it) }
        }
        // The theme is forced to light, and LocalDiScope exposes this activity's scope to the
        // composables inside MemberScreen.
        setContent {
            AppTheme(
                isDarkTheme = false,
            ) {
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        MemberScreen(
                            memberVM = memberVM,
                            onBack = { finishWithAnimation() },
                            onTermsClick = {
                                WebActivity.start(
                                    this@MemberActivity,
                                    url = "https://www.companyhost.example/app/terms.html",
                                    title = getString(R.string.web_terms_of_service),
                                )
                            },
                            onPrivacyClick = {
                                WebActivity.start(
                                    this@MemberActivity,
                                    url = "https://www.companyhost.example/app/privacy.html",
                                    title = getString(R.string.user_privacy),
                                )
                            },
                            onClickFeedback = ::onClickFeedback,
                        )
                    }
                }
            }
        }
    }

    /**
     * Only one of these two is ever set, matching the SDK branch taken in `initView`.
     */
    private var backInvokedCallback: OnBackInvokedCallback? = null
    private var backPressedCallback: OnBackPressedCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Records in the process-wide MemoryCache that this screen has been shown.
        MemoryCache.hasShownMemberScreen = true
        // Used to measure the time until the page is first shown.
        createTimestamp = Clock.System.now().toEpochMilliseconds()
    }

    override fun onResume() {
        super.onResume()
        if (!alreadyTrack) {
            lifecycleScope.launch {
                val now = Clock.System.now().toEpochMilliseconds()
                // The delay is reported in seconds. For example, created at 10,000 ms and resumed
                // at 11,500 ms gives 1.5. The flag is set only after the coroutine runs.
                appTracker.trackPageShow("pro_page", (now - createTimestamp) / 1000f)
                alreadyTrack = true
            }
        }
    }

    override fun onDestroy() {
        // This mirrors the branch used for registration, so each dispatcher only releases what it
        // was given.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val callback = backInvokedCallback
            if (callback != null) {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(callback)
            }
            backInvokedCallback = null
        } else {
            backPressedCallback?.remove()
            backPressedCallback = null
        }
        // Stop any pending post-purchase auto-close from leaking past Activity destruction.
        memberVM.needAutoClose = false
        // A no-op replaces `finishWithAnimation`, so a late VM call cannot reach the destroyed
        // activity.
        memberVM.autoCloseCallback = {}
        super.onDestroy()
    }

    override fun isBackgroundDark(): Boolean = true

    /**
     * Tracks the close, then finishes with a slide-down animation.
     */
    private fun finishWithAnimation() {
        // The close is tracked before finishing, so every exit path reports it once.
        memberVM.trackClose()
        finish()
        // The screen underneath stays still while this one slides down and fades, reversing the
        // entry animation from `start`.
        overridePendingTransition(
            R.anim.activity_no_animation,
            R.anim.activity_slide_out_down_fade_out,
        )
    }

    private fun onClickFeedback() {
        lifecycleScope.launch {
            val u = userGateway.getUserInfo()
            // The id is the clarity id when present, then the user id, and an empty string when
            // there is no user info.
            val uid = u?.ids?.clarityId ?: u?.id.orEmpty()
            val uri = DeviceInfoHelper.buildFeedbackMailtoUri(uid, appConfigModel.appVersionName)
            // A SENDTO intent carries the URI built by DeviceInfoHelper. `runCatching` keeps a
            // failed launch, such as no app handling the intent, from crashing the activity.
            val intent = android.content.Intent("android.intent.action.SENDTO")
            intent.data = android.net.Uri.parse(uri)
            runCatching { startActivity(intent) }
        }
    }

    companion object {
        /**
         * These extra keys are shared by `start`, which writes them, and `initView`, which reads
         * them.
         */
        private const val ARGS_BOT_ID = "botId"
        private const val ARGS_ENTRY_TYPE = "entryType"
        private const val ARGS_DISPLAY_KEY = "displayKey"
        private const val ARGS_BOT_AVATAR = "botAvatar"
        private const val ARGS_FROM_NAME = "fromName"

        /**
         * Launches the screen with the given extras. The entry type travels as its enum name.
         */
        fun start(
            context: Context,
            botId: String? = null,
            botAvatar: String? = null,
            entryType: MemberEntryType = MemberEntryType.DEFAULT,
            displayKey: String? = null,
            // Not used by MemberActivity.
            needAutoClose: Boolean = true,
            fromName: String = "",
        ) {
            val intent = Intent(context, MemberActivity::class.java)
            intent.putExtra(ARGS_BOT_ID, botId)
            intent.putExtra(ARGS_ENTRY_TYPE, entryType.name)
            intent.putExtra(ARGS_DISPLAY_KEY, displayKey)
            intent.putExtra(ARGS_FROM_NAME, fromName)
            intent.putExtra(ARGS_BOT_AVATAR, botAvatar)
            context.startActivity(intent)
            // A custom transition needs an Activity context. API 34 and later use
            // `overrideActivityTransition`, and older versions use the deprecated
            // pending-transition call.
            if (context is Activity) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    context.overrideActivityTransition(
                        Activity.OVERRIDE_TRANSITION_OPEN,
                        R.anim.activity_slide_in_up_fade_in,
                        R.anim.activity_no_animation,
                        0,
                    )
                } else {
                    @Suppress("DEPRECATION")
                    context.overridePendingTransition(
                        R.anim.activity_slide_in_up_fade_in,
                        R.anim.activity_no_animation,
                    )
                }
            }
        }
    }
}
