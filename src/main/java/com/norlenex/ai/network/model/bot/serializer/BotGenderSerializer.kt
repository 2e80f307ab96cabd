/*
 * Encodes BotGender as its integer value and decodes it by matching that value against the enum
 * entries.
 */
package com.norlenex.ai.network.model.bot.serializer

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.model.bot.BotGender
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 自定义 Serializer，未知或无法解析的 gender 回退为 FEMALE
 */
object BotGenderSerializer : KSerializer<BotGender> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("BotGender", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: BotGender) {
        encoder.encodeInt(value.value)
    }

    /**
     * There are two fallback paths. An integer with no matching entry returns FEMALE without
     * logging. Any exception raised while decoding, such as from a non-integer token, is logged
     * through AppLogger and also yields FEMALE, so this method itself never throws.
     */
    override fun deserialize(decoder: Decoder): BotGender {
        return try {
            val genderValue = decoder.decodeInt()
            BotGender.entries.find { it.value == genderValue } ?: BotGender.FEMALE
        } catch (e: Exception) {
            AppLogger.e(e) { "BotGenderSerializer error" }
            BotGender.FEMALE
        }
    }
}
