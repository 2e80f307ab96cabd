/*
 * Carries BotSource on the wire as its Int source field: serialize writes that field, and
 * deserialize scans the entries for the one with an equal source.
 */
package com.norlenex.ai.network.model.chat.serializer

import com.norlenex.ai.network.model.chat.BotSource
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object BotSourceSerializer : KSerializer<BotSource> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BotSource", PrimitiveKind.INT)

  override fun deserialize(decoder: Decoder): BotSource {
    val source = decoder.decodeInt()
    // If no entry matches, for example a number the enum does not list, the result is DEFAULT
    // instead of an exception.
    return BotSource.entries.firstOrNull { it.source == source } ?: BotSource.DEFAULT
  }

  override fun serialize(encoder: Encoder, value: BotSource) {
    encoder.encodeInt(value.source)
  }
}
