/*
 * Converts PushTokenType to and from its integer value for kotlinx.serialization, so
 * PushTokenBindRequest sends its type field as a plain number such as 1 or 2.
 */
package com.norlenex.ai.network.model.push

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * PushTokenType 的自定义序列化器
 *
 * 将 PushTokenType 枚举序列化为整数值
 */
object PushTokenTypeSerializer : KSerializer<PushTokenType> {
    /**
     * The INT primitive kind makes formats expect a bare number, not a name.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("PushTokenType", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: PushTokenType) {
        encoder.encodeInt(value.value)
    }

    override fun deserialize(decoder: Decoder): PushTokenType {
        val intValue = decoder.decodeInt()
        // An unknown integer, for example 3, decodes to FCM instead of failing.
        return PushTokenType.entries.firstOrNull { it.value == intValue } ?: PushTokenType.FCM
    }
}
