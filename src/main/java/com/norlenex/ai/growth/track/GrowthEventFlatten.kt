/*
 * Flattens a GrowthEvent into string pairs by encoding it with growthTrackJson, dropping the event
 * id and nested extras, then adding extraParams.
 */
package com.norlenex.ai.growth.track

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

private const val EVENT_ID_FIELD = "event_id"
private const val EXTRA_PARAMS_FIELD = "extra_params"

fun GrowthEvent.toFlatParams(): Map<String, String> {
    val base = growthTrackJson
        .encodeToJsonElement(GrowthEvent.serializer(), this)
        .jsonObject
        .filterKeys { key -> key != EVENT_ID_FIELD && key != EXTRA_PARAMS_FIELD }
        .mapValues { (_, value) -> value.toScalarString() }

    val extra = extraParams.mapValues { (_, value) -> value.toScalarString() }
    // With map plus, an extra key equal to a base key wins.
    return base + extra
}

private fun JsonElement.toScalarString(): String {
    // Primitives give unquoted content (JsonNull gives "null"), while objects and arrays become
    // their JSON text.
    return (this as? JsonPrimitive)?.content ?: toString()
}
