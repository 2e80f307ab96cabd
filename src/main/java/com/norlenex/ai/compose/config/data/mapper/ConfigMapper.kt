/*
 * Converts JSON config payloads into ConfigItem models that hold each element's globalJson string
 * encoding alongside the given type.
 */
package com.norlenex.ai.compose.config.data.mapper

import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.mobile.json.globalJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

fun List<JsonObject>.listToModel(type: Int): List<ConfigItem> {
    return map { it.toModel(type) }
}

/**
 * Any kind of JSON element is accepted and encoded whole.
 */
fun JsonElement.toModel(type: Int): ConfigItem {
    return ConfigItem(
        type,
        globalJson.encodeToString(JsonElement.serializer(), this)
    )
}
