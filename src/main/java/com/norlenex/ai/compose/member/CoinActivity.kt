/*
 * Hosts the coin screen in Compose and connects it to CoinVM and app-wide services. The start
 * method packs route options into intent extras, and initView copies them into the view model
 * before building the screen. A page-show event is tracked once. Its creation timestamp and
 * "already tracked" flag are kept across recreation through the saved-instance bundle. Finishing
 * the activity reports a close through the view model, and the feedback action opens a mail
 * composer.
 */
package com.norlenex.ai.compose.member

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.DeviceInfoHelper
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.member.data.CoinVM
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlinx.coroutines.launch
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatformTools
import com.norlenex.ai.mobile.di.lazyInjectViewModel

@Suppress("unused")
class CoinActivity : BaseComponentActivity() {

    /**
     * Epoch milliseconds of first creation. It is restored from saved state, so the page-show
     * duration covers the time before recreation.
     */
    private var createTimestamp = 0L
    private var alreadyTrack = false

    /**
     * The PaymentMethod comes from this activity's DI scope and is passed as a constructor
     * parameter to CoinVM.
     */
    private val coinVM: CoinVM by lazyInjectViewModel {
        parametersOf(scope.get<PaymentMethod>())
    }

    private val userGateway by lazy(KoinPlatformTools.defaultLazyMode()) { DI.koin.scopeRegistry.rootScope.get<UserGateway>() }

    private val appTracker by lazy(KoinPlatformTools.defaultLazyMode()) { DI.koin.scopeRegistry.rootScope.get<AppTracker>() }

    private val appConfigModel by lazy(KoinPlatformTools.defaultLazyMode()) { DI.koin.scopeRegistry.rootScope.get<AppConfigModel>() }


    companion object {
        private const val ARGS_NEED_AUTO_CLOSE = "need_auto_close"
        private const val ARGS_BOT_ID = "bot_id"
        private const val ARGS_FROM_NAME = "from_name"
        private const val ARGS_SHOULD_SHOW_MEMBER_STATUS = "should_show_member_status"

        /**
         * needAutoClose defaults to true here. initView falls back to false only when the extra is
         * missing from the intent.
         */
        fun start(
            context: Context,
            needAutoClose: Boolean = true,
            botId: String? = null,
            fromName: String = "",
            shouldShowMemberStatus: Boolean = false,
        ) {
            val intent = Intent(context, CoinActivity::class.java).apply {
                putExtra(ARGS_NEED_AUTO_CLOSE, needAutoClose)
                putExtra(ARGS_BOT_ID, botId)
                putExtra(ARGS_FROM_NAME, fromName)
                putExtra(ARGS_SHOULD_SHOW_MEMBER_STATUS, shouldShowMemberStatus)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh launch has a null bundle, so the current time is used. After recreation, the
        // saved value is kept.
        createTimestamp = savedInstanceState?.getLong("createTimestamp") ?: Clock.System.now()
            .toEpochMilliseconds()
        alreadyTrack = savedInstanceState?.getBoolean("alreadyTrack") ?: false
    }

    override fun onResume() {
        super.onResume()
        if (!alreadyTrack) {
            // The flag is set only after trackPageShow returns. For example, created at 1000 ms
            // and resumed at 3500 ms reports 2.5 seconds.
            lifecycleScope.launch {
                appTracker.trackPageShow("coin_page", (Clock.System.now().toEpochMilliseconds() - createTimestamp) / 1000f)
                alreadyTrack = true
            }
        }
    }

    /**
     * Saving both values stops a recreated activity from tracking the page again or restarting the
     * timer.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("createTimestamp", createTimestamp)
        outState.putBoolean("alreadyTrack", alreadyTrack)
    }

    override fun initView() {
        super.initView()
        val needAutoClose = intent.getBooleanExtra(ARGS_NEED_AUTO_CLOSE, false)
        val botId = intent.getStringExtra(ARGS_BOT_ID)
        val fromName = intent.getStringExtra(ARGS_FROM_NAME) ?: ""
        val shouldShowMemberStatus = intent.getBooleanExtra(ARGS_SHOULD_SHOW_MEMBER_STATUS, false)
        // The view model is configured before setContent, so the first composition already sees
        // these values. Auto-close routes back to finish().
        coinVM.let {
            it.needAutoClose = needAutoClose
            it.botId = botId
            it.fromCoinId = fromName
            it.setShowMemberStatusFromRoute(shouldShowMemberStatus)
            it.autoCloseCallback = {
                finish()
            }
        }
        
        setContent {
            AppTheme {
                CompositionLocalProvider(
                    LocalDiScope provides scope
                ) {
                    ToastHost {
                        CoinScreen(
                            coinVM = coinVM,
                            onClickMonth = ::routeToMember,
                            onClickFeedback = ::onClickFeedback,
                        )
                    }
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // This runs on every finish call, including one made by autoCloseCallback.
        coinVM.trackClose()
    }

    private fun routeToMember() {
        MemberActivity.start(this, entryType = MemberEntryType.COINS_SHORTAGE, fromName = "coins_page_banner")
    }

    private fun onClickFeedback() {
        lifecycleScope.launch {
            // Prefers clarityId, falls back to id, and uses an empty string when there is no user
            // info.
            val userId = userGateway.getUserInfo()?.let {
                it.ids.clarityId
                    ?: it.id
            } ?: ""
            val version = appConfigModel.appVersionName
            val mailtoUri = DeviceInfoHelper.buildFeedbackMailtoUri(userId, version)
            val feedbackIntent = Intent(Intent.ACTION_SENDTO).apply {
                data = Uri.parse(mailtoUri)
            }
            // Any exception from startActivity is dropped, for example when no app can handle the
            // mailto intent.
            runCatching { startActivity(feedbackIntent) }
        }
    }

    override fun isBackgroundDark(): Boolean {
        // The coin page always reports a dark background.
        return true
    }

}
