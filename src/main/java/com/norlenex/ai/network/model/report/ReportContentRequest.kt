/*
 * Serializable request body for reporting content; otherReason, messageId, batchNo and
 * characterName may be null.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

/**
 * Only contentType uses a custom serializer, ContentTypeSerializer; the other fields use the
 * default kotlinx encoding for their types.
 */
@Serializable
data class ReportContentRequest(
    val contentDetail: String,
    @Serializable(ContentTypeSerializer::class)
    val contentType: ContentType,
    val reportReason: String,
    val botId: String,
    val otherReason: String?,
    val languageReportSceneEnums: String,
    val reportTagIdList: List<String>,
    val action: Boolean,
    val messageId: String?,
    val batchNo: String?,
    val characterName: String?,
)
