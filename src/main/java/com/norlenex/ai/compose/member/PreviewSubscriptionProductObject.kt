/*
 * Supplies a fixed subscription product for previews, built from a discount, an interval, a price
 * and an optional original price. The interval feeds the request built for paymentItem and also
 * picks the day count used to spread the price over weeks. Each price is divided by 1,000,000
 * before formatting, and the localized strings reuse the plain ones.
 */
package com.norlenex.ai.compose.member

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoogleProductRequest
import com.norlenex.ai.payment.export.GoogleSubscriptionRequest
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.ReplacementMode
import com.norlenex.ai.payment.export.SubscriptionProductObject

class PreviewSubscriptionProductObject(
    override val discountPercentage: Int = 0,
    override val interval: IntervalType = IntervalType.Year,
    override val price: Long = 49990000L,
    override val originalPrice: Long? = null
): SubscriptionProductObject(discountPercentage) {
    // Approximate length of the billing interval in days
    private val days = when (interval) {
        IntervalType.Week -> 7
        IntervalType.Month -> 30
        IntervalType.Year -> 365
        IntervalType.Season -> 90
        IntervalType.HalfYear -> 180
        IntervalType.Lifetime -> 1800
        IntervalType.WhiteList -> 1
    }
    override val productId: String
        get() = ""

    /**
     * Passes the interval on, so the request matches the billing period chosen in the constructor.
     */
    override val paymentItem: GoogleProductRequest
        get() = GoogleSubscriptionRequest(interval = interval)

    override val currencyCode: String
        get() = "USD"

    override val formattedPrice: String
        get() = formatter.format(price / 1_000_000f)

    /**
     * Here price / days is Long integer division, which truncates before any scaling. The default
     * 49990000 over 365 days gives 136958, times 7 gives 958706, and the formatter receives
     * 0.958706.
     */
    override val weeklyPrice: String
        get() = formatter.format(price / days * 7 / 1_000_000f)

    override val originalFormattedPrice: String?
        get() = originalPrice?.let { formatter.format(it / 1_000_000f) }

    override val originalLocalizedFormattedPrice: String?
        get() = originalFormattedPrice

    override val localizedFormattedPrice: String
        get() = formattedPrice

    /**
     * Always returns null, so the preview subscription never produces a purchase.
     */
    override fun toPurchaseObject(
        externalId: String?,
        tierDiff: Int,
        userId: String?,
        orderNo: String,
        replacementMode: ReplacementMode?
    ): PurchaseObject? {
        return null
    }
}
