/*
 * Confirms a Google Play purchase with the backend: it builds a confirm request from the order
 * number, purchase token and price fields, sends it through the shared API service, and returns
 * the answer as a Result instead of throwing.
 */
package com.norlenex.ai.payment.google.verify

import com.android.billingclient.api.Purchase
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.purchases.PurchaseConfirmRequest
import com.norlenex.ai.payment.google.purchase.data.model.GooglePurchaseObject

class VerifyRemoteDataSource {
    suspend fun verifyPurchases(
        purchase: Purchase,
        orderNo: String,
        purchaseObject: GooglePurchaseObject,
    ): Result<Boolean> {
        return try {
            val body = PurchaseConfirmRequest(
                orderNo,
                purchase.purchaseToken,
                purchaseObject.currency,
                purchaseObject.localizedPrice,
                purchaseObject.priceCurrencyCode,
            )
            val response = ApiService.getInstance().getPurchaseConfirm(body)
            // A null data payload gives success(false), not a failure.
            Result.success(response.getDataAssertNoErrors() ?: false)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }
}
