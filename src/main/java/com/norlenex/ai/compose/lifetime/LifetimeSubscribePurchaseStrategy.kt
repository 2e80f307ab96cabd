/*
 * Supplies the purchase steps for the lifetime goods: the selected item and bot id come from
 * LifetimeSubscribeVM, every tracking call is forwarded to that view model, and subscription
 * status is checked by SubscriptionCheckHelper through apiService. After a successful purchase it
 * refreshes user info and coins, waits, then closes through dismiss.
 */
package com.norlenex.ai.compose.lifetime

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseStrategy
import com.norlenex.ai.payment.viewmodel.SubscriptionCheckHelper
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.delay

/**
 * sku买断模式 订阅商品策略
 */
class LifetimeSubscribePurchaseStrategy(
    private val viewModel: LifetimeSubscribeVM,
    private val tracker: Tracker,
    private val apiService: ApiService,
    private val dismiss: () -> Unit
) : PurchaseStrategy {

    override fun getSelectedItem() = viewModel.lifetimeGoods.value

    override suspend fun checkSubscription(selectedItem: GoodsModel, paymentMethod: PaymentMethod):Boolean {
       return SubscriptionCheckHelper.checkSubscriptionStatus(selectedItem, paymentMethod, apiService)
    }

    override fun getBotId(): String? = viewModel.botId

    override suspend fun trackClick(skuId: String, skuPrice: String) {
        // skuId and skuPrice are not used; the view model tracks the click from its own state.
        viewModel.trackClick()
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
        // Only skuPrice and failReason reach the view model; skuId is not passed on.
        viewModel.trackFailure(skuPrice, failReason)
    }

    override suspend fun onPurchaseSuccess(
        selectedItem: GoodsModel,
        userGateway: UserGateway,
        showDialog: (subscribeGoods: Any) -> Unit,
        autoClose: () -> Unit
    ) {
        // 查询并保存用户信息
        userGateway.queryAndSaveUserInfo()
        userGateway.queryAndSaveCoin()
        // dismiss runs two seconds after both refreshes finish, and neither showDialog nor
        // autoClose is called here.
        delay(2000)
        dismiss()
    }

    override fun needsSubscriptionCheck() = true
}
