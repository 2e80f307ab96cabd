/*
 * Serializable paging request for stories; every field defaults to empty or zero.
 */
package com.norlenex.ai.network.model.story

import kotlinx.serialization.Serializable

@Serializable
data class StoryPageRequest(
    val botId: String = "",
    val limit: Int = 0,
    val page: Int = 0,
    val type: Int = 0,
)
