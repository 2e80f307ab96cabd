/*
 * Writes a nullable IntervalType as its enum name in upper case and reads it back through the
 * case-insensitive name lookup.
 */
package com.norlenex.ai.export

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntervalTypeSerializer : KSerializer<IntervalType?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("IntervalType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: IntervalType?) {
        if (value != null) {
            // Upper-casing still reads back correctly because safeValueOf ignores case, e.g.
            // HalfYear is written as "HALFYEAR".
            encoder.encodeString(value.name.uppercase())
            return
        }
        encoder.encodeNull()
    }

    override fun deserialize(decoder: Decoder): IntervalType? {
        val value = decoder.decodeString()
        // An unknown name becomes null instead of an error, since safeValueOf returns null for it
        // and runCatching absorbs any exception thrown during the lookup.
        return runCatching { IntervalType.safeValueOf(value) }.getOrNull()
    }
}
