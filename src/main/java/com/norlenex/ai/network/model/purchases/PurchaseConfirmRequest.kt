/*
 * Serializable payload pairing an order number with a purchase token; the currency and price
 * fields are optional and default to null.
 */
package com.norlenex.ai.network.model.purchases

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseConfirmRequest(
    val orderNo: String,
    val purchaseToken: String,
    val currency: String? = null,
    val localizedPrice: Long? = null,
    val priceCurrencyCode: String? = null,
)
