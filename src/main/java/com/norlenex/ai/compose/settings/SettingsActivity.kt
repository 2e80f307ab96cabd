/*
 * Shows the settings screen as a Compose activity and leaves it when the user is logged out.
 * initView sets themed content that provides the activity's DI scope and a toast host to
 * SettingsViewContainer, whose link callbacks open WebActivity with a fixed address and a
 * localized title. It also collects the gateway's login flow in lifecycleScope, and a logged-out
 * value either hands off to login or closes the screen.
 */
package com.norlenex.ai.compose.settings

import android.content.Context
import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.compose.login.LoginActivity
import com.norlenex.ai.compose.web.WebActivity
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.resources.R
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SettingsActivity : BaseComponentActivity() {

    /**
     * Koin's inject is lazy, so the gateway is resolved from the container on first use inside
     * initView.
     */
    private val userGateway: UserGateway by DI.koin.inject()

    override fun initView() {
        super.initView()
        setContent {
            AppTheme {
                // Composables below read their DI scope from LocalDiScope rather than a global
                // lookup.
                CompositionLocalProvider(
                    LocalDiScope provides scope
                ) {
                    ToastHost {
                        // Back finishes this activity, while each link callback pairs a page
                        // address with a string-resource title for the web screen.
                        SettingsViewContainer(
                            onMainBackClick = this::finish,
                            onPrivacyPolicyClick = {
                                routeToWeb(
                                    "https://www.app-vendor.example/app/privacy.html",
                                    getString(R.string.user_privacy)
                                )
                            },
                            onHelpClick = {
                                routeToWeb(
                                    "https://www.app-vendor.example/help/index?isInApp=true",
                                    getString(R.string.user_help)
                                )
                            },
                            onTermsOfUseClick = {
                                routeToWeb(
                                    "https://www.app-vendor.example/app/terms.html",
                                    getString(R.string.web_terms_of_service)
                                )
                            }
                        )
                    }
                }
            }
        }
        // When the user is logged out: go to login if in the foreground, otherwise just close
        lifecycleScope.launch {
            // collectLatest drops handling of an older value when a newer one arrives, and only
            // false values trigger navigation.
            userGateway.isLoginFlow().collectLatest { isLogin ->
                if (!isLogin) {
                    // Login opens only while the screen is resumed; a logout seen while stopped or
                    // paused just finishes the activity.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        routeToLogin()
                    } else {
                        finish()
                    }
                }
            }
        }
    }


    private fun routeToLogin() {
        // Finishing after starting login keeps settings off the back stack beneath it.
        LoginActivity.start(this)
        finish()
    }

    private fun routeToWeb(url: String, title: String) {
        // This activity is not finished here, so Back from the web page returns to settings.
        WebActivity.start(this, url, title)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }

        /**
         * Builds the same intent that start launches, without starting it.
         */
        fun createIntent(context: Context): Intent =
            Intent(context, SettingsActivity::class.java)
    }
}
