/*
 * Holds one feed comment decoded by kotlinx.serialization, with optional user and bot author
 * details.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input decode to null, empty content or
 * false flags.
 */
@Serializable
data class FeedCommentVO(
    val commentId: String? = null,
    val feedId: String? = null,
    val role: String? = null,
    val userInfo: FeedCommentUserInfoVO? = null,
    val botInfo: FeedBotInfoVO? = null,
    val questionId: String? = null,
    val content: String = "",
    val isMine: Boolean = false,
    val deleted: Boolean = false,
    val createdAt: Long? = null
)
