/*
 * Shows a web page inside an Android WebView under a top bar with a back button and a progress bar
 * while loading. WebScreen reads loading state and progress from WebViewModel and passes them into
 * WebScreenContainer, which lays out the bar and the WebView. WebViewContent builds the WebView,
 * sends mailto links and links from the listed prefixes to callbacks, and reports load progress as
 * a fraction. It also hands back lambdas that capture the WebView, and WebScreen stores them on
 * the view model so it can drive navigation later.
 */
package com.norlenex.ai.compose.web

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

internal val openInBrowserLinkPrefixList: List<String> = listOf(
    "https://play.google.com/store",
    "https://apps.apple.com/",
    "https://discord.gg/",
    "https://twitter.com/",
    "https://x.com/",
    "https://t.me/",
    "https://twitch.tv/",
    "https://www.facebook.com/",
    "https://www.instagram.com/",
    "https://www.youtube.com/",
    "https://www.reddit.com/",
)

/**
 * Back clicks go through viewModel.handleBackClick, which receives onBackClick, rather than
 * calling it directly.
 */
@Composable
internal fun WebScreen(
    url: String,
    title: String,
    canBeOpenedInBrowser: Boolean,
    onBackClick: () -> Unit,
    onOpenInBrowser: (String) -> Unit,
    onMailtoClick: (String) -> Unit,
    viewModel: WebViewModel,
) {
    // collectAsState recomposes this screen whenever the view model emits a new loading flag or
    // progress value.
    val isLoading by viewModel.isLoading.collectAsState()
    val progress by viewModel.progress.collectAsState()

    // The onSetWebViewCallbacks lambda stores the WebView's goBack, goForward, reload and
    // canGoBack functions on the view model. This runs once, when the WebView is created.
    WebScreenContainer(
        url = url,
        title = title,
        canBeOpenedInBrowser = canBeOpenedInBrowser,
        onBackClick = {
            viewModel.handleBackClick(onBackClick)
        },
        onOpenInBrowser = onOpenInBrowser,
        onMailtoClick = onMailtoClick,
        isLoading = isLoading,
        progress = progress,
        onProgressChanged = viewModel::onProgressChanged,
        onNavigationStateChanged = viewModel::onNavigationStateChanged,
        onSetWebViewCallbacks = { goBack, goForward, reload, canGoBack ->
            viewModel.webViewGoBack = goBack
            viewModel.webViewGoForward = goForward
            viewModel.webViewReload = reload
            viewModel.checkCanGoBack = canGoBack
        },
    )
}

/**
 * Takes all state and events as parameters, so the previews below can render it with fixed values
 * and no view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WebScreenContainer(
    url: String,
    title: String,
    canBeOpenedInBrowser: Boolean,
    onBackClick: () -> Unit,
    onOpenInBrowser: (String) -> Unit,
    onMailtoClick: (String) -> Unit,
    isLoading: Boolean,
    progress: Float,
    onProgressChanged: (Float) -> Unit,
    onNavigationStateChanged: (canGoBack: Boolean, canGoForward: Boolean) -> Unit,
    onSetWebViewCallbacks: (
        goBack: () -> Unit,
        goForward: () -> Unit,
        reload: () -> Unit,
        canGoBack: () -> Boolean,
    ) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    AppThemeText(title)
                },
                navigationIcon = {
                    IconButton(
                        onClick = onBackClick,
                    ) {
                        Icon(
                            Icons.Default.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // Progress is expected in 0..1, which is the scale WebViewContent produces. The bar is
            // hidden whenever isLoading is false, whatever progress holds.
            if (isLoading) {
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.primary,
                )
            }

            WebViewContent(
                url = url,
                modifier = Modifier.fillMaxSize(),
                onProgressChanged = onProgressChanged,
                onNavigationStateChanged = onNavigationStateChanged,
                onMailtoClick = onMailtoClick,
                onOpenInBrowser = onOpenInBrowser,
                onSetWebViewCallbacks = onSetWebViewCallbacks,
            )
        }
    }
}

/**
 * The lint warning is suppressed because JavaScript is switched on below.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewContent(
    url: String,
    modifier: Modifier = Modifier,
    onProgressChanged: (Float) -> Unit,
    onNavigationStateChanged: (canGoBack: Boolean, canGoForward: Boolean) -> Unit,
    onMailtoClick: (String) -> Unit,
    onOpenInBrowser: (String) -> Unit,
    onSetWebViewCallbacks: (
        goBack: () -> Unit,
        goForward: () -> Unit,
        reload: () -> Unit,
        canGoBack: () -> Boolean,
    ) -> Unit,
) {
    // factory builds the WebView and loads url only once. A later change to url does not call
    // loadUrl again. update runs on each recomposition and reports the current back and forward
    // history state.
    AndroidView(
        factory = { context ->
            WebView(context).apply {
                // MATCH_PARENT makes the WebView fill the bounds that modifier gives the
                // AndroidView.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )

                webViewClient = object : WebViewClient() {
                    // Returning true stops the WebView from loading the link, because a callback
                    // has handled it. Returning false lets the WebView load the link itself.
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?,
                    ): Boolean {
                        return if (url != null) {
                            when {
                                url.startsWith(prefix = "mailto:") -> {
                                    onMailtoClick(url)
                                    true
                                }

                                // url::startsWith is tried against each prefix in turn. The first
                                // match sends the whole URL, path included, to onOpenInBrowser.
                                openInBrowserLinkPrefixList.any(url::startsWith) -> {
                                    onOpenInBrowser(url)
                                    true
                                }

                                else -> false
                            }
                        } else {
                            // A null URL cannot be matched, so the WebView is left to its default
                            // handling.
                            false
                        }
                    }
                }

                webChromeClient = object : WebChromeClient() {
                    override fun onProgressChanged(
                        view: WebView?,
                        newProgress: Int,
                    ) {
                        // The super call keeps WebChromeClient's own handling before the value is
                        // passed on.
                        super.onProgressChanged(view, newProgress)
                        // WebView reports progress as 0..100, and dividing by 100f turns it into
                        // the 0..1 scale the progress bar uses. For example, 35 becomes 0.35f.
                        onProgressChanged(newProgress / 100f)
                    }
                }

                // DOM storage is enabled together with JavaScript for pages whose scripts use
                // localStorage or sessionStorage.
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true

                // Set up callbacks for navigation
                onSetWebViewCallbacks(
                    { if (this.canGoBack()) goBack() }, // goBack
                    { if (this.canGoForward()) goForward() }, // goForward
                    { reload() }, // reload
                    { canGoBack() }, // canGoBack check function
                )

                // The callbacks are handed over before loading starts. goBack and goForward do
                // nothing when there is no history entry in that direction.
                loadUrl(url)
            }
        },
        modifier = modifier,
        update = { webView ->
            onNavigationStateChanged(
                webView.canGoBack(),
                webView.canGoForward(),
            )
        },
    )
}

/**
 * isLoading is false here, so the progress bar stays hidden and the progress value of 0.35f is not
 * shown.
 */
@ThemePreviews
@Composable
fun WebScreenPreview() {
    AppTheme {
        WebScreenContainer(
            title = "Sample Chat",
            url = "https://web.example",
            canBeOpenedInBrowser = true,
            onBackClick = {},
            onOpenInBrowser = {},
            isLoading = false,
            progress = 0.35f,
            onProgressChanged = {},
            onNavigationStateChanged = { _, _ -> },
            onSetWebViewCallbacks = { _, _, _, _ -> },
            onMailtoClick = {},
        )
    }
}

/**
 * This preview differs from the one above only in canBeOpenedInBrowser being false.
 */
@ThemePreviews
@Composable
fun WebScreenNoActionPreview() {
    AppTheme {
        WebScreenContainer(
            title = "Sample Chat",
            url = "https://web.example",
            canBeOpenedInBrowser = false,
            onBackClick = {},
            onOpenInBrowser = {},
            isLoading = false,
            progress = 0.35f,
            onProgressChanged = {},
            onNavigationStateChanged = { _, _ -> },
            onSetWebViewCallbacks = { _, _, _, _ -> },
            onMailtoClick = {},
        )
    }
}
