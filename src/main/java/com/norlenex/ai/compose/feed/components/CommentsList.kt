package com.norlenex.ai.compose.feed.components

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.format.feedRelativeTimeText
import com.norlenex.ai.comp.theme.fontHint
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.compose.feed.data.model.Comment
import com.norlenex.ai.compose.feed.data.model.PendingReplyStatus
import com.norlenex.ai.resources.R

/**
 * Which comment rows need the vertical thread line to continue past their avatar to the row below.
 *
 * A line is drawn on parent comments that have at least one later reply in [comments]. A comment
 * with an entry in [pendingStatus] also gets a line, since its pending reply row is shown directly
 * below it.
 *
 * A reply only counts when both its own text and its parent's text are non-blank, which prevents a
 * dangling line next to an empty row.
 */
fun commentThreadLineContinuations(
    comments: List<Comment>,
    pendingStatus: Map<String, PendingReplyStatus>,
): List<Boolean> {
    if (comments.isEmpty()) return emptyList()
    // If two comments share an id, the later index wins, so replies are matched against that later
    // row.
    val indexById = comments.withIndex().associate { (i, c) -> c.commentId to i }
    val hasRealSuccessor = buildSet {
        comments.forEachIndexed { i, comment ->
            val parentId = comment.parentCommentId ?: return@forEachIndexed
            if (comment.text.isBlank()) return@forEachIndexed
            val parentIdx = indexById[parentId] ?: return@forEachIndexed
            if (comments[parentIdx].text.isBlank()) return@forEachIndexed
            // Only replies listed after their parent count, so a reply placed before its parent
            // never draws a line on it. Example: [A, B(parent A)] gives [true, false]; [B(parent
            // A), A] gives [false, false].
            if (parentIdx < i) add(parentId)
        }
    }
    // The result has the same size and order as comments. A pending entry marks a row even when it
    // has no counted reply.
    return comments.map { c ->
        pendingStatus.containsKey(c.commentId) || c.commentId in hasRealSuccessor
    }
}

/**
 * A single comment row: avatar, author name, timestamp, body text.
 *
 * When [hasNext] is true the avatar column draws a vertical line under the avatar to stitch it to
 * the row directly below. Long-press calls [onLongPress] only for comments deletable by the user.
 */
@Composable
fun CommentItem(
    comment: Comment,
    hasNext: Boolean,
    onLongPress: () -> Unit,
    onAiClick: (() -> Unit)? = null,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .combinedClickable(
                onLongClick = if (comment.deletableByMe) onLongPress else null,
                onClick = remember(onAiClick) { { onAiClick?.invoke() } },
            )
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
        verticalAlignment = Alignment.Top,
    ) {
        AvatarWithThreadLine(comment, hasNext)
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(bottom = dimensionResource(R.dimen.sw_12dp)),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_2dp)),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_6dp)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AppThemeText(
                    text = comment.author.name,
                    modifier = Modifier.weight(1f, fill = false),
                    color = MaterialTheme.colorScheme.fontTitle,
                    fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                    fontWeight = FontWeight.Bold,
                    lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
                )
                AppThemeText(
                    text = feedRelativeTimeText(comment.publishedAt),
                    color = MaterialTheme.colorScheme.fontHint,
                    fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                    lineHeight = dimensionResourceSp(R.dimen.sw_12sp),
                )
            }
            AppThemeText(
                text = comment.text,
                color = MaterialTheme.colorScheme.fontTitle,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                lineHeight = dimensionResourceSp(R.dimen.sw_22sp),
            )
        }
    }
}

/**
 * "Waiting for AI to respond" row shown beneath a comment that has a pending AI reply: an
 * avatar-sized blank space plus a short label. [hasNext] keeps the thread line continuous when
 * replies follow.
 */
@Composable
fun PendingReplyRow(
    hasNext: Boolean,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.sw_12dp)),
        verticalAlignment = Alignment.Top,
    ) {
        // Indent past the avatar lane so the row aligns with the comment text column.
        AvatarPlaceholderWithThreadLine(hasNext)
        AppThemeText(
            text = stringResource(R.string.feed_comment_ai_waiting),
            modifier = Modifier
                .weight(1f)
                .padding(bottom = dimensionResource(R.dimen.sw_12dp)),
            color = MaterialTheme.colorScheme.fontHint,
            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
        )
    }
}

@Composable
fun AvatarWithThreadLine(
    comment: Comment,
    hasNext: Boolean,
) {
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (comment.isAi) {
            FeedBotAvatar(avatarUrl = comment.author.avatarUrl, size = dimensionResource(R.dimen.sw_36dp))
        } else {
            FeedUserAvatar(size = dimensionResource(R.dimen.sw_36dp))
        }
        if (hasNext) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.sw_2dp))
                    .weight(1f)
                    .background(THREAD_LINE_COLOR),
            )
            // The line stops 4dp short of the row's bottom edge. The placeholder variant has no
            // trailing spacer and runs to the bottom.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
        }
    }
}

/** Avatar-sized spacer so the pending-reply row aligns with the text column, plus an optional line. */
@Composable
private fun AvatarPlaceholderWithThreadLine(hasNext: Boolean) {
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.sw_36dp)))
        if (hasNext) {
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_4dp)))
            Box(
                modifier = Modifier
                    .width(dimensionResource(R.dimen.sw_2dp))
                    .weight(1f)
                    .background(THREAD_LINE_COLOR),
            )
        }
    }
}

private val THREAD_LINE_COLOR = Color(0xFFE5E5E5)
