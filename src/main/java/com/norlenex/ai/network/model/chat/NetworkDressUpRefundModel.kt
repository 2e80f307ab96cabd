/*
 * Serializable record of a background name, coin count and bot id, each nullable and null when
 * absent.
 */
package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

@Serializable
data class NetworkDressUpRefundModel(
    val backgroundName: String? = null,
    val coins: Int?=null,
    val botId: String?=null
)
