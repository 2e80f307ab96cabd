/*
 * Builds a new map without null-valued entries, so {a=1, b=null} gives {a=1}.
 */
package com.lorverel.ai.common.utils

fun <K, V : Any> Map<K, V?>.filterNonNullValues(): Map<K, V> {
    return this.mapNotNull { (key, value) ->
        value?.let { key to it }
    }.toMap()
}
