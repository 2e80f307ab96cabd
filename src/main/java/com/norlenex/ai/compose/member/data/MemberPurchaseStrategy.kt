/*
 * Adapts the membership page's view model to the shared PurchaseStrategy contract. The selected
 * product is read from the view model's item list at its current purchase index. Bot id and click,
 * success and failure tracking are forwarded to the view model, and subscription checks go to
 * SubscriptionCheckHelper with the injected ApiService. After a successful purchase it waits,
 * refreshes user info and coins, waits again, and then either shows the subscription-cancel dialog
 * or runs the view model's auto-close callback.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.GoodsType
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseStrategy
import com.norlenex.ai.payment.viewmodel.SubscriptionCheckHelper
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.delay

/**
 * 会员页内购策略实现
 *
 * 所有依赖通过构造函数注入：
 * - viewModel: MemberVM（用于数据获取和跟踪）
 * - apiService: 用于订阅检查
 */
class MemberPurchaseStrategy(
    private val viewModel: MemberVM,
    private val tracker: Tracker,
    private val apiService: ApiService
) : PurchaseStrategy {

    override fun getSelectedItem(): GoodsModel? {
        // getOrNull gives null for an empty list or an out-of-range index rather than throwing.
        return viewModel.membershipItems.value.getOrNull(viewModel.currentPurchaseIndex)
    }

    override suspend fun checkSubscription(selectedItem: GoodsModel, paymentMethod: PaymentMethod): Boolean {
        // 使用公共的 SubscriptionCheckHelper 检查订阅状态
        return SubscriptionCheckHelper.checkSubscriptionStatus(selectedItem, paymentMethod, apiService)
    }

    override fun getBotId(): String? {
        return viewModel.botId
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
        // 等待 300ms 后刷新用户信息和钻石，再等待 1900ms 后检查是否需要显示订阅取消弹窗
        delay(300)
        // User info is fetched before the dialog decision, so the check below uses the
        // subscription status from after this purchase.
        val userInfo = userGateway.queryAndSaveUserInfo() // 查询用户信息，获取更新后的订阅状态
        userGateway.queryAndSaveCoin() // 查询钻石
        delay(2200 - 300) // 2200-300=1900
        // The dialog appears only for a LIFE_PRO purchase while the refreshed info still reports
        // an active Google subscription. A null user info skips the dialog and goes to the
        // auto-close branch.
        if (selectedItem.goodsType == GoodsType.LIFE_PRO && userInfo != null && userInfo.googleSubscriptionActive) {
            showDialog(DialogState.SubscriptionCancel)
            MemoryCache.hasShowCancelOnPurchase = true
        } else if (viewModel.needAutoClose) {
            viewModel.autoCloseCallback.invoke()
        }
    }

    /**
     * Returns true unconditionally, for every purchase made through this strategy.
     */
    override fun needsSubscriptionCheck(): Boolean = true
}
