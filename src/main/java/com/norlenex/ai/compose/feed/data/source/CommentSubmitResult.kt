/*
 * The outcome of posting a comment: the user comment and AI comment may each be null, plus a flag
 * for whether an AI reply was triggered.
 */
package com.norlenex.ai.compose.feed.data.source

import com.norlenex.ai.compose.feed.data.model.Comment

data class CommentSubmitResult(
    val userComment: Comment?,
    val aiComment: Comment?,
    val aiReplyTriggered: Boolean
)
