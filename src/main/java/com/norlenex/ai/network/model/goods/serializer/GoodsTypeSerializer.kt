/*
 * Converts a nullable GoodsType to and from a bare integer for kotlinx.serialization. Reading
 * passes the decoded int to GoodsType.fromValue, and writing emits the type's value field.
 */
package com.norlenex.ai.network.model.goods.serializer

import com.norlenex.ai.network.model.goods.GoodsType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GoodsTypeSerializer : KSerializer<GoodsType?> {
    /**
     * PrimitiveKind.INT makes formats expect a plain number here, not a nested object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("GoodsType", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): GoodsType? {
        // Whatever fromValue returns for the int, null included, is handed back unchanged.
        return GoodsType.fromValue(decoder.decodeInt())
    }

    // A missing goods type is written as 0
    override fun serialize(encoder: Encoder, value: GoodsType?) {
        encoder.encodeInt(value?.value ?: 0)
    }
}
