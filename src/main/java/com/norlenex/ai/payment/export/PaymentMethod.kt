/*
 * Contract for a payment provider. Callers watch readiness, debug text and purchase results
 * through flows, start purchases tagged with a nonce id, and query product lists, earlier purchase
 * records and the pay region.
 */
package com.norlenex.ai.payment.export

import android.app.Activity
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface PaymentMethod {
    val debugMessage: StateFlow<String?>
    val purchaseResultFlow: SharedFlow<PurchaseStatus<PurchaseUpdateObject>>
    val providerReady: StateFlow<Boolean>

    fun retry()
    /**
     * Each PurchaseStatus except Idle carries a nonceId, so collectors of purchaseResultFlow can
     * link a result to the call that passed it.
     */
    suspend fun purchase(
        purchaseObject: PurchaseObject,
        activity: Activity,
        nonceId: String,
    )
    fun isOfficialChannel(): Boolean
    fun bindToActivity(trackSource: String)
    fun resetPurchaseEvent()
    suspend fun getOneTimePurchaseRecords(): List<RemotePurchaseRecord>
    suspend fun getSubscriptionPurchaseRecords(): List<RemotePurchaseRecord>
    suspend fun getSubscriptionList(paymentList: List<GoogleSubscriptionRequest>): List<SubscriptionProductObject>
    suspend fun getCreditsList(paymentList: List<GoogleOneTimePurchaseRequest>): List<OneTimeProductObject>
    suspend fun getPayRegion(): String?
    fun isNotCurrentChannelProvider(membershipProvider: String?): Boolean
}
