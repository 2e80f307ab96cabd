/*
 * Writes a CoinChannel as its constant name in a plain string and reads it back the same way,
 * falling back to OTHER for any name the enum lacks.
 */
package com.norlenex.ai.compose.coin.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 自定义序列化器，处理未知的 CoinChannel 值
 * 遇到未知值时返回 OTHER 而不是抛出异常
 */
object CoinChannelSerializer : KSerializer<CoinChannel> {
    /**
     * A STRING primitive descriptor makes formats treat the value as text, not as an enum.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("CoinChannel", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: CoinChannel) {
        encoder.encodeString(value.name)
    }

    override fun deserialize(decoder: Decoder): CoinChannel {
        val value = decoder.decodeString()
        return try {
            // valueOf needs an exact, case-sensitive match, so "register" also becomes OTHER.
            CoinChannel.valueOf(value)
        } catch (e: IllegalArgumentException) {
            // 如果遇到未知值，返回 OTHER
            CoinChannel.OTHER
        }
    }
}
