package com.norlenex.ai.compose.chat.nav

import androidx.navigation3.runtime.defaultContentKey

/**
 * Content key comes straight from the route key through defaultContentKey.
 */
private object ChatDetailEntriesInlinedEntryDefault1 : Function1<Any, Any> {
  override fun invoke(key: Any): Any = defaultContentKey(key)
}
