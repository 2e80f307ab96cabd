/*
 * Holds the fields of a bot report as a serializable data class, including tag ids and reason
 * text.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

/**
 * Only otherReason has a default, so it alone may be omitted by callers or absent from decoded
 * input.
 */
@Serializable
data class ReportBotRequest(
    val botId: String,
    val botReportEnum: BotReportEnum,
    val dialogueId: String,
    val characterName: String?,
    val reportReason: String,
    val reportTagIdList: List<String>,
    val otherReason: String? = null,
    val avatar: String?


)
