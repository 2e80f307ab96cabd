/*
 * Converts IntimacyUpgradeConfig to and from a bare map of integer grades to coin amounts; the
 * config's @Serializable annotation names this object, and both directions pass gradeAmountMap
 * through one MapSerializer.
 */
package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object IntimacyUpgradeConfigSerializer : KSerializer<IntimacyUpgradeConfig> {
    private val mapSerializer = MapSerializer(Int.serializer(), Int.serializer())

    /**
     * Sharing the map's descriptor makes formats see a plain map, not an object with a field.
     */
    override val descriptor: SerialDescriptor = mapSerializer.descriptor

    override fun serialize(encoder: Encoder, value: IntimacyUpgradeConfig) {
        encoder.encodeSerializableValue(mapSerializer, value.gradeAmountMap)
    }

    override fun deserialize(decoder: Decoder): IntimacyUpgradeConfig {
        val map = decoder.decodeSerializableValue(mapSerializer)
        return IntimacyUpgradeConfig(map)
    }
}
