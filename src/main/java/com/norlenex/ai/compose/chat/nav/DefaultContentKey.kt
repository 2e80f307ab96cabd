package com.norlenex.ai.compose.chat.nav

/**
 * The content key navigation3 gives an entry by default: the route key's string form. navigation3
 * 1.1 keeps its own defaultContentKey internal, so the entry defaults of this package call this one.
 */
internal fun defaultContentKey(key: Any): Any = key.toString()
