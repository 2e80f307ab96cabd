/*
 * Maps a nullable ReplacementMode to and from one string value. serialize writes the enum
 * constant's name or an explicit null, and deserialize passes the decoded text to
 * ReplacementMode.fromString, whose result is returned as is.
 */
package com.norlenex.ai.network.model.purchases.serializer

import com.norlenex.ai.payment.export.ReplacementMode
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class ReplacementModeSerializer : KSerializer<ReplacementMode?> {

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ReplacementMode", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ReplacementMode? {
        val value = decoder.decodeString()
        return ReplacementMode.fromString(value)
    }

    override fun serialize(encoder: Encoder, value: ReplacementMode?) {
        if (value != null) {
            // Writes the constant name, so a round trip works only if fromString accepts that
            // exact text.
            encoder.encodeString(value.name)
        } else {
            encoder.encodeNull()
        }
    }
}
