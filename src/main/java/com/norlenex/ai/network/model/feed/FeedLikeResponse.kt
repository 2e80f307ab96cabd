/*
 * Decodes the like-state reply; a missing isLikedByMe field decodes as false.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedLikeResponse(
    val isLikedByMe: Boolean = false,
)
