/*
 * Maps IntimacyTaskType to and from a plain integer for kotlinx.serialization, writing each
 * entry's value and reading it back by searching the entries for the same number.
 */
package com.norlenex.ai.compose.config.model.serializer

import com.norlenex.ai.compose.config.model.IntimacyTaskType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntimacyTaskTypeSerializer : KSerializer<IntimacyTaskType> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("IntimacyTaskType", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: IntimacyTaskType) {
        encoder.encodeInt(value.value)
    }

    override fun deserialize(decoder: Decoder): IntimacyTaskType {
        val value = decoder.decodeInt()
        // A number that no entry carries decodes as DEFAULT rather than throwing, so out-of-range
        // input never stops the surrounding object from loading; on duplicate values the first
        // declared entry wins.
        return IntimacyTaskType.entries.find { it.value == value } ?: IntimacyTaskType.DEFAULT
    }
}
