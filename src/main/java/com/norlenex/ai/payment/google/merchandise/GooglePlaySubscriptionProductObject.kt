/*
 * Adapts a Google Play subscription offer, together with one chosen pricing phase, into the app's
 * SubscriptionProductObject model. Current-price getters read pricingPhase, while the
 * original-price getters read the optional originPhase and yield null when it is absent. Localized
 * strings are built by dividing micros by 1e6 and passing the result to formatter. A weekly
 * equivalent is derived from a per-interval day count. toPurchaseObject packages the product and
 * offer into a GoogleSubscriptionPurchaseObject.
 */
package com.norlenex.ai.payment.google.merchandise

import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoogleSubscriptionRequest
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.ReplacementMode
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.google.purchase.data.model.GoogleSubscriptionPurchaseObject

/**
 * discountPercentage is both overridden here and passed to the superclass constructor, so both see
 * the same value.
 */
data class GooglePlaySubscriptionProductObject(
    val productDetails: ProductDetails,
    override val interval: IntervalType,
    val subscriptionOfferDetails: ProductDetails.SubscriptionOfferDetails,
    val pricingPhase: ProductDetails.PricingPhase,
    val originPhase: ProductDetails.PricingPhase? = null,
    override val paymentItem: GoogleSubscriptionRequest,
    override val discountPercentage: Int
) : SubscriptionProductObject(discountPercentage) {

    override val productId: String
        get() = productDetails.productId

    override val currencyCode: String
        get() = pricingPhase.priceCurrencyCode

    override val price: Long
        get() = pricingPhase.priceAmountMicros

    override val formattedPrice: String
        get() = pricingPhase.formattedPrice

    override val weeklyPrice: String?
        get() = if (interval != IntervalType.Week) {
            // Only non-weekly plans get a weekly figure; a Week interval returns null, since its
            // price is already weekly.
            formatter.format(weeklyPriceMicros / 1e6f)
        } else null

    override val originalPrice: Long?
        get() = originPhase?.priceAmountMicros

    override val originalFormattedPrice: String?
        get() = originPhase?.formattedPrice

    override val localizedFormattedPrice: String
        get() = formatter.format(price / 1e6f)

    /**
     * Null whenever no originPhase was supplied.
     */
    override val originalLocalizedFormattedPrice: String?
        get() = originalPrice?.let { formatter.format(it / 1e6f) }

    override fun toPurchaseObject(
        externalId: String?,
        tierDiff: Int,
        userId: String?,
        orderNo: String,
        replacementMode: ReplacementMode?
    ): PurchaseObject? {
        // No purchase object can be built without a user id, so a null userId yields null. The
        // offer token is passed separately from the offer details it comes from.
        return if (userId != null) {
            GoogleSubscriptionPurchaseObject(
                productDetails,
                subscriptionOfferDetails.offerToken,
                subscriptionOfferDetails,
                externalId,
                tierDiff,
                userId,
                orderNo,
                replacementMode
            )
        } else null
    }

    // Approximate number of days covered by one billing interval
    private val dayCount: Int
        get() = when (interval) {
            IntervalType.Week -> 7
            IntervalType.Month -> 30
            IntervalType.Season -> 90
            IntervalType.HalfYear -> 180
            // These three intervals share 365 days, so their weekly price is spread as if over one
            // year.
            IntervalType.Year, IntervalType.Lifetime, IntervalType.WhiteList -> 365
        }

    /**
     * Integer division happens before multiplying, e.g. 9,990,000 micros monthly / 30 = 333,000,
     * then × 7 = 2,331,000 micros, shown as 2.331.
     */
    private val weeklyPriceMicros: Long
        get() = (pricingPhase.priceAmountMicros / dayCount) * 7
}
