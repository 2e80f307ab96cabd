/*
 * Maps BotAbilityTag to and from a bare integer id in the serialized data, so the enum's declared
 * names never appear there.
 */
package com.norlenex.ai.network.model.bot.serializer

import com.norlenex.ai.network.model.bot.BotAbilityTag
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BotAbilitySerializer : KSerializer<BotAbilityTag> {
    /**
     * Declared as primitive INT so formats treat the value as a plain number.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("BotAbilityTag", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: BotAbilityTag) {
        encoder.encodeInt(value.id)
    }

    /**
     * Looks up the first entry whose id matches. An id with no matching entry decodes as Other
     * instead of failing. A non-integer input still throws from decodeInt, because nothing here
     * catches it.
     */
    override fun deserialize(decoder: Decoder): BotAbilityTag {
        // 先解码为 Int
        val id = decoder.decodeInt()

        // 通过 id 找到对应的 BotAbilityTag
        return BotAbilityTag.entries.firstOrNull { it.id == id } ?: BotAbilityTag.Other
    }
}
