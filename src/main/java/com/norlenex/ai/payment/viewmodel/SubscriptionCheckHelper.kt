/*
 * Asks the backend whether the selected goods may be bought, using the subscription purchase
 * records held by the payment method. With no records it returns true without any network call.
 * Otherwise it maps each record to a subscription item, sends one request and returns the
 * backend's boolean. Any exception, including one from reading the records, yields true.
 */
package com.norlenex.ai.payment.viewmodel

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.purchases.SubscriptionCheckRequest
import com.norlenex.ai.network.model.purchases.SubscriptionPurchaseItem
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod

/**
 * 订阅状态检查辅助类
 * Helper class for checking subscription status with backend
 */
object SubscriptionCheckHelper {

    /**
     * 检查订阅状态
     * 如果用户已经订阅，阻止购买
     *
     * @param selectedItem 要购买的商品
     * @param paymentMethod 支付方式（用于获取订阅记录）
     * @param apiService API 服务
     * @return true = 可以购买, false = 已订阅，不能购买
     */
    suspend fun checkSubscriptionStatus(
        selectedItem: GoodsModel,
        paymentMethod: PaymentMethod,
        apiService: ApiService
    ): Boolean {
        return try {
            // 获取订阅购买记录
            val subscriptionRecords = paymentMethod.getSubscriptionPurchaseRecords()

            // Empty records leave nothing to check, so true is returned before any API call is
            // built.
            if (subscriptionRecords.isEmpty()) {
                AppLogger.i("SubscriptionCheckHelper") { "No purchase records found, allowing purchase" }
                return true
            }

            AppLogger.i("SubscriptionCheckHelper") { "Found ${subscriptionRecords.size} purchase records, checking with backend" }

            // 构建订阅检查请求
            val purchases = subscriptionRecords.map { record ->
                SubscriptionPurchaseItem(
                    platformProductId = record.platformProductId,
                    purchaseToken = record.purchaseToken,
                    isSubscription = true
                )
            }

            // One request carries the goods id plus every record, each marked as a subscription
            // whatever the record is.
            val request = SubscriptionCheckRequest(
                goodsId = selectedItem.id,
                subscriptionsPurchases = purchases
            )

            // 调用后端 API 检查订阅状态
            val response = apiService.checkSubscription(request)
            // A null data payload counts as false; if this call or the API call throws, the catch
            // below returns true instead.
            val hasSubscription = response.getDataAssertNoErrors() ?: false

            AppLogger.i("SubscriptionCheckHelper") { "Subscription check result for goods ${selectedItem.id}: $hasSubscription" }

            hasSubscription
        } catch (e: Exception) {
            AppLogger.e(e) { "Failed to check subscription status, allowing purchase as fallback" }
            // 发生错误时允许购买（降级处理）
            true
        }
    }
}
