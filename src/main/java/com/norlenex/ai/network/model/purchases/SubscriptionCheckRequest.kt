/*
 * Serializable request pairing one goods id with a list of subscription purchase items.
 */
package com.norlenex.ai.network.model.purchases

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionCheckRequest(
    val goodsId: String,
    val subscriptionsPurchases: List<SubscriptionPurchaseItem>,
)
