package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * Badge state of the feed tab or of the feed notifications.
 */
@Serializable
data class FeedBadgeResponse(
    val hasUnread: Boolean = false
)
