/*
 * Converts ChatType to and from its Int value field, so JSON holds a plain number, and decoding
 * picks the entry whose value equals it.
 */
package com.norlenex.ai.network.model.chat.serializer

import com.norlenex.ai.network.model.chat.ChatType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ChatTypeSerializer : KSerializer<ChatType> {
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("ChatType", PrimitiveKind.INT)

  override fun deserialize(decoder: Decoder): ChatType {
    val chartType = decoder.decodeInt()
    // Any unmatched number decodes as Other, so unknown chat types are kept as a catch-all instead
    // of failing.
    return ChatType.entries.firstOrNull { it.value == chartType } ?: ChatType.Other
  }

  override fun serialize(encoder: Encoder, value: ChatType) {
    encoder.encodeInt(value.value)
  }
}
