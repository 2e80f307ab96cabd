/*
 * Encodes PushType as its integer value and decodes integers back to an entry through
 * PushType.fromValue.
 */
package com.norlenex.ai.network.model.push

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * PushType 的自定义序列化器
 *
 * 将 PushType 枚举序列化为整数值
 */
object PushTypeSerializer : KSerializer<PushType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PushType", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: PushType) {
        // OTHERS is written as -1, which decodes back to OTHERS.
        encoder.encodeInt(value.value)
    }

    override fun deserialize(decoder: Decoder): PushType {
        val intValue = decoder.decodeInt()
        // Any unmatched integer, for example 0 or 7, becomes OTHERS instead of failing decoding.
        return PushType.fromValue(intValue) ?: PushType.OTHERS
    }
}
