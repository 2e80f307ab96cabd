/*
 * Holds one feed notification, with nested bot info, as a kotlinx-serializable data class.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so missing fields decode as null, an empty preview or unread.
 */
@Serializable
data class FeedNotificationVO(
    val notificationId: String? = null,
    val bot: FeedBotInfoVO? = null,
    val feedId: String? = null,
    val commentId: String? = null,
    val preview: String = "",
    val read: Boolean = false,
    val createdAt: Long? = null,
)
