/*
 * Describes a Google Play one-time product purchase for a user and order. Its currency, price and
 * currency-code fields are filled from the product's one-time offer details unless the caller
 * supplies them.
 */
package com.norlenex.ai.payment.google.purchase.data.model

import com.android.billingclient.api.ProductDetails
import java.util.Currency

class GoogleOneTimePurchaseObject(
    override val productDetails: ProductDetails,
    override val offerToken: String?,
    override val userId: String,
    override val orderNo: String,
    val oneTimePurchaseOfferDetails: ProductDetails.OneTimePurchaseOfferDetails,
    override val currency: String? = Currency.getInstance(oneTimePurchaseOfferDetails.priceCurrencyCode)?.currencyCode,
    override val localizedPrice: Long? = oneTimePurchaseOfferDetails.priceAmountMicros,
    override val priceCurrencyCode: String? = oneTimePurchaseOfferDetails.priceCurrencyCode
) :
    GooglePurchaseObject(userId, productDetails, offerToken, orderNo) {
    override val provider: String
        get() = "google"
}
