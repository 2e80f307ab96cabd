/*
 * Converts MissionStatus to and from one plain string. serialize writes the status's value
 * property, and deserialize passes the decoded string to MissionStatus.fromValue, so the two stay
 * paired only if fromValue accepts each value string.
 */
package com.norlenex.ai.network.model.mission.serializer

import com.norlenex.ai.network.model.mission.MissionStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object MissionStatusSerializer : KSerializer<MissionStatus> {

    /**
     * A primitive STRING descriptor makes formats write the status as a bare string rather than as
     * an object.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("MissionStatus", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: MissionStatus) {
        encoder.encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): MissionStatus {
        return MissionStatus.fromValue(decoder.decodeString())
    }
}
