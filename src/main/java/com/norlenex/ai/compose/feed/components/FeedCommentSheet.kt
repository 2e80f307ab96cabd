/*
 * Shows a full-width comment input that sits above the keyboard and navigation bar and takes focus
 * shortly after it appears. Text is kept in a saved draft per post; sending passes the trimmed
 * text to the view model as a comment or reply, clears the draft and calls onDismiss.
 */
package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import com.norlenex.ai.compose.feed.FeedViewModel
import com.norlenex.ai.compose.feed.data.model.Comment
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

private const val COMMENT_SHEET_KEYBOARD_DELAY_MS = 200L

/**
 * 悬浮评论框：滞留于键盘上方，发送后自动收起。
 */
@Composable
fun FeedCommentSheet(
    modifier: Modifier = Modifier,
    viewModel: FeedViewModel,
    postId: String,
    replyCommentId: String? = null,
    onDeleteRequest: (Comment) -> Unit,
    onDismiss: () -> Unit = {},
) {
    // Keyed by postId, so a different post starts with an empty draft while the same post keeps
    // its text when the state is restored.
    var draft by rememberSaveable(postId) { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so it runs once while the sheet stays composed, focusing the input and
    // showing the keyboard if a controller exists.
    LaunchedEffect(Unit) {
        delay(COMMENT_SHEET_KEYBOARD_DELAY_MS.milliseconds)
        focusRequester.requestFocus()
        keyboardController?.show()
    }

    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .imePadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CommentInputBar(
            text = draft,
            focusRequester = focusRequester,
            onTextChange = { draft = it },
            onSendClick = {
                val content = draft.trim()
                if (content.isNotEmpty()) {
                    // For example, "  hi " is sent as "hi", while "   " sends nothing and leaves
                    // the sheet open.
                    viewModel.submitComment(
                        postId = postId,
                        text = content,
                        replyCommentId = replyCommentId,
                    )
                    // Cleared before onDismiss so no saved text is left for this post.
                    draft = ""
                    onDismiss()
                }
            },
        )
    }
}
