/*
 * Runs an in-app purchase: a PurchaseStrategy supplies the selected item, the tracking calls and
 * the after-success steps, while this coordinator gets a server pre-order, starts the payment and
 * turns payment callbacks into observable state. purchase() drives the outgoing half in the given
 * scope, guarded by isPurchasing. observePurchaseFlow() collects the payment method's status flow
 * and settles isLoading and purchaseResult, so it needs to be started for results to show up. The
 * two halves share currentNonceId: each attempt stamps a fresh UUID, and the observer ignores
 * statuses that carry any other nonce.
 */
package com.norlenex.ai.payment.viewmodel

import android.app.Activity
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.purchases.PurchasePreRequest
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.export.PurchaseStatus
import com.norlenex.ai.user.export.UserGateway
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * 购买流程协调器
 * 负责协调不同的购买流程和记录打点
 * 
 * 使用策略模式，将不同的购买流程逻辑委托给 PurchaseStrategy 处理
 */
class PurchaseCoordinator(
    private val paymentMethod: PaymentMethod,
    private val userGateway: UserGateway,
    private val apiService: ApiService,
    private val coroutineScope: CoroutineScope
) {
    /**
     * Re-entry guard for purchase(). It is set before the coroutine starts and cleared on every
     * exit path, so a second tap while one purchase is running does nothing.
     */
    private val _isPurchasing = MutableStateFlow(false)
    val isPurchasing: StateFlow<Boolean> = _isPurchasing.asStateFlow()

    /**
     * 当前购买的 nonceId，用于匹配购买回调
     */
    private var currentNonceId: String = ""

    /**
     * True from the moment a payment is about to start until a matching NotLoading, Error or
     * Success status arrives, or the flow fails early.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means no outcome yet. It is reset to null at the start of each real attempt and by
     * clearPurchaseResult(), so the UI can consume an outcome once.
     */
    private val _purchaseResult = MutableStateFlow<Result<Unit>?>(null)
    val purchaseResult: StateFlow<Result<Unit>?> = _purchaseResult.asStateFlow()

    /**
     * 清除购买结果
     */
    fun clearPurchaseResult() {
        _purchaseResult.value = null
    }

    /**
     * 执行购买操作
     * 使用策略模式，将不同的购买流程逻辑委托给 PurchaseStrategy 处理
     *
     * @param activity Activity，用于发起支付
     * @param strategy 购买流程策略，定义购买流程的特定逻辑
     * @param showDialog 显示对话框的回调，用于显示自定义对话框（如订阅检查失败对话框）
     * @param autoClose 自动关闭的回调，用于在购买成功后自动关闭页面
     */
    fun purchase(
        activity: Activity?,
        strategy: PurchaseStrategy,
        showDialog: (Any) -> Unit = {},
        autoClose: () -> Unit = {}
    ) {
        // This is a check-then-set on the flow value with no lock. It guards repeated calls made
        // on one thread, such as taps on the main thread.
        if (_isPurchasing.value) return
        _isPurchasing.value = true

        // Any exception from the pre-order request or from a strategy call is caught here and
        // routed to handlePurchaseError, which logs and tracks it. The flag is cleared on both
        // branches.
        coroutineScope.launch {
            runCatching {
                executePurchaseFlow(activity, strategy, showDialog, autoClose)
            }.onSuccess {
                _isPurchasing.value = false
            }.onFailure { e ->
                handlePurchaseError(e, strategy)
                _isPurchasing.value = false
            }
        }
    }

    /**
     * 观察购买流程状态
     * 根据购买状态更新 _isLoading 和 _purchaseResult，并触发相应的回调
     *
     * @param strategy 购买流程策略，定义购买流程的特定逻辑
     * @param showDialog 显示对话框的回调，在购买成功后传给策略
     * @param autoClose 自动关闭的回调，用于在购买成功后关闭页面
     */
    fun observePurchaseFlow(
        strategy: PurchaseStrategy,
        showDialog: (Any) -> Unit = {},
        autoClose: () -> Unit = {}
    ) {
        // The collection lives as long as coroutineScope. Calling this again starts a second
        // collector, and each one updates the same state and fires the same callbacks.
        coroutineScope.launch {
            // 在这个闭包作用域里，记住当前收集 Flow 时对应的商品
            var currentPurchasingItem = strategy.getSelectedItem()
            // With collectLatest, a new status cancels the handling of the previous one if it is
            // still suspended, for example inside onPurchaseSuccess or a tracking call.
            paymentMethod.purchaseResultFlow.collectLatest { state ->
                AppLogger.i("PurchaseCoordinator") { "Purchase status: $state" }
                
                // Every branch except Idle first compares the status nonce with currentNonceId.
                // Until purchase() has stamped a nonce, currentNonceId is the empty string, so a
                // status only matches if it carries the same value.
                when (state) {
                    is PurchaseStatus.Idle -> {
                        // 初始状态，无需处理
                    }
                    
                    is PurchaseStatus.Loading -> {
                        // 检查 nonceId 是否匹配，如果不匹配说明是旧的购买回调，忽略
                        if (state.nonceId != currentNonceId) {
                            AppLogger.w("PurchaseCoordinator") { 
                                "Ignoring Loading: nonceId mismatch (expected: $currentNonceId, got: ${state.nonceId})" 
                            }
                            // This return only ends handling of this one emission; the collector
                            // keeps listening.
                            return@collectLatest
                        }
                        // loading状态，更新加载状态
                        currentPurchasingItem = strategy.getSelectedItem()
                        _isLoading.value = true
                    }

                    is PurchaseStatus.NotLoading -> {
                        // 检查 nonceId 是否匹配，如果不匹配说明是旧的购买回调，忽略
                        if (state.nonceId != currentNonceId) {
                            AppLogger.w("PurchaseCoordinator") { 
                                "Ignoring NotLoading: nonceId mismatch (expected: $currentNonceId, got: ${state.nonceId})" 
                            }
                            return@collectLatest
                        }
                        _isLoading.value = false
                        // NotLoading here is treated as the user closing the payment sheet. The
                        // loading flag is cleared even if no item is remembered; only the tracking
                        // call is skipped.
                        val item = currentPurchasingItem ?: return@collectLatest
                        // 主动关闭支付窗口 - 视为取消支付，记录打点
                        strategy.trackFailure(
                            skuId = item.id,
                            skuPrice = (item.nowPrice / 100.0f).toString(),
                            failReason = "actively_closed"
                        )
                    }

                    is PurchaseStatus.Error -> {
                        // 检查 nonceId 是否匹配，如果不匹配说明是旧的购买回调，忽略
                        if (state.nonceId != currentNonceId) {
                            AppLogger.w("PurchaseCoordinator") { 
                                "Ignoring Error: nonceId mismatch (expected: $currentNonceId, got: ${state.nonceId})" 
                            }
                            return@collectLatest
                        }
                        // 错误状态，更新加载状态和错误信息
                        _isLoading.value = false
                        // The Error branch publishes the failure and then calls
                        // resetPurchaseEvent(), but only when an item is remembered. The early
                        // return on a null item skips the reset.
                        _purchaseResult.value = Result.failure(state.error as Throwable)
                        val item = currentPurchasingItem ?: return@collectLatest
                        // 支付回调失败，记录打点
                        strategy.trackFailure(
                            skuId = item.id,
                            skuPrice = (item.nowPrice / 100.0f).toString(),
                            failReason = "callback_failed"
                        )
                        
                        // 重置购买事件，清除旧状态
                        paymentMethod.resetPurchaseEvent()
                    }
                    
                    is PurchaseStatus.Success -> {
                        // 检查 nonceId 是否匹配，如果不匹配说明是旧的购买回调，忽略
                        if (state.nonceId != currentNonceId) {
                            AppLogger.w("PurchaseCoordinator") { 
                                "Ignoring Success: nonceId mismatch (expected: $currentNonceId, got: ${state.nonceId})" 
                            }
                            return@collectLatest
                        }
                        // 成功状态，更新加载状态和购买结果
                        _isLoading.value = false
                        _purchaseResult.value = Result.success(Unit)
                        // Prices are scaled differently. nowPrice is divided by 100, so 1999
                        // becomes "19.99". product.price is divided by 1,000,000, so 4990000
                        // becomes "4.99" as revenue.
                        val item = currentPurchasingItem ?: return@collectLatest
                        
                        // 記錄追蹤點
                        strategy.trackSuccess(
                            skuId = item.id,
                            skuPrice = (item.nowPrice / 100.0f).toString(),
                            orderId = state.updateObject?.orderId.orEmpty(),
                            currency = item.product?.currencyCode.orEmpty(),
                            revenue = item.product?.let { (it.price / 1000000.0f).toString() }.orEmpty()
                        )
                        
                        // 執行購買成功邏輯
                        strategy.onPurchaseSuccess(
                            selectedItem = item,
                            userGateway = userGateway,
                            showDialog = showDialog,
                            autoClose = autoClose
                        )

                        // 重置購買事件，清除旧状态
                        paymentMethod.resetPurchaseEvent()
                    }
                }
            }
        }
    }

    /**
     * 执行购买流程
     */
    private suspend fun executePurchaseFlow(
        activity: Activity?,
        strategy: PurchaseStrategy,
        showDialog: (Any) -> Unit,
        autoClose: () -> Unit
    ) {
        // 获取选中的商品
        val sku = strategy.getSelectedItem()
        // With no selected item there is nothing to price, so the failure is tracked with empty id
        // and price.
        if (sku == null) {
            handleMissingProduct(strategy)
            return
        }

        val productId = sku.id
        // The price string is the item's nowPrice divided by 100 and written with Float.toString,
        // for example 1999 becomes "19.99".
        val price = (sku.nowPrice / 100.0f).toString()

        // 记录点击事件
        strategy.trackClick(productId, price)

        // 检查商品是否可用
        val product = sku.product
        if (product == null) {
            handleProductNotAvailable(strategy, productId, price)
            return
        }

        // Click tracking has already happened at this point, but no result is published, so the UI
        // sees no error.
        if (activity == null) {
            AppLogger.w("PurchaseCoordinator") { "Activity is null, cannot proceed with purchase" }
            _isPurchasing.value = false
            return
        }
        // The old result is cleared and the spinner turned on before the subscription check and
        // the network call, so a slow check still shows as loading.
        _purchaseResult.value = null
        _isLoading.value = true
        
        // 生成新的 nonceId 用于匹配这次购买的回调
        currentNonceId = UUID.randomUUID().toString()

        // 检查订阅状态（如果需要）
        if (strategy.needsSubscriptionCheck()) {
            // A failed subscription check never reaches the server or the payment sheet. It shows
            // the "SubscriptionCheckFailed" dialog key and tracks the attempt as callback_failed.
            val hasSubscription = strategy.checkSubscription(sku, paymentMethod)
            if (!hasSubscription) {
                // 订阅检查失败，显示自定义对话框
                _isLoading.value = false
                showDialog("SubscriptionCheckFailed")
                strategy.trackFailure(productId, price, "callback_failed")
                _isPurchasing.value = false
                return
            }
        }

        // 执行购买
        val purchasePreResponse =
            apiService.getPurchasePre(PurchasePreRequest(strategy.getBotId(), sku.id, "GOOGLE"))
                .getDataAssertNoErrors()
                ?: throw Exception("Failed to get purchase pre-response")

        // The pre-order's purchaseToken becomes the externalId of the purchase object, and its
        // orderNo and replacementMode are passed through unchanged.
        val purchaseToken = purchasePreResponse.purchaseToken
        val userModel = userGateway.getUserInfo()

        // tierDiff is always 0 here. userId is null when getUserInfo() returns no user.
        val purchase = product.toPurchaseObject(
            externalId = purchaseToken,
            tierDiff = 0,
            userId = userModel?.id,
            orderNo = purchasePreResponse.orderNo,
            replacementMode = purchasePreResponse.replacementMode
        )

        // When no purchase object can be built, nothing is launched and no result is set. The
        // coroutine then completes normally, which only clears isPurchasing.
        if (purchase != null) {
            paymentMethod.purchase(purchase, activity, currentNonceId)
        }
    }

    /**
     * 处理商品未找到的情况
     */
    private fun handleMissingProduct(strategy: PurchaseStrategy) {
        // The tracking call runs in its own coroutine, so the flag below is cleared without
        // waiting for it to finish.
        _purchaseResult.value = Result.failure(Throwable("Sorry, the product is not available in your region"))
        coroutineScope.launch {
            strategy.trackFailure("", "", "product_not_available")
        }
        // This is called from inside the purchase coroutine, so onSuccess in purchase() clears the
        // flag again, which is harmless.
        _isPurchasing.value = false
    }

    /**
     * 处理商品不可用的情况
     */
    private fun handleProductNotAvailable(
        strategy: PurchaseStrategy,
        productId: String,
        price: String
    ) {
        _purchaseResult.value = Result.failure(Throwable("Sorry, the product is not available in your region"))
        coroutineScope.launch {
            strategy.trackFailure(productId, price, "product_not_available")
        }
        _isPurchasing.value = false
    }

    /**
     * 处理购买错误
     */
    private suspend fun handlePurchaseError(error: Throwable, strategy: PurchaseStrategy) {
        // Exceptions from the network call or the strategy end up here. The error becomes the
        // published failure, and the loading state is cleared.
        AppLogger.e(error) { "Purchase failed" }
        _isLoading.value = false
        _purchaseResult.value = Result.failure(error)
        
        // The item is read again from the strategy rather than passed in, so tracking uses
        // whatever is selected when the error is handled. Nothing is tracked if no item is
        // selected.
        val sku = strategy.getSelectedItem()
        if (sku != null) {
            strategy.trackFailure(sku.id, (sku.nowPrice / 100.0f).toString(), "callback_failed")
        }
    }
}
