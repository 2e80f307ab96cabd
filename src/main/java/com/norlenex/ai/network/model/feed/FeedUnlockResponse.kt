/*
 * Serializable unlock result giving the outcome, the resource URL and coin counts.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so missing keys decode as false, empty or zero.
 */
@Serializable
data class FeedUnlockResponse(
    val success: Boolean = false,
    val resourceUrl: String = "",
    val coinsConsumed: Int = 0,
    val remainingCoins: Int = 0
)
