/*
 * Models each dialog as one case of a sealed type. Dialogs with no data are objects, and dialogs
 * that need data are data classes: a restore id, two goods, a coupon or a coin discount.
 * fromString turns a stored name back into a state.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.payment.export.GoodsModel

sealed class DialogState {
    data object MembershipBenefits : DialogState()
    data object SubscriptionCheckFailed : DialogState()
    data object ExitCheck : DialogState()
    data object SubscriptionCancel : DialogState()
    data object SubscriptionRetention : DialogState()
    data object RestoreFailed : DialogState()
    data class RestoreSuccess(val clarityId: String) : DialogState()
    data object BindingSuccess : DialogState()

    data class OnetimeWelcomeOffer(
        val smallItem: GoodsModel,
        val bigItem: GoodsModel
    ) : DialogState()

    data class LimitedDiscountCoupon(
        val discountPercent: Int,
        val pricePerWeek: String,
        val isWeeklyOffer: Boolean = false
    ) : DialogState()
    data class CoinBanner(val discountPercent: Int?) : DialogState()

    companion object {
        /**
         * Compares by equality with exact names, so case must match. All seven object states map
         * back, while the four data-class states cannot. Null, any non-String or any unknown name
         * returns null.
         */
        fun fromString(state: Any?): DialogState? {
            return when (state) {
                "RestoreFailed" -> RestoreFailed
                "BindingSuccess" -> BindingSuccess
                "SubscriptionCheckFailed" -> SubscriptionCheckFailed
                "ExitCheck" -> ExitCheck
                "SubscriptionCancel" -> SubscriptionCancel
                "SubscriptionRetention" -> SubscriptionRetention
                "MembershipBenefits" -> MembershipBenefits
                else -> null
            }
        }
    }
}
