/*
 * Purchase update with nullable ids and token that maps an optional verify-receipt flag to an
 * UpdatePurchaseStatus.
 */
package com.norlenex.ai.payment.export

abstract class PurchaseUpdateObject {
    abstract fun getPurchaseStatus(latestVerifyReceipt: Boolean?): UpdatePurchaseStatus
    abstract val productId: String?
    abstract val purchaseToken: String?
    abstract val orderId: String?
}
