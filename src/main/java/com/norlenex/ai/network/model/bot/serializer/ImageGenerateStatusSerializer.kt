/*
 * Reads and writes GenerateStatus as its integer value, treating the field as a plain INT.
 */
package com.norlenex.ai.network.model.bot.serializer

import com.norlenex.ai.network.model.bot.GenerateStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object ImageGenerateStatusSerializer : KSerializer<GenerateStatus> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("GenerateStatus", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: GenerateStatus) {
        encoder.encodeInt(value.value)
    }

    /**
     * An integer that matches no entry decodes as Processing rather than failing. A non-integer
     * input is not caught here, so the exception from decodeInt propagates to the caller.
     */
    override fun deserialize(decoder: Decoder): GenerateStatus {
        val value = decoder.decodeInt()
        return GenerateStatus.entries.find { it.value == value } ?: GenerateStatus.Processing
    }
}
