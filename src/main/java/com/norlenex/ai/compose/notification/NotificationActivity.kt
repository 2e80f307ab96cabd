/*
 * Hosts the notification screen in its own activity. The companion builds or starts an explicit
 * intent for it, and initView installs themed Compose content that shares the activity's DI scope
 * and a toast host with the screen.
 */
package com.norlenex.ai.compose.notification

import android.content.Context
import android.content.Intent

import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider

import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.mobile.di.LocalDiScope

class NotificationActivity : BaseComponentActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, NotificationActivity::class.java)
        }

        /**
         * 启动Activity
         */
        fun start(context: Context) {
            val intent = createIntent(context)
            context.startActivity(intent)
        }
    }


    override fun initView() {
        super.initView()
        setContent {
            AppTheme {
                // Exposes the inherited scope through LocalDiScope so composables below can read
                // it without it being passed down as a parameter.
                CompositionLocalProvider(LocalDiScope provides scope) {
                    ToastHost {
                        // The back action closes this activity.
                        NotificationMainScreen(onBackClick = { finish() })
                    }
                }
            }
        }

    }
}
