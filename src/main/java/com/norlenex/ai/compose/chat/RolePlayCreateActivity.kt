/*
 * Hosts the role-play creation screen, optionally for an existing bot whose id arrives as an
 * intent extra. initView copies that id and two routing callbacks into the view model before
 * composing the screen, so both are set before the screen first uses the view model. The screen's
 * onFinish reports back through handleFinish, which sets the result that isCreateSuccess and
 * RolePlayCreateContract later read.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.di.lazyInjectViewModel

/**
 * Role Play Create Activity - Hosts RolePlayCreateWrapperScreen with the RolePlayCreateViewModel.
 */
class RolePlayCreateActivity : BaseComponentActivity() {

    /**
     * Resolved lazily through the DI helper; initView assigns its botId and routing callbacks
     * before setContent composes the screen.
     */
    private val viewModel: RolePlayCreateViewModel by lazyInjectViewModel()

    companion object {
        const val EXTRA_BOT_ID = "bot_id"
        const val EXTRA_CREATE_SUCCESS = "create_success"

        fun contract(): RolePlayCreateContract = RolePlayCreateContract()

        // A null botId adds no extra, so getStringExtra returns null in initView and the view
        // model receives a null botId.
        fun createIntent(context: Context, botId: String? = null): Intent {
            return Intent(context, RolePlayCreateActivity::class.java).apply {
                if (botId != null) {
                    putExtra(EXTRA_BOT_ID, botId)
                }
            }
        }

        // A null intent or a missing extra both give false; only an explicit true extra counts as
        // success.
        fun isCreateSuccess(data: Intent?): Boolean {
            return data?.getBooleanExtra(EXTRA_CREATE_SUCCESS, false) ?: false
        }

        // Launched with plain startActivity, so the result set in handleFinish goes to no caller;
        // use contract() when the outcome matters.
        fun start(context: Context, botId: String) {
            val intent = Intent(context, RolePlayCreateActivity::class.java).apply {
                putExtra(EXTRA_BOT_ID, botId)
            }
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        // Applied only above API level Q, that is from API 30 on; older versions keep the window's
        // default soft-input mode.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        // Get botId from intent
        val botId = intent.getStringExtra(EXTRA_BOT_ID)
        viewModel.botId = botId
        viewModel.onRouteToMember = ::onRouteToMember
        viewModel.onRouteToCoin = ::onRouteToCoin
        setContent {
            AppTheme {
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        RolePlayCreateWrapperScreen(
                            onDismiss = ::finish,
                            onFinish = ::handleFinish,
                            botId = intent.getStringExtra(EXTRA_BOT_ID),
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
    }

    /**
     * Success returns RESULT_OK with the flag set, otherwise RESULT_CANCELED. onDismiss calls
     * finish without setResult, which also leaves the default RESULT_CANCELED.
     */
    private fun handleFinish(success: Boolean) {
        if (success) {
            setResult(RESULT_OK, Intent().apply {
                putExtra(EXTRA_CREATE_SUCCESS, true)
            })
        } else {
            setResult(RESULT_CANCELED)
        }
        finish()
    }

    /**
     * Starts the membership screen on top of this one, tagged with the role-play limit entry type
     * and a "create_story" source.
     */
    private fun onRouteToMember() {
        MemberActivity.start(
            context = this,
            entryType = MemberEntryType.ROLEPLAY_LIMIT,
            needAutoClose = true,
            fromName = "create_story"
        )
    }

    private fun onRouteToCoin() {
        CoinActivity.start(this)
    }
}
