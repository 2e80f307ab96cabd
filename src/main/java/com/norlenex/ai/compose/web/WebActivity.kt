/*
 * Shows a web page in a Compose screen, with the URL, title and open-in-browser flag read from the
 * intent extras that start writes. Back presses go to the view model, which is handed finish to
 * run when it chooses. Mailto links get a URI built by the view model and are sent to an email
 * app, and the raw link is opened instead if that fails.
 */
package com.norlenex.ai.compose.web

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.lifecycle.lifecycleScope
import com.norlenex.ai.comp.component.toast.ToastHost
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.compose.base.BaseComponentActivity
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.mobile.di.lazyInjectViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class WebActivity : BaseComponentActivity() {

    private val viewModel: WebViewModel by lazyInjectViewModel()

    /**
     * Enabled from creation, so this callback takes every back press while registered, and the
     * view model decides whether finish runs.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            viewModel.handleBackClick {
                finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Missing extras become empty strings or false, so the screen always gets non-null values.
        val url = intent.getStringExtra(EXTRA_URL) ?: ""
        val title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val canBeOpenedInBrowser = intent.getBooleanExtra(EXTRA_CAN_BE_OPENED_IN_BROWSER, false)

        setContent {
            AppTheme {
                // Exposes the activity's scope as LocalDiScope to every composable under it.
                CompositionLocalProvider(
                    LocalDiScope provides scope
                ) {
                    ToastHost {
                        WebScreen(
                            url = url,
                            title = title,
                            canBeOpenedInBrowser = canBeOpenedInBrowser,
                            onBackClick = ::finish,
                            onOpenInBrowser = ::openInBrowser,
                            onMailtoClick = ::handleMailto,
                            viewModel = viewModel
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        onBackPressedCallback.remove()
    }

    private fun openInBrowser(url: String) {
        // startActivity throws ActivityNotFoundException when no installed app can handle the URI.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(intent)
    }

    /**
     * Handle mailto: links with feedback context appended.
     */
    private fun handleMailto(mailtoUrl: String) {
        // Runs in lifecycleScope, so the work is cancelled if the activity is destroyed before it
        // finishes.
        lifecycleScope.launch {
            try {
                val feedbackUri = viewModel.buildFeedbackMailtoUri(mailtoUrl)
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply { data = Uri.parse(feedbackUri) }
                startActivity(emailIntent)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // If building the link or opening the email app fails, open the raw link instead
                openInBrowser(mailtoUrl)
            }
        }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_CAN_BE_OPENED_IN_BROWSER = "extra_can_be_opened_in_browser"

        /**
         * canBeOpenedInBrowser defaults to false, matching the default used when reading the
         * extra.
         */
        fun start(context: Context, url: String, title: String, canBeOpenedInBrowser: Boolean = false) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_CAN_BE_OPENED_IN_BROWSER, canBeOpenedInBrowser)
            context.startActivity(intent)
        }
    }
}
