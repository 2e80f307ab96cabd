/*
 * Refreshes the weekly offer model from the current discount good. The State is read once per
 * invoke, so it must be called again after discountGood changes.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.payment.export.GoodsModel

/** Converts the current discount good into a [GoodsModel] (or null) and stores it in
 * `weeklyOfferGoodsModel`. */
internal class WeeklyOfferLoader(
    private val discountGood: State<NetworkGoodsResponseModel?>,
    private val chatPurchaseVM: ChatPurchaseViewModel,
    private val weeklyOfferGoodsModel: MutableState<GoodsModel?>,
) {
    suspend operator fun invoke() {
        val good = discountGood.value
        // A null discount good sets weeklyOfferGoodsModel to null instead of keeping the previous
        // model; whatever convertToGoodsModel returns is stored unchanged.
        val goodsModel = good?.let { chatPurchaseVM.convertToGoodsModel(it) }
        weeklyOfferGoodsModel.value = goodsModel
    }
}
