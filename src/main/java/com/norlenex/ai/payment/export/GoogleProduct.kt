/*
 * Google store identifiers: product id, with optional base plan and offer.
 */
package com.norlenex.ai.payment.export

data class GoogleProduct(
    val basePlanId: String? = null,
    val offerId: String? = null,
    val platformProductId: String = "",
)
