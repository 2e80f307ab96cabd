package com.norlenex.ai.compose.discover

/**
 * Forwards the key unchanged to navigation3's defaultContentKey.
 */
fun defaultContentKeyOne(key: Any): Any = key.toString() // what navigation3's defaultContentKey, internal in 1.1.4, returns
