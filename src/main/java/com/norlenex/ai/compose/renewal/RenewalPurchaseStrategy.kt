/*
 * Purchase strategy for the renewal popup that takes its item and tracking from RenewalViewModel.
 * The selected item is the first entry of the view model's discount list, each purchase is checked
 * through SubscriptionCheckHelper, and click, success and failure events pass unchanged to the
 * view model. After a successful purchase it refreshes user data, then closes the popup through
 * dismiss.
 */
package com.norlenex.ai.compose.renewal

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseStrategy
import com.norlenex.ai.payment.viewmodel.SubscriptionCheckHelper
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

import kotlinx.coroutines.delay

/**
 * RenewalPopup 专用购买策略
 *
 * - 返回第一个折扣商品
 * - 需要检查订阅状态
 * - 点击：发送打点
 * - 失败：发送打点
 * - 成功：刷新用户/金币，2秒后关弹窗
 */
class RenewalPurchaseStrategy(
    private val viewModel: RenewalViewModel,
    private val tracker: Tracker,
    private val apiService: ApiService,
    private val dismiss: () -> Unit,
) : PurchaseStrategy {
    /**
     * Reads the list's current value at call time; an empty list yields null.
     */
    override fun getSelectedItem(): GoodsModel? {
        return viewModel.discountGood.value.firstOrNull()
    }

    override fun needsSubscriptionCheck(): Boolean = true

    override suspend fun checkSubscription(
        selectedItem: GoodsModel,
        paymentMethod: PaymentMethod,
    ): Boolean {
        return SubscriptionCheckHelper.checkSubscriptionStatus(
            selectedItem,
            paymentMethod,
            apiService
        )
    }

    override suspend fun trackClick(skuId: String, skuPrice: String) {
        viewModel.trackClick(skuId, skuPrice)
    }

    override suspend fun trackSuccess(skuId: String, skuPrice: String, orderId: String, currency: String, revenue: String) {
        viewModel.trackSuccess(skuId, skuPrice, orderId, currency, revenue)
    }

    override suspend fun trackFailure(skuId: String, skuPrice: String, failReason: String) {
        viewModel.trackFailure(skuId, skuPrice, failReason)
    }

    override suspend fun onPurchaseSuccess(
        selectedItem: GoodsModel,
        userGateway: UserGateway,
        showDialog: (Any) -> Unit,
        autoClose: () -> Unit,
    ) {
        // User info is refreshed before coins, each awaited in turn, so the 2 second wait starts
        // only after both calls return.
        userGateway.queryAndSaveUserInfo()
        userGateway.queryAndSaveCoin()
        // delay is cancellable, so if the calling coroutine is cancelled during these 2000 ms,
        // dismiss is not called.
        delay(2000)
        dismiss()
    }

    override fun getBotId(): String? = null
}
