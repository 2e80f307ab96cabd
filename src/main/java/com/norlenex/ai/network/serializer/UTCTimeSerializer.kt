/*
 * Writes an Instant as a UTC "yyyy-MM-dd HH:mm:ss" string and reads it back through the shared
 * parseServerDate, so ISO-8601 input is accepted as well. The write side goes through the fixed
 * format below.
 */
package com.norlenex.ai.network.serializer

import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format.char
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

    /**
     * The format has no fraction of a second, so any sub-second part is left out of the written
     * text.
     */
    private val format = LocalDateTime.Format { date(LocalDate.Formats.ISO); char(' '); hour(); char(':'); minute(); char(':'); second() }

    /**
     * Shares DateSerializer's parser, so the space form is read as UTC.
     */
    override fun deserialize(decoder: Decoder): Instant = parseServerDate(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Instant) {
        // The Instant is first turned into UTC wall-clock time, so the text carries no offset.
        encoder.encodeString(format.format(value.toLocalDateTime(TimeZone.UTC)))
    }
}
