/*
 * Serializable comment-author details; missing fields decode to a null userId or an empty nickname
 * and avatar.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedCommentUserInfoVO(
    val userId: String? = null,
    val nickname: String = "",
    val avatar: String = ""
)
