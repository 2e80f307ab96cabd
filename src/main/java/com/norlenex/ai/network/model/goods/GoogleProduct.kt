/*
 * Serializable product reference where plan and offer ids may be absent, but the platform id
 * defaults to empty.
 */
package com.norlenex.ai.network.model.goods

import kotlinx.serialization.Serializable

@Serializable
data class GoogleProduct(
    val basePlanId: String? = null,
    val offerId: String? = null,
    val platformProductId: String = ""
)
