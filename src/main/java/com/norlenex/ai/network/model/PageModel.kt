/*
 * Serializable page of records with paging counts; every field has a default, so missing keys
 * decode as empty or zero.
 */
package com.norlenex.ai.network.model

import kotlinx.serialization.Serializable

@Serializable
data class PageModel<T>(
    val records: List<T> = emptyList(),
    val total: Int = 0,
    val size: Int = 0,
    val page: Int = 0,
    val pages: Int = 0
)
