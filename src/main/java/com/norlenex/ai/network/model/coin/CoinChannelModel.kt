/*
 * Pairs a coin channel with its numeric code and count of coins.
 */
package com.norlenex.ai.network.model.coin

import kotlinx.serialization.Serializable

@Serializable
data class CoinChannelModel(
  val channel: CoinChannel,
  val code: Int,
  val countOfCoins: Int,
)
