/*
 * Request body naming a feed and a like action, both required.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedLikeRequest(
    val feedId: String,
    val action: String,
)
