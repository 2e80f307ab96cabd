/*
 * Maps IntimacyActionType to and from a plain string for kotlinx.serialization: serialize writes
 * the entry's value, and deserialize searches the entries for one whose value equals the decoded
 * string.
 */
package com.norlenex.ai.compose.config.model.serializer

import com.norlenex.ai.compose.config.model.IntimacyActionType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntimacyActionTypeSerializer : KSerializer<IntimacyActionType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("IntimacyActionType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: IntimacyActionType) {
        encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): IntimacyActionType {
        val value = decoder.decodeString()
        // A string that no entry carries falls back to DEFAULT instead of failing the decode; if
        // two entries shared a value, find would return the first one in declaration order.
        return IntimacyActionType.entries.find { it.value == value } ?: IntimacyActionType.DEFAULT
    }
}
