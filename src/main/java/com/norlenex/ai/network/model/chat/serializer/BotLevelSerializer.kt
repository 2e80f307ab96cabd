/*
 * Maps BotLevel to and from a bare JSON integer: deserialize finds the entry whose level field
 * equals the decoded Int, and serialize writes that same field back.
 */
package com.norlenex.ai.network.model.chat.serializer

import com.norlenex.ai.network.model.chat.BotLevel
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BotLevelSerializer : KSerializer<BotLevel> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BotLevel", PrimitiveKind.INT)

  override fun deserialize(decoder: Decoder): BotLevel {
    val level = decoder.decodeInt()
    // A number that no entry carries falls back to NORMAL, so an unknown level does not fail
    // decoding.
    return BotLevel.entries.firstOrNull { it.level == level } ?: BotLevel.NORMAL
  }

  override fun serialize(encoder: Encoder, value: BotLevel) {
    encoder.encodeInt(value.level)
  }
}
