/*
 * Hosts the characters screen in a Compose activity: start launches it from a given context, and
 * initView installs themed content that exposes the activity's scope to the UI, wraps it in a
 * toast host and finishes the activity on back.
 */
package com.norlenex.ai.compose.settings

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.mobile.di.LocalDiScope

class MyCharactersActivity : BaseComponentActivity() {

    companion object {

        fun start(
            context: Context
        ) {
            val intent = Intent(context, MyCharactersActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        super.initView()
        setContent {
            AppTheme {
                // Exposes this activity's scope through LocalDiScope to everything composed
                // inside.
                CompositionLocalProvider(LocalDiScope provides scope) {
                    // ToastHost sits inside the scope provider, so toast content can also read
                    // LocalDiScope.
                    ToastHost {
                        MyCharactersViewContainer(
                            onBackClick = ::finish
                        )
                    }
                }
            }
        }
    }
}
