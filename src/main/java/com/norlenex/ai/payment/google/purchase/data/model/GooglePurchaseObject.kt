/*
 * Common base for Google Play purchase requests, carrying product details, offer token, order
 * number, optional pricing fields and a replacement mode. The user id goes up to PurchaseObject.
 */
package com.norlenex.ai.payment.google.purchase.data.model

import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.ReplacementMode

abstract class GooglePurchaseObject(
    userId: String, open val productDetails: ProductDetails,
    open val offerToken: String?,
    open val orderNo: String,
    open val currency: String? = null,
    open val localizedPrice: Long? = null,
    open val priceCurrencyCode: String? = null,
    open val replacementMode: ReplacementMode? = null
) : PurchaseObject(userId)
