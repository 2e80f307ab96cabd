package com.norlenex.ai.compose.discover

/**
 * Same as defaultContentKeyOne; both forward to the same function.
 */
fun defaultContentKeyTwo(key: Any): Any = key.toString() // what navigation3's defaultContentKey, internal in 1.1.4, returns
