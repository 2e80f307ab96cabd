/*
 * A serializable purchase update that carries the Play purchase identifiers and an optional target
 * subscription; its status check always reports loading.
 */
package com.norlenex.ai.payment.google.updater.model

import com.norlenex.ai.payment.export.PurchaseUpdateObject
import com.norlenex.ai.payment.export.UpdatePurchaseStatus
import kotlinx.serialization.Serializable

@Serializable
data class GooglePlayPurchaseUpdateObject(
    override val productId: String? = null,
    override val purchaseToken: String? = null,
    override val orderId: String? = null,
    val targetSubscriptionId: String? = null,
) : PurchaseUpdateObject() {

    /**
     * The latestVerifyReceipt flag is ignored, even when null, so every call returns Loading.
     */
    override fun getPurchaseStatus(
        latestVerifyReceipt: Boolean?
    ): UpdatePurchaseStatus = UpdatePurchaseStatus.Loading
}
