package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * 评论请求
 */
@Serializable
data class FeedCommentRequest(
    val feedId: String,
    val content: String,
    /** 回复某条评论时传入 */
    val replyCommentId: String? = null,
)
