/*
 * Purchase record returned by a provider; only the product id, token and subscription flag are
 * required.
 */
package com.norlenex.ai.payment.export

data class RemotePurchaseRecord(
    val platformProductId: String,
    val purchaseToken: String,
    val orderId: String? = null,
    val packageName: String? = null,
    val purchaseTime: Long? = null,
    val purchaseState: Int? = null,
    val isSubscription: Boolean,
)
