/*
 * Decodes server date strings into Instant through parseServerDate and encodes them as Instant's
 * ISO text. The parser tries ISO-8601 first, then a space-separated local date-time read as UTC.
 * UTCTimeSerializer reuses the same parser.
 */
package com.norlenex.ai.network.serializer

import kotlin.time.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A server date as a string: ISO-8601 ("2025-05-22T00:09:42Z", with or without offset) or
 * "yyyy-MM-dd HH:mm:ss", the latter read as UTC. Written as ISO-8601.
 */
object DateSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.norlenex.ai.network.serializer.DateSerializer", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Instant = parseServerDate(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Instant) {
        encoder.encodeString(value.toString())
    }
}

internal fun parseServerDate(text: String): Instant {
    // Trimming lets surrounding whitespace pass through either format.
    val value = text.trim()
    // Any failure of the ISO parse falls to the second form. The space becomes 'T' so
    // LocalDateTime can read it; if that also fails, its exception reaches the decoder.
    return runCatching { Instant.parse(value) }.getOrElse {
        LocalDateTime.parse(value.replace(' ', 'T')).toInstant(TimeZone.UTC)
    }
}
