/*
 * Serializable request body of three required strings, with two companion constants whose names
 * match the type field.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedNotInterestedRequest(
    val feedId: String,
    val botId: String,
    val type: String,
) {
    companion object {
        const val TYPE_BOT = "BOT"
        const val TYPE_ONLY_FEED = "ONLY_FEED"
    }
}
