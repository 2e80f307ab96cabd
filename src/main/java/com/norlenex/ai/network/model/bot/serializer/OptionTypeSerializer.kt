/*
 * Converts OptionType to and from its type string, matching entries by exact string comparison.
 */
package com.norlenex.ai.network.model.bot.serializer

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.bot.OptionType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object OptionTypeSerializer : KSerializer<OptionType> {
    /**
     * Declared as STRING, unlike the INT-based serializers in this package.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("OptionType", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: OptionType) {
        encoder.encodeString(value.type)
    }

    /**
     * The match is case-sensitive, so a type that differs only in letter case falls back as well.
     * Any exception thrown while decoding is logged through AppLogger and also returns Radio, so
     * this method itself never throws.
     */
    override fun deserialize(decoder: Decoder): OptionType {
        return try {
            val type = decoder.decodeString()
            // 未知类型回退为 Radio
            OptionType.entries.find { it.type == type } ?: OptionType.Radio
        } catch (e: Exception) {
            AppLogger.e(e) { "OptionTypeSerializer error" }
            OptionType.Radio
        }
    }
}
