/*
 * Compose previews that render the chat bottom bar, a block of suggestions and a single suggestion
 * inside AppTheme. Each preview uses fixed sample messages and empty callbacks, so no real input,
 * sending or deletion happens.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.TextFieldValue
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import dev.chrisbanes.haze.HazeState

@Composable
@ThemePreviews
fun ChatBottomBarPreview() {
    AppTheme {
        // Arguments are passed by position, so their order must match ChatBottomBar's parameters.
        // HazeState and FocusRequester are wrapped in remember so recomposition keeps the same
        // instances. The lambdas with two and three underscores fill callback slots that take that
        // many parameters.
        ChatBottomBar(
            Modifier,
            remember { HazeState() },
            false,
            remember { FocusRequester() },
            listOf(),
            {},
            false,
            true,
            listOf(
                Message(
                    body = "Answer to send",
                    from = "User123",
                    state = MessageState.Pending
                ),
                Message(
                    body = "Answer to send",
                    from = "User123",
                    state = MessageState.Pending
                )
            ),
            {},
            {},
            TextFieldValue("Hello"),
            {},
            {},
            { _, _ -> },
            {},
            {},
            {},
            { _, _, _ -> },
            {},
            {}
        )
    }
}

@Composable
@ThemePreviews
fun ChatBottomBarSuggestionBlock_Preview() {
    AppTheme {
        // Two pending suggestions with different messageIds, "10" and "11", show the block holding
        // more than one entry while not replying.
        SuggestionBlock(
            suggestions = listOf(
                Message(
                    messageId = "10",
                    body = "Completed message 1",
                    from = "User1234",
                    state = MessageState.Pending
                ),
                Message(
                    messageId = "11",
                    from = "User1234",
                    body = "Completed message 2",
                    state = MessageState.Pending
                )
            ),
            isReplying = false,
            onInputChange = {},
            onDelete = {}
        )
    }
}

@Composable
@ThemePreviews
fun ChatBottomBarSuggestion_Preview() {
    AppTheme {
        // A single pending suggestion shown with a network connection and while not replying.
        Suggestion(
            message = Message(
                messageId = "11",
                body = "Completed message 2",
                from = "User1234",
                state = MessageState.Pending
            ),
            hasNetworkConnection = true,
            isReplying = false,
            onTypeSuggestion = {},
            onSend = {},
            onDeleteSuggestion = {}
        )
    }
}

@Composable
@ThemePreviews
fun ChatBottomBarSuggestion_Loading_Preview() {
    AppTheme {
        // Uses the same arguments as the preview above, except that the message is Message.EMPTY.
        Suggestion(
            message = Message.EMPTY,
            hasNetworkConnection = true,
            isReplying = false,
            onTypeSuggestion = {},
            onSend = {},
            onDeleteSuggestion = {}
        )
    }
}
