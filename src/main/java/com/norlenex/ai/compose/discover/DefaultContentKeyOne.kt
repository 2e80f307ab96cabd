package com.norlenex.ai.compose.discover

import androidx.navigation3.runtime.defaultContentKey

/**
 * Forwards the key unchanged to navigation3's defaultContentKey.
 */
fun defaultContentKeyOne(key: Any): Any = defaultContentKey(key)
