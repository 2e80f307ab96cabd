/*
 * Shows the daily task screen and sends its buttons to the finish, membership and coin screens.
 * Starting a mission opens no screen itself. It finishes with RESULT_OK and a boolean extra, and
 * Contract reads that extra back for a caller that launched through it. start() uses plain
 * startActivity, so no caller gets that result back.
 */
package com.norlenex.ai.compose.coin

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.mobile.di.LocalDiScope

class DailyTaskActivity : BaseComponentActivity() {

    override fun initView() {
        super.initView()
        setContent {
            AppTheme(false) {
                // Provides the activity's scope through LocalDiScope, so composables under
                // DailyTaskViewContainer read it from the composition.
                CompositionLocalProvider(
                    LocalDiScope provides scope,
                ) {
                    ToastHost {
                        DailyTaskViewContainer(
                            onBackClick = ::finish,
                            onStartMission = ::onStartMission,
                            onUnlockVip = ::onUnlockVip,
                            onRouteToCoin = ::onRouteToCoin,
                        )
                    }
                }
            }
        }
    }

    private fun onStartMission(
        taskCode: Int
    ) {
        // setResult has to come before finish() for the caller to get the extra.
        // Contract.parseResult turns this extra into true.
        val resultIntent = Intent()
        resultIntent.putExtra(EXTRA_SHOULD_GO_TO_DISCOVER, true)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun onUnlockVip(
        entryType: MemberEntryType
    ) {
        MemberActivity.start(
            context = this,
            entryType = entryType,
            fromName = "daily_bouns_taskpage",
        )
    }

    private fun onRouteToCoin() {
        CoinActivity.start(
            context = this,
        )
    }

    companion object {
        /**
         * onStartMission and Contract.parseResult both use this one key, so a result written by
         * one is read by the other.
         */
        private const val EXTRA_SHOULD_GO_TO_DISCOVER = "extra_should_go_to_discover"

        fun start(context: Context) {
            context.startActivity(
                Intent(context, DailyTaskActivity::class.java)
            )
        }
    }

    /**
     * Lets a caller launch this screen for a Boolean result, not through start().
     */
    class Contract : ActivityResultContract<Unit, Boolean>() {
        override fun createIntent(
            context: Context,
            input: Unit
        ): Intent = Intent(
            context,
            DailyTaskActivity::class.java
        )

        /**
         * Back press calls finish() without setResult, which gives RESULT_CANCELED and so false. A
         * mission start gives RESULT_OK with the extra set to true, so the result is true.
         */
        override fun parseResult(
            resultCode: Int,
            intent: Intent?
        ): Boolean = if (
            resultCode == RESULT_OK &&
            intent != null
        ) {
            intent.getBooleanExtra(
                EXTRA_SHOULD_GO_TO_DISCOVER,
                false
            )
        } else {
            false
        }
    }
}
