/*
 * The outcome of unlockMedia: a success flag, the resource URL, and the coins spent and left.
 */
package com.norlenex.ai.compose.feed.data.source

data class UnlockResult(
    val success: Boolean,
    val resourceUrl: String,
    val coinsConsumed: Int,
    val remainingCoins: Int
)
