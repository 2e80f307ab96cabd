package com.norlenex.ai.compose.feed.nav

/**
 * The content key navigation3 gives an entry when none is passed: the key's string form. Its own
 * defaultContentKey is internal in the served navigation3 1.1.4, so the FeedEntryDefaultKey
 * objects use this one.
 */
internal fun defaultContentKey(key: Any): Any = key.toString()
