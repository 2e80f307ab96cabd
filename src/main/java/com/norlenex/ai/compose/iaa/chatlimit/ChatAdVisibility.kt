/*
 * Adds a draw modifier that calls a callback one frame after the content is first drawn.
 */
package com.norlenex.ai.compose.iaa.chatlimit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch

/**
 * 首次绘制后，在下一帧触发 [onShown]，只触发一次。
 */
@Composable
fun Modifier.chatAdShown(onShown: () -> Unit): Modifier {
    // The delayed launch calls the newest onShown, not the one captured at first draw.
    val latestShown by rememberUpdatedState(onShown)
    val scope = rememberCoroutineScope()
    val fired = remember { AtomicBoolean(false) }
    return this.drawWithContent {
        drawContent()
        // The remembered flag flips on the first draw only, so redraws never launch again.
        if (fired.compareAndSet(false, true)) {
            // 等待下一帧后触发
            scope.launch {
                withFrameNanos { }
                latestShown()
            }
        }
    }
}
