/*
 * Turns an optional JSON string into a PurchaseUpdateObject, or null.
 */
package com.norlenex.ai.payment.export

interface PaymentUpdater {
    fun createPurchaseUpdateObject(jsonString: String?): PurchaseUpdateObject?
}
