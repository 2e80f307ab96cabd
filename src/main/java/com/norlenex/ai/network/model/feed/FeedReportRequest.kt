/*
 * Serializable payload holding a feed id, optional tags and remark.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * Decoding fills missing tags or remark with these defaults.
 */
@Serializable
data class FeedReportRequest(
    val feedId: String,
    val tags: List<String> = emptyList(),
    val remark: String? = null
)
