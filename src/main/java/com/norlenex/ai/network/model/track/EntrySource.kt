/*
 * A closed set of entry sources, each carrying a fixed string value.
 */
package com.norlenex.ai.network.model.track

sealed class EntrySource(
    val value: String,
) {
    data object Home : EntrySource("home")

    data object Discover : EntrySource("discover")

    data object SearchResult : EntrySource("search_result")
}
