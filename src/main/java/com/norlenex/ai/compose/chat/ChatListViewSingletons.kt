/*
 * Renders ChatListView as a preview inside a full-screen tap target, fed with mock history and
 * fixed level and intimacy values. A remembered height fraction is the target of an animated
 * value, and the animated value sizes the list, so each tap resizes it smoothly. All card and gift
 * callbacks are empty.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.norlenex.ai.comp.theme.blackMask
import com.norlenex.ai.user.export.model.UserLevel
import dev.chrisbanes.haze.rememberHazeState

/** Preview content for [ChatListView]; tapping toggles the list between full and half height. */
object ChatListViewSingletons {
    internal val previewChatList = @Composable {
        // Target height fraction, where 1f is full height; remember keeps it across recompositions
        // so the toggle is not reset.
        var height by remember { mutableFloatStateOf(1f) }
        val animatedHeight by animateFloatAsState(targetValue = height)
        // The null interactionSource and indication give the tap no visual feedback. The handler
        // turns 1f into 0.5f and any other value back into 1f.
        Box(
            Modifier
                .fillMaxSize()
                .clickable(
                    interactionSource = null,
                    indication = null,
                    onClick = {
                        height = if (height == 1f) 0.5f else 1f
                    }
                )
        ) {
            // Aligned to the bottom center, so when the fraction drops to 0.5 the list shrinks
            // toward the bottom edge and the upper half of the box is left without the list's
            // background.
            ChatListView(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .fillMaxHeight(animatedHeight)
                    .background(color = MaterialTheme.colorScheme.blackMask),
                hazeState = rememberHazeState(),
                chatHistoryList = getMockChatHistoryList(),
                isNoMoreHistory = true,
                listState = rememberLazyListState(),
                viewerLevel = UserLevel.A,
                intimacyValue = 10,
                nextLevelIntimacy = 30,
                maxIntimacy = 30,
                levelNames = listOf("Lv1-Friend", "Lv2-Best-Friend", "Lv3-Lover"),
                onCardClick = { _, _ -> },
                onGiftSend = { _, _, _, _, _ -> },
            )
        }
    }
}
