package com.norlenex.ai.payment.viewmodel

import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.user.export.UserGateway

/**
 * 购买流程处理接口
 * Purchase flow strategy interface
 */
interface PurchaseStrategy {
    /**
     * 获取当前选中的商品
     */
    fun getSelectedItem(): GoodsModel?

    /**
     * 是否需要检查订阅状态
     */
    fun needsSubscriptionCheck(): Boolean

    /**
     * 检查订阅状态
     */
    suspend fun checkSubscription(
        selectedItem: GoodsModel,
        paymentMethod: PaymentMethod
    ): Boolean

    /**
     * 处理购买成功后的逻辑
     */
    suspend fun onPurchaseSuccess(
        selectedItem: GoodsModel,
        userGateway: UserGateway,
        showDialog: (Any) -> Unit,
        autoClose: () -> Unit
    )

    /**
     * 跟踪购买点击事件
     */
    suspend fun trackClick(skuId: String, skuPrice: String)

    /**
     * 跟踪购买成功事件
     */
    suspend fun trackSuccess(skuId: String, skuPrice: String, orderId: String, currency: String, revenue: String)

    /**
     * 跟踪购买失败事件
     */
    suspend fun trackFailure(skuId: String, skuPrice: String, failReason: String)

    /**
     * 获取 Bot ID
     */
    fun getBotId(): String?
}
