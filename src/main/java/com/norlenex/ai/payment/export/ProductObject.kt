/*
 * Common view of a store product: its request item, id, interval, raw and formatted prices, and
 * formatter.
 */
package com.norlenex.ai.payment.export

import com.norlenex.ai.export.IntervalType
import java.text.NumberFormat

interface ProductObject {
    val paymentItem: GoogleProductRequest
    val productId: String
    val interval: IntervalType?
    val price: Long
    val currencyCode: String?
    val formattedPrice: String
    val localizedFormattedPrice: String?
    val weeklyPrice: String?
    val formatter: NumberFormat

    /**
     * The return type is nullable, so a product may yield no purchase object.
     */
    fun toPurchaseObject(
        externalId: String?,
        tierDiff: Int,
        userId: String?,
        orderNo: String,
        replacementMode: ReplacementMode?
    ): PurchaseObject?
}
