/*
 * Drops entries whose value is null and narrows the value type to non-null.
 */
package com.norlenex.ai.common.utils

fun <K, V : Any> Map<K, V?>.filterNonNullValues(): Map<K, V> {
    return mapNotNull { (k, v) -> v?.let { k to it } }.toMap()
}
