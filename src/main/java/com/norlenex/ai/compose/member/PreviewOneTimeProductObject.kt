/*
 * Supplies a fixed one-time product for previews. Price, discount and optional original price come
 * from constructor arguments with defaults, and every other property is either a constant or
 * derived from those arguments. Each formatted price divides the stored amount by 1,000,000 before
 * passing it to the inherited formatter, so the default 4990000 becomes 4.99. The localized
 * strings reuse the plain ones.
 */
package com.norlenex.ai.compose.member

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.payment.export.GoogleOneTimePurchaseRequest
import com.norlenex.ai.payment.export.GoogleProductRequest
import com.norlenex.ai.payment.export.OneTimeProductObject
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.ReplacementMode

class PreviewOneTimeProductObject(
    override val discountPercentage: Int = 0,
    override val price: Long = 4990000L,
    override val originalPrice: Long? = null
): OneTimeProductObject(discountPercentage) {
    override val productId: String
        get() = ""

    override val paymentItem: GoogleProductRequest
        get() = GoogleOneTimePurchaseRequest()

    override val currencyCode: String
        get() = "USD"

    override val formattedPrice: String
        get() = formatter.format(price / 1_000_000f)

    /**
     * Stays null whenever originalPrice is null, and in that case no formatting is attempted.
     */
    override val originalFormattedPrice: String?
        get() = originalPrice?.let { formatter.format(it / 1_000_000f) }

    override val originalLocalizedFormattedPrice: String?
        get() = originalFormattedPrice

    override val localizedFormattedPrice: String
        get() = formattedPrice

    override val interval: IntervalType?
        get() = null

    override val weeklyPrice: String?
        get() = null

    /**
     * Always returns null whatever the arguments are, so this object never produces a purchase.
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
