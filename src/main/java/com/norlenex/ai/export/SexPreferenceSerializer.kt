/*
 * Writes a nullable SexPreference as its integer code and reads the integer back through fromCode.
 */
package com.norlenex.ai.export

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SexPreferenceSerializer : KSerializer<SexPreference?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("SexPreference", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: SexPreference?) {
        if (value == null) {
            encoder.encodeNull()
            return
        }
        encoder.encodeInt(value.code)
    }

    override fun deserialize(decoder: Decoder): SexPreference? {
        // decodeInt runs outside runCatching, so any error it raises propagates to the caller.
        val code = decoder.decodeInt()
        // An unknown code such as 0 or 5 gives null instead of an error.
        return runCatching { SexPreference.fromCode(code) }.getOrNull()
    }
}
