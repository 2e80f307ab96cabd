/*
 * Serializable pair of a channel string and a count, defaulting to empty and zero.
 */
package com.norlenex.ai.network.model.coin

import kotlinx.serialization.Serializable

@Serializable
data class NetworkCoinChannelCount(
    val channel: String = "",
    val count: Int = 0
)
