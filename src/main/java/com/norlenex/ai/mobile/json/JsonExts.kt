/*
 * Recursively turns plain Kotlin values into JsonElement trees so maps, lists and arrays of
 * primitives can be encoded without serializers, and the Json extensions at the end feed such
 * trees to encodeToString.
 */
package com.norlenex.ai.mobile.json

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

// Values of unsupported types are encoded as JsonNull.
fun Any?.toJsonElement(): JsonElement =
    when (this) {
        is Number -> JsonPrimitive(this)
        is Boolean -> JsonPrimitive(this)
        is String -> JsonPrimitive(this)
        is Array<*> -> toJsonArray()
        is List<*> -> toJsonArray()
        is Map<*, *> -> toJsonObject()
        is JsonElement -> this
        else -> JsonNull
    }

fun Array<*>.toJsonArray(): JsonArray = JsonArray(map { it.toJsonElement() })

fun Iterable<*>.toJsonArray(): JsonArray = JsonArray(map { it.toJsonElement() })

/**
 * Keys are stringified with toString, so a null key becomes "null" and keys with the same string
 * form collide, the later entry winning; values are converted after the key map is built.
 */
fun Map<*, *>.toJsonObject(): JsonObject =
    JsonObject(
        buildMap {
            for ((k, v) in this@toJsonObject) {
                put(k.toString(), v)
            }
        }.mapValues { it.value.toJsonElement() },
    )

/**
 * Pairs go through toMap first, so a repeated key keeps only its last value.
 */
inline fun Json.encodeToString(vararg pairs: Pair<Any?, Any?>): String =
    encodeToString(pairs.toMap().toJsonElement())

inline fun Json.encodeMapToString(map: Map<*, *>): String =
    encodeToString(map.toJsonElement())
