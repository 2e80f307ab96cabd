/*
 * Builds Play Billing query parameters and hands them to PurchaseRemoteDataSource, which runs the
 * queries. Subscription and one-time product details are fetched the same way and differ only in
 * product type. Owned purchases are listed for a product type the caller gives.
 */
package com.norlenex.ai.payment.google.query

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.norlenex.ai.payment.google.purchase.PurchaseRemoteDataSource

class QueryRemoteDataSource(
    private val purchaseRemoteDataSource: PurchaseRemoteDataSource
) {

    /**
     * Each id becomes a SUBS product in one batched query, so the set {"a","b"} sends a single
     * request listing two products.
     */
    suspend fun getMembershipDetails(ids: Set<String>): ProductDetailsResult {
        val productDetails = QueryProductDetailsParams
            .newBuilder()
            .setProductList(
                ids.map { product ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build()
                }
            )
            .build()
        return purchaseRemoteDataSource.queryProductDetails(productDetails)
    }

    /**
     * Same as getMembershipDetails but tags every id INAPP, so subscription and one-time ids must
     * be queried in separate calls.
     */
    suspend fun getCreditsDetails(ids: Set<String>): ProductDetailsResult {
        val productDetails = QueryProductDetailsParams
            .newBuilder()
            .setProductList(
                ids.map { product ->
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(product)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()
                }
            )
            .build()
        return purchaseRemoteDataSource.queryProductDetails(productDetails)
    }


    /**
     * productType is passed through unchecked and is expected to be a BillingClient.ProductType
     * value such as SUBS or INAPP.
     */
    suspend fun getPurchases(productType: String): List<Purchase> {
        return purchaseRemoteDataSource.queryPurchases(
            QueryPurchasesParams.newBuilder().setProductType(productType).build()
        )
    }
}
