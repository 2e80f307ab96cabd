/*
 * Purchase states; every state except Idle carries a nonceId.
 */
package com.norlenex.ai.payment.export

sealed class PurchaseStatus<out T> {
    data class Loading(val nonceId: String) : PurchaseStatus<Nothing>()

    data class NotLoading(val nonceId: String) : PurchaseStatus<Nothing>()

    /**
     * Only Success has a typed payload, and its update object may still be null.
     */
    data class Success(
        val updateObject: PurchaseUpdateObject?, val nonceId: String
    ) : PurchaseStatus<PurchaseUpdateObject>()

    data class Error(val error: Exception, val nonceId: String) : PurchaseStatus<Nothing>()

    data object Idle : PurchaseStatus<Nothing>()
}
