/*
 * Pairs a Play Billing response code with its purchases list, which may be null.
 */
package com.norlenex.ai.payment.google.purchase.data.model

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class GooglePurchaseResult(
    val billingResult: BillingResult,
    val purchases: List<Purchase>?
)
