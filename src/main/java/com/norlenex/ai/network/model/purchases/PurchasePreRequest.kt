/*
 * Serializable request naming a goods id and platform; botId is nullable but has no default, so
 * callers must pass it.
 */
package com.norlenex.ai.network.model.purchases

import kotlinx.serialization.Serializable

@Serializable
data class PurchasePreRequest(
    val botId: String?,
    val goodsId: String,
    val platform: String,
)
