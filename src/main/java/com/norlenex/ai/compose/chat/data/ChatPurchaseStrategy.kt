/*
 * Adapts ChatPurchaseViewModel to the PurchaseStrategy contract. The selected goods come from the
 * view model's selectedGoods, and tracking calls are passed straight through to it. Subscription
 * checks go to SubscriptionCheckHelper with the injected ApiService. After a successful purchase
 * it refreshes the user data through the supplied UserGateway, then fires the afterSuccess
 * callback.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.viewmodel.PurchaseStrategy
import com.norlenex.ai.payment.viewmodel.SubscriptionCheckHelper
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.delay

class ChatPurchaseStrategy(
    private val viewModel: ChatPurchaseViewModel,
    private val tracker: Tracker,
    private val apiService: ApiService,
    private val afterSuccess: () -> Unit,
    private val botId: String? = null
) : PurchaseStrategy {

    override fun getSelectedItem(): GoodsModel? = viewModel.selectedGoods.value

    override fun needsSubscriptionCheck(): Boolean {
        // Returns false when nothing is selected, because the null-safe call yields null and null
        // is never a SubscriptionProductObject.
        return getSelectedItem()?.product is SubscriptionProductObject
    }

    override suspend fun checkSubscription(
        selectedItem: GoodsModel,
        paymentMethod: PaymentMethod
    ): Boolean {
        return SubscriptionCheckHelper.checkSubscriptionStatus(
            selectedItem,
            paymentMethod,
            apiService
        )
    }

    override fun getBotId(): String {
        // A null botId becomes an empty string, since the interface requires a non-null value.
        return botId.orEmpty()
    }

    override suspend fun trackClick(skuId: String, skuPrice: String) {
        viewModel.trackClick(skuId, skuPrice)
    }

    override suspend fun trackSuccess(
        skuId: String,
        skuPrice: String,
        orderId: String,
        currency: String,
        revenue: String
    ) {
        viewModel.trackSuccess(skuId, skuPrice, orderId, currency, revenue)
    }

    override suspend fun trackFailure(skuId: String, skuPrice: String, failReason: String) {
        viewModel.trackFailure(skuId, skuPrice, failReason)
    }

    override suspend fun onPurchaseSuccess(
        selectedItem: GoodsModel,
        userGateway: UserGateway,
        showDialog: (Any) -> Unit,
        autoClose: () -> Unit
    ) {

        // Waits 300 ms, then refreshes user info and the coin balance in sequence.
        delay(300)
        val userModel = userGateway.queryAndSaveUserInfo()
        userGateway.queryAndSaveCoin()

        // Waits another 1900 ms, so afterSuccess runs about 2.2 seconds after this method is
        // entered.
        delay(1900)
        afterSuccess()
    }
}
