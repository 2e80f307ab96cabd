/*
 * Describes a Google Play subscription purchase with its offer, old token, tier difference and
 * replacement mode. price reads the first pricing phase, so 9990000 micros gives 9.99, and a
 * missing offer, phase list or phase gives 0.0.
 */
package com.norlenex.ai.payment.google.purchase.data.model

import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.payment.export.ReplacementMode

class GoogleSubscriptionPurchaseObject(
    override val productDetails: ProductDetails,
    override val offerToken: String?,
    val purchaseOfferDetails: ProductDetails.SubscriptionOfferDetails?,
    val oldOfferedToken: String?,
    val tierDiff: Int, override val userId: String,
    override val orderNo: String,
    override val replacementMode: ReplacementMode?
) :
    GooglePurchaseObject(userId, productDetails, offerToken, orderNo, replacementMode = replacementMode) {
    /**
     * currency, localizedPrice and priceCurrencyCode are not overridden here, so they keep the
     * base default of null.
     */
    override val provider: String
        get() = "google"

    // Price of the first pricing phase, converted from micros to currency units
    val price: Double
        get() =
            purchaseOfferDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()?.priceAmountMicros?.div(
                1_000_000.0
            )?.toDouble() ?: 0.0
}
