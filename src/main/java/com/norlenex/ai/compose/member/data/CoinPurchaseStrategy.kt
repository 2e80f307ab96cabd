/*
 * Connects the coin purchase screen's view model to the shared purchase flow. Selection, bot id
 * and tracking calls are passed through to CoinVM, and the subscription pre-check is skipped.
 * After a successful purchase it refreshes the coin balance and item list and updates whether the
 * life pro item is enabled. It then re-queries user info if that item was bought, and may fire the
 * view model's auto-close callback.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseStrategy
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway

class CoinPurchaseStrategy(
    private val viewModel: CoinVM,
    private val tracker: Tracker,
    private val apiService: ApiService
) : PurchaseStrategy {

    override fun getSelectedItem(): GoodsModel? {
        return viewModel.currentPurchaseItem
    }

    /**
     * Always returns true, so the shared flow goes ahead without a subscription query; this
     * matches needsSubscriptionCheck returning false.
     */
    override suspend fun checkSubscription(selectedItem: GoodsModel, paymentMethod: PaymentMethod): Boolean {
        // 金币购买不需要预先检查订阅状态
        return true
    }

    override fun getBotId(): String? {
        return viewModel.botId
    }

    override suspend fun trackClick(skuId: String, skuPrice: String) {
        viewModel.trackClick(skuId, skuPrice)
    }

    override suspend fun trackSuccess(
        skuId: String, 
        skuPrice: String, 
        orderId: String,
        currency: String,
        revenue: String,
    ) {
        val selectedItem = viewModel.currentPurchaseItem
        // Reads the view model's current item when tracking runs; a null item gives false.
        val isLifePro = selectedItem?.goodsType == GoodsType.LIFE_PRO

        viewModel.trackSuccess(skuId, skuPrice, isLifePro, orderId, currency, revenue)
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
        // 更新 lifeProItemEnabled 状态（已购买生活专业版后不再启用）
        val isLifePro = selectedItem.goodsType == GoodsType.LIFE_PRO
        // Buying a LIFE_PRO item sets this to false; any other goods type sets it to true.
        viewModel.setLifeProItemEnabled(!isLifePro)
        
        // 刷新金币信息
        viewModel.loadCurrentCoins()
        // 刷新金币列表
        viewModel.loadCoinItems()
        
        // 刷新订阅状态（如果是生活专业版）
        if (isLifePro) {
            // Only for LIFE_PRO, so the saved user info reflects the new subscription.
            userGateway.queryAndSaveUserInfo()
        }
        
        // 如果需要自动关闭
        if (viewModel.needAutoClose) {
            // Whether to close depends only on the view model's flag and callback.
            viewModel.autoCloseCallback.invoke()
        }
    }

    override fun needsSubscriptionCheck(): Boolean = false
}
