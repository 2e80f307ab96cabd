/*
 * Wraps a Google Play one-time product and its current offer as a product object the app can price
 * and buy. The price fields read from the current offer details. The optional original details
 * supply a second price from that offer's own micros. toPurchaseObject turns the product into a
 * purchase object only when a user id is present.
 */
package com.norlenex.ai.payment.google.merchandise

import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoogleOneTimePurchaseRequest
import com.norlenex.ai.payment.export.OneTimeProductObject
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.ReplacementMode
import com.norlenex.ai.payment.google.purchase.data.model.GoogleOneTimePurchaseObject

/**
 * When originalDetails is null, all three original-price fields are null; discountPercentage is
 * passed to the base class unchanged.
 */
data class GooglePlayOneTimeProductObject(
    val productDetails: ProductDetails,
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails,
    val originalDetails: ProductDetails.OneTimePurchaseOfferDetails?,
    override val paymentItem: GoogleOneTimePurchaseRequest,
    override val interval: IntervalType? = null,
    override val discountPercentage: Int = 0,
) : OneTimeProductObject(discountPercentage = discountPercentage) {

    override val productId: String
        get() = productDetails.productId

    override val formattedPrice: String
        get() = oneTimePurchaseOfferDetails.formattedPrice

    override val currencyCode: String
        get() = oneTimePurchaseOfferDetails.priceCurrencyCode

    override val price: Long
        get() = oneTimePurchaseOfferDetails.priceAmountMicros

    /**
     * Divides micros by one million before formatting, so 4,990,000 micros is formatted as 4.99.
     */
    override val localizedFormattedPrice: String?
        get() = formatter.format(price / 1_000_000f)

    override val originalFormattedPrice: String?
        get() = originalDetails?.formattedPrice

    override val originalPrice: Long?
        get() = originalDetails?.priceAmountMicros

    override val originalLocalizedFormattedPrice: String?
        get() = originalDetails?.let { formatter.format(it.priceAmountMicros / 1_000_000f) }

    override val weeklyPrice: String? = null

    override fun toPurchaseObject(
        externalId: String?,
        tierDiff: Int,
        userId: String?,
        orderNo: String,
        replacementMode: ReplacementMode?,
    ): PurchaseObject? =
        userId?.let {
            // The second argument is always null here, and externalId, tierDiff and
            // replacementMode are ignored; a null userId gives a null purchase object.
            GoogleOneTimePurchaseObject(
                productDetails,
                null,
                userId,
                orderNo,
                oneTimePurchaseOfferDetails
            )
        }
}
