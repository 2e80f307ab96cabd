/*
 * Holds one story report's fields, serialized with kotlinx.serialization for network requests.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

/**
 * Only otherReason may be null; all fields lack defaults, so all are required.
 */
@Serializable
data class ReportStoryRequest(
    val storyId: String,
    val botId: String,
    val otherReason: String?,
    val characterName: String,
    val reportReason: String,
    val reportTagIdList: List<String>
)
