/*
 * Request data for a Google one-time product, with an optional original product id.
 */
package com.norlenex.ai.payment.export

data class GoogleOneTimePurchaseRequest(
    val productId: String = "",
    val originalProductId: String? = null,
): GoogleProductRequest
