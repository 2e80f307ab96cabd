/*
 * Serializable paging request in which ddlBotIds is an optional string that defaults to null.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class DdlBotListRequest(
    val page: Int,
    val pageSize: Int,
    val ddlBotIds: String? = null,
)
