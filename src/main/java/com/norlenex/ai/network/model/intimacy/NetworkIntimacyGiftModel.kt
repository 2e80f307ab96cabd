/*
 * Describes one intimacy gift as a serializable data class, and because every property has a
 * default, JSON without a key still decodes.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

@Serializable
data class NetworkIntimacyGiftModel(
    val id: String = "",
    val icon: String = "",
    val title: String = "",
    val intimacyScore: Int = 0,
    val coins: Int = 0,
    val limitTimes: Int = 0,
    val buyTimes: Int = 0,
    val animationUrl: String? = null
)
