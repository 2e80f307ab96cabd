/*
 * Serializable report reason carrying its language tag and sort order.
 */
package com.norlenex.ai.compose.report.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ReportReason(
    val id: String,
    val language: String,
    val sort: Int,
    val tag: String
)
