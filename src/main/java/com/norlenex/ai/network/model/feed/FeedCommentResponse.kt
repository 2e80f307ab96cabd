package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * 评论响应
 */
@Serializable
data class FeedCommentResponse(
    val userComment: FeedCommentVO? = null,
    val aiComment: FeedCommentVO? = null,
    val aiReplyTriggered: Boolean = false,
)
