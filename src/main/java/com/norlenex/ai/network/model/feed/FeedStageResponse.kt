/*
 * Serializable response holding the feed stage, which decodes as null when the key is absent.
 */
package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

@Serializable
data class FeedStageResponse(
    val feedStage: String? = null
)
