/*
 * Turns the current discount goods response into a goods model through the purchase view model and
 * stores the result in the given state.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.payment.export.GoodsModel

internal suspend fun loadWeeklyOfferGoodsModel(
    discountGood: State<NetworkGoodsResponseModel?>,
    chatPurchaseVM: ChatPurchaseViewModel,
    weeklyOfferGoodsModel: MutableState<GoodsModel?>
) {
    // A null response stores null, replacing any model stored earlier.
    weeklyOfferGoodsModel.value = discountGood.value?.let {
        chatPurchaseVM.convertToGoodsModel(it)
    }
}
