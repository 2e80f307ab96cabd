/*
 * Presents a Google Play one-time purchase as a subscription product with a fixed interval.
 * Current prices come from the one-time offer. The base offer supplies an original price only when
 * it differs from the current one. Purchasing builds the same one-time purchase object as the
 * plain one-time product does, and it needs a user id.
 */
package com.norlenex.ai.payment.google.merchandise

import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoogleSubscriptionRequest
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.ReplacementMode
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.google.purchase.data.model.GoogleOneTimePurchaseObject

data class GooglePlayOneTimeSubscriptionProductObject(
    val productDetails: ProductDetails,
    override val interval: IntervalType,
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails,
    val baseProductOfferDetails: ProductDetails.OneTimePurchaseOfferDetails?,
    override val paymentItem: GoogleSubscriptionRequest,
    override val discountPercentage: Int,
) : SubscriptionProductObject(discountPercentage = discountPercentage) {

    override val productId: String
        get() = productDetails.productId

    override val currencyCode: String
        get() = oneTimePurchaseOfferDetails.priceCurrencyCode

    override val price: Long
        get() = oneTimePurchaseOfferDetails.priceAmountMicros

    override val formattedPrice: String
        get() = oneTimePurchaseOfferDetails.formattedPrice

    override val weeklyPrice: String? = null

    /**
     * Null when the base text equals the current formatted price, so an offer with the same price
     * reports no original price.
     */
    override val originalFormattedPrice: String?
        get() = baseProductOfferDetails?.formattedPrice?.takeIf { it != formattedPrice }

    /**
     * Compared in micros: a base of 9,990,000 against a current 4,990,000 keeps 9,990,000; equal
     * values give null, which also makes originalLocalizedFormattedPrice null.
     */
    override val originalPrice: Long?
        get() = baseProductOfferDetails?.priceAmountMicros?.takeIf { it != price }

    override val localizedFormattedPrice: String?
        get() = formatter.format(price / 1_000_000f)

    override val originalLocalizedFormattedPrice: String?
        get() = originalPrice?.let { formatter.format(it / 1_000_000f) }

    override fun toPurchaseObject(
        externalId: String?,
        tierDiff: Int,
        userId: String?,
        orderNo: String,
        replacementMode: ReplacementMode?,
    ): PurchaseObject? {
        return userId?.let {
            // A null userId gives a null result; externalId, tierDiff and replacementMode are not
            // used.
            GoogleOneTimePurchaseObject(
                productDetails,
                null,
                userId,
                orderNo,
                oneTimePurchaseOfferDetails
            )
        }
    }
}
