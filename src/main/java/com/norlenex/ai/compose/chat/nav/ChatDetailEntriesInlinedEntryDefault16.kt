package com.norlenex.ai.compose.chat.nav

import androidx.navigation3.runtime.defaultContentKey

/**
 * Content key is whatever defaultContentKey returns for the route key.
 */
private object ChatDetailEntriesInlinedEntryDefault16 : Function1<Any, Any> {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
