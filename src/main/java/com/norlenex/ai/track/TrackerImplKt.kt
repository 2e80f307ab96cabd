/*
 * Copies each non-null entry into the map, replacing same keys; null properties adds nothing.
 */
@file:JvmName("TrackerImplKt")

package com.norlenex.ai.track

fun <T : Any> MutableMap<String, T>.merge(
    properties: Map<String, T?>? = null,
) {
    // properties 非空值直接添加/替换
    properties?.forEach { (key, value) ->
        if (value != null) {
            this[key] = value
        }
    }
}
