/*
 * Shows the picked character full-screen with its name and a spinner while it polls the video
 * cache for the greeting video, then reports the outcome once. A single effect keyed on the URL
 * does the waiting; the layout is static and holds no state.
 */
package com.norlenex.ai.compose.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.component.video.data.VideoCacheUtil
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.backgroundDarkMain
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.onboardingChatLoadingBottomGradient
import com.norlenex.ai.resources.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Onboarding 进入聊天前的加载页：显示所选角色，等待其问候视频被预缓存（OnboardingActivity 已为每个角色
 * 启动 preCacheVideo）。缓存到了就 [onReady]；没有视频时 onFail(false)，等待超时 onFail(true)。
 */
@Composable
fun OnboardingChatLoadingScreen(
    botName: String,
    botAvatarUrl: String,
    videoUrl: String = "",
    onReady: () -> Unit,
    onFail: (isTimeout: Boolean) -> Unit,
) {
    val context = LocalContext.current

    // A new videoUrl cancels the running wait and starts over. The onReady and onFail called are
    // the ones captured when this run began.
    LaunchedEffect(videoUrl) {
        // An empty URL fails at once with isTimeout false, without polling.
        if (videoUrl.isEmpty()) {
            onFail(false)
            return@LaunchedEffect
        }
        // withTimeoutOrNull yields true when the loop ends and null when the limit passes, so
        // cached is never false. The cache is checked before the first delay, so an already cached
        // video calls onReady with no wait.
        val cached = withTimeoutOrNull(VIDEO_WAIT_TIMEOUT_MS) {
            while (!VideoCacheUtil.isCached(context, videoUrl)) {
                // The cancellable delay lets the timeout stop the loop between checks. At 200 ms
                // steps, the 8000 ms limit allows about 40 checks.
                delay(VIDEO_POLL_INTERVAL_MS)
            }
            true
        }
        if (cached == true) onReady() else onFail(true)
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.backgroundDarkMain)
    ) {
        // The avatar is cropped to fill the screen behind the text.
        AsyncImage(
            model = botAvatarUrl,
            contentDescription = botName,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // The gradient is drawn before navigationBarsPadding, so it reaches behind the navigation
        // bar while the name and spinner stay above it. The 96 dp top padding gives the gradient
        // room to fade.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(onboardingChatLoadingBottomGradient)
                .navigationBarsPadding()
                .padding(
                    top = dimensionResource(R.dimen.sw_96dp),
                    bottom = dimensionResource(R.dimen.sw_56dp),
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_16dp)),
        ) {
            AppThemeText(
                text = botName,
                color = MaterialTheme.colorScheme.fontTitleLight,
                fontSize = dimensionResourceSp(R.dimen.sw_20sp),
                fontWeight = FontWeight.Medium,
            )
            CircularProgressIndicator(
                modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)),
                color = MaterialTheme.colorScheme.brandColor,
                strokeWidth = dimensionResource(R.dimen.sw_4dp),
            )
        }
    }
}

/** 等待问候视频缓存的上限，超时则直接进入聊天。 */
private const val VIDEO_WAIT_TIMEOUT_MS = 8000L
private const val VIDEO_POLL_INTERVAL_MS = 200L
