/*
 * Wraps BotAbilitySerializer in a list serializer, so a list of BotAbilityTag values is read and
 * written as a list of integer ids. Each element goes through that serializer's fallback for
 * unknown ids.
 */
package com.norlenex.ai.network.model.bot.serializer

import com.norlenex.ai.network.model.bot.BotAbilityTag
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BotAbilityListSerializer : KSerializer<List<BotAbilityTag>> {
    /**
     * Reuses the list descriptor, so format-level inspection sees the same shape that the encode
     * and decode paths produce.
     */
    override val descriptor: SerialDescriptor = ListSerializer(BotAbilitySerializer).descriptor

    override fun serialize(encoder: Encoder, value: List<BotAbilityTag>) {
        encoder.encodeSerializableValue(ListSerializer(BotAbilitySerializer), value)
    }

    override fun deserialize(decoder: Decoder): List<BotAbilityTag> {
        return decoder.decodeSerializableValue(ListSerializer(BotAbilitySerializer))
    }
}
