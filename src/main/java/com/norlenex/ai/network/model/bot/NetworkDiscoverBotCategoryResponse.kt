/*
 * Holds decoded bot categories and a VIP flag; if either field is missing, it defaults to an empty
 * list or false.
 */
package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

@Serializable
data class NetworkDiscoverBotCategoryResponse(
    val botCategoryList: List<NetworkBotCategory> = emptyList(),
    val userVip: Boolean = false
)
