/*
 * Encodes CategoryMarkType as its enum name string and decodes it back, so CategoryItem can read
 * markType from a plain string.
 */
package com.norlenex.ai.compose.discover.data.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** Custom serializer that falls back to PRO for unknown values. */
object CategoryMarkTypeSerializer : KSerializer<CategoryMarkType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("CategoryMarkType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: CategoryMarkType) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): CategoryMarkType {
        val raw = decoder.decodeString()
        // Matching is exact and case-sensitive, so any unmatched string, such as "pro" or a new
        // tag, decodes to PRO instead of throwing.
        return CategoryMarkType.entries.find { it.name == raw } ?: CategoryMarkType.PRO
    }
}
