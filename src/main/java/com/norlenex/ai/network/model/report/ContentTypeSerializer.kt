/*
 * Converts ContentType to and from its integer id. Encoding writes the id directly, and decoding
 * scans the entries for a matching id, so a round trip returns the same constant for every entry.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ContentTypeSerializer : KSerializer<ContentType> {
    /**
     * The INT kind tells formats to expect a bare number; for example, Video is written as 2.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ContentType", PrimitiveKind.INT)

    // Unknown ids fall back to Image.
    override fun deserialize(decoder: Decoder): ContentType {
        val typeId = decoder.decodeInt()
        // Decoding 2 gives Video, and an id such as 7 matches no entry and gives Image.
        return ContentType.entries.find { it.value == typeId } ?: ContentType.Image
    }

    override fun serialize(encoder: Encoder, value: ContentType) {
        encoder.encodeInt(value.value)
    }
}
