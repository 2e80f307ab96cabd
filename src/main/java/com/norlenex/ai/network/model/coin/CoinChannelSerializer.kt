/*
 * Encodes CoinChannel as its exact entry name and decodes it with valueOf, which matches names
 * case-sensitively.
 */
package com.norlenex.ai.network.model.coin

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object CoinChannelSerializer : KSerializer<CoinChannel> {
  override val descriptor: SerialDescriptor =
    PrimitiveSerialDescriptor("CoinChannel", PrimitiveKind.STRING)

  override fun serialize(encoder: Encoder, value: CoinChannel) {
    encoder.encodeString(value.name) // 编码为JSON字符串
  }

  override fun deserialize(decoder: Decoder): CoinChannel {
    val rawValue = decoder.decodeString() // 解码JSON字符串
    return try {
      CoinChannel.valueOf(rawValue)
    } catch (e: IllegalArgumentException) {
      CoinChannel.UNLOCK_SINGLE_IMG// 无效值时返回默认渠道
    }
  }
}
