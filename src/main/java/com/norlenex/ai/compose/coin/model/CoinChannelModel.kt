package com.norlenex.ai.compose.coin.model

import kotlinx.serialization.Serializable

/**
 * Coin consumption channel model
 * Used to represent a coin consumption record for specific channel
 *
 * @param channel Consumption channel type
 * @param code Consumption code
 * @param countOfCoins Coins consumed through this channel
 */
@Serializable
data class CoinChannelModel(
    val channel: CoinChannel,
    val code: Int,
    val countOfCoins: Int
)
