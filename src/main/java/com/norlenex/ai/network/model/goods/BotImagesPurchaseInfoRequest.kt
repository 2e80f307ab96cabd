/*
 * Serializable request holding one required botId; with no default, decoding fails when that key
 * is missing.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

@Serializable
data class BotImagesPurchaseInfoRequest(
    val botId: String
)
