/*
 * Keeps a single composable lambda that the chat list route can reuse. The lambda ignores its
 * route argument and draws an empty box that fills the available space.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

internal object ComposableSingletonsChatDetailScreenEntries {
    // Empty full-size placeholder shown for the chat list route.
    val chatListBox: @Composable (ChatDetailRoute.ChatList) -> Unit = { _: ChatDetailRoute.ChatList ->
        Box(modifier = Modifier.fillMaxSize())
    }
}
