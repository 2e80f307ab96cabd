/*
 * Converts SpeakerType to and from its Int value field, writing that number when serializing and
 * matching it against every entry when decoding.
 */
package com.norlenex.ai.network.model.chat.serializer

import com.norlenex.ai.network.model.chat.SpeakerType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class SpeakerTypeSerializer : KSerializer<SpeakerType> {
  override val descriptor = PrimitiveSerialDescriptor(serialName = "SpeakerType", kind = PrimitiveKind.INT)

  override fun deserialize(decoder: Decoder): SpeakerType {
    val speakerType = decoder.decodeInt()
    // A value no entry holds decodes as BOT, so an unrecognised speaker is treated as the bot.
    return SpeakerType.entries.find { it.value == speakerType } ?: SpeakerType.BOT
  }

  override fun serialize(encoder: Encoder, value: SpeakerType) {
    encoder.encodeInt(value.value)
  }
}
