/*
 * Provides an interactive composable that hosts the chat list with mock history and fixed level,
 * membership and voice-tag values. Tapping anywhere in the full-size box shrinks or grows the
 * list's height. A remembered float target drives an animated value, and that animated value, not
 * the raw target, feeds the list's height modifier, so each change eases in instead of jumping.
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

object ComposableSingletonsChatListViewKt {
    /**
     * The target starts at 1, so the list first fills the whole box. Each click flips it to 0.5
     * and back (1 → 0.5 → 1), and animateFloatAsState moves between these values over time.
     */
    internal val heightToggleList: @Composable () -> Unit = {
        var state by remember { mutableFloatStateOf(1f) }
        val alpha by animateFloatAsState(targetValue = state)
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable {
                    // Toggles the list height between full and half
                    state = if (state == 1f) 0.5f else 1f
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Because the list is anchored to the bottom centre, it shrinks from the top as the
            // fraction drops, so at 0.5 the upper half of the box is empty. The item callback
            // ignores all five of its arguments.
            ChatListView(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .fillMaxHeight(fraction = alpha)
                    .background(
                        color = MaterialTheme.colorScheme.blackMask
                    ),
                hazeState = rememberHazeState(),
                list = getMockChatHistoryList(),
                isChargeHistoryList = true,
                listState = rememberLazyListState(),
                levelStatusDrawable = UserLevel.A,
                lifetimeMemberExpirationTimeSec = 10,
                subscriptionExpirationTimeSec = 30,
                subscriptionGracePeriodExpirationTimeSec = 30,
                voiceActiveTagList = listOf("Lv1-Friend", "Lv2-Best-Friend", "Lv3-Lover"),
                onClickItemAction = { _, _, _, _, _ -> }
            )
        }
    }
}
