/*
 * Converts a nullable ChatModeType to and from a string form of its upper-cased enum name.
 */
package com.norlenex.ai.export

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ChatModeTypeSerializer : KSerializer<ChatModeType?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ChatModeType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: ChatModeType?) {
        if (value != null) {
            // ProFree is written as "PROFREE", not as its display value "pro_free", so safeValueOf
            // can match it case-insensitively on read.
            encoder.encodeString(value.name.uppercase())
        } else {
            encoder.encodeNull()
        }
    }

    override fun deserialize(decoder: Decoder): ChatModeType? {
        val value = decoder.decodeString()
        // An unrecognised string decodes to null instead of failing the whole decode.
        return runCatching { ChatModeType.safeValueOf(value) }
            .getOrNull()
    }
}
