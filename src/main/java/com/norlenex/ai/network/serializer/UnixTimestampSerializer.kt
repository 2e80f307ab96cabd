/*
 * Maps an Instant to and from a JSON number counting milliseconds since the Unix epoch.
 */
package com.norlenex.ai.network.serializer

import kotlin.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A time as Unix epoch milliseconds.
 */
object UnixTimestampSerializer : KSerializer<Instant> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.norlenex.ai.network.serializer.UnixTimestampSerializer", PrimitiveKind.LONG)

    /**
     * Negative numbers give times before the epoch.
     */
    override fun deserialize(decoder: Decoder): Instant =
        Instant.fromEpochMilliseconds(decoder.decodeLong())

    override fun serialize(encoder: Encoder, value: Instant) {
        // Any precision finer than a millisecond is dropped on write.
        encoder.encodeLong(value.toEpochMilliseconds())
    }
}
