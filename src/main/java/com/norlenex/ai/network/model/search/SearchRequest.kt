/*
 * Holds a search keyword with a page number and page size, serializable through
 * kotlinx.serialization.
 */
package com.norlenex.ai.network.model.search

import kotlinx.serialization.Serializable

@Serializable
data class SearchRequest(
    val keyword: String,
    val page: Int,
    val size: Int
)
