package com.norlenex.ai.compose.discover

import androidx.navigation3.runtime.defaultContentKey

/**
 * Same as defaultContentKeyOne; both forward to the same function.
 */
fun defaultContentKeyTwo(key: Any): Any = defaultContentKey(key)
