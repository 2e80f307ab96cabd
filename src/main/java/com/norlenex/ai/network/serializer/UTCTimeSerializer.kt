package com.norlenex.ai.network.serializer

import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A UTC time as "yyyy-MM-dd HH:mm:ss" (ISO-8601 is read too). Written in the same UTC form.
 */
object UTCTimeSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.norlenex.ai.network.serializer.UTCTimeSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Instant = parseServerDate(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toLocalDateTime(TimeZone.UTC).toString().replace('T', ' '))
    }
}
