/*
 * Coin channels, sent by entry name through CoinChannelSerializer, so renaming an entry changes
 * its wire string.
 */
package com.norlenex.ai.network.model.coin

import kotlinx.serialization.Serializable

@Serializable(with = CoinChannelSerializer::class)
enum class CoinChannel {
  UNLOCK_SINGLE_IMG,
  UNLOCK_SELFIE,
  GEN_AVATAR,
  GEN_AVATAR_FOR_ORDINARY,
  VOICE_CALL,
  REGISTER,
  CHRISTMAS_NORMAL,
  CHRISTMAS_PRO,
}
