/*
 * View model for a lifetime purchase popup that loads one purchasable item and runs its purchase.
 * At construction it starts a background load that asks the backend for subscription-page goods,
 * fetches matching Google Play details and publishes the first mapped item as lifetimeGoods.
 * Purchasing is handed to a PurchaseCoordinator bound to viewModelScope, together with a strategy
 * that calls back into this view model. Dialog requests from the coordinator become DialogState
 * values in showDialog, and the track methods send popup events through the tracker.
 */
package com.norlenex.ai.compose.lifetime

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.compose.member.data.mapper.toGoogleSubscriptionRequest
import com.norlenex.ai.compose.member.data.mapper.toModels
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.goods.GoodsHelper
import com.norlenex.ai.network.model.goods.GoodsSourcePageEnum
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseCoordinator
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LifetimeSubscribeVM(
    private val userGateway: UserGateway,
    private val paymentMethod: PaymentMethod,
    private val tracker: Tracker
) : ViewModel() {

    /**
     * The host assigns this after construction, so the no-op default runs until then; the lambdas
     * below call dismiss() at close time and therefore use whatever value is set at that moment.
     */
    var dismiss: () -> Unit = {}

    // Lifetime goods
    private val _lifetimeGoods = MutableStateFlow<GoodsModel?>(null)
    val lifetimeGoods: StateFlow<GoodsModel?> = _lifetimeGoods.asStateFlow()

    // Purchase coordinator
    private val purchaseCoordinator = PurchaseCoordinator(
        paymentMethod = paymentMethod,
        userGateway = userGateway,
        apiService = ApiService.getInstance(),
        coroutineScope = viewModelScope
    )

    private val _isLoadingGoods = MutableStateFlow(false)

    /**
     * These three flows come straight from the coordinator, so the purchase loading, in-progress
     * and result states are owned there.
     */
    val isLoading: StateFlow<Boolean> = purchaseCoordinator.isLoading
    val isPurchasing: StateFlow<Boolean> = purchaseCoordinator.isPurchasing
    val purchaseResult: StateFlow<Result<Unit>?> = purchaseCoordinator.purchaseResult

    private val _showDialog = MutableStateFlow<DialogState?>(null)
    val showDialog: StateFlow<DialogState?> = _showDialog.asStateFlow()

    /**
     * Assigned in init before it is passed to observePurchaseFlow, and purchase() reads it
     * afterwards, so that order must stay.
     */
    private lateinit var purchaseStrategy: LifetimeSubscribePurchaseStrategy

    //bot相关信息
    var botId:String? = null
    var botAvatar:String? = null

    var fromProId: String = ""

    /**
     * Property initializers run first, so purchaseCoordinator already exists when the strategy and
     * the flow observer are wired here.
     */
    init {
        loadLifetimeGoods()

        // The strategy receives this view model while it is still being constructed, and its
        // dismiss lambda only forwards to the current dismiss property.
        purchaseStrategy = LifetimeSubscribePurchaseStrategy(
            viewModel = this,
            tracker = tracker,
            apiService = ApiService.getInstance(),
            dismiss = { dismiss() }
        )

        purchaseCoordinator.observePurchaseFlow(
            strategy = purchaseStrategy,
            showDialog = { type -> _showDialog.value = DialogState.Companion.fromString(type) },
            autoClose = { dismiss() }
        )
    }

    /**
     * Load lifetime goods from backend and Google Play
     */
    private fun loadLifetimeGoods() {
        viewModelScope.launch {

            _isLoadingGoods.value = true

            // runCatching turns an exception from the network call, the not-null data check or the
            // Google Play query into a failure result, so only one of the two handlers below runs.
            val result = runCatching {

                val apiService = ApiService.getInstance()

                // Create goods request for the subscription page
                val goodsListRequest = GoodsHelper.createSubscriptionGoodsRequest(
                    pageEnum = GoodsSourcePageEnum.SubscriptionPage
                )

                // Get products from backend, keeping only those shown when retracted
                val response = apiService.getGoodsListNew(goodsListRequest)
                // Items without displayWhenRetracted are dropped here, so an empty list leads to a
                // null lifetimeGoods.
                val goodsList = response.getDataAssertNoErrorsNotNull()
                    .filter { it.displayWhenRetracted }

                // Fetch Google Play product details
                val googleSubscriptionRequest = goodsList.toGoogleSubscriptionRequest()
                // The Google Play query is built only from the filtered list, so toModels receives
                // details for just those items.
                val googleProductDetails = paymentMethod.getSubscriptionList(googleSubscriptionRequest)

                // Map to models (returns a list)
                goodsList.toModels(googleProductDetails)

            }

            // Only the first mapped item is exposed: if three goods load, the log reports three
            // but the popup shows the first, and if none load it shows null.
            result.onSuccess { goods ->

                _lifetimeGoods.value = goods.firstOrNull()
                _isLoadingGoods.value = false

                AppLogger.d("LifetimeSubscribeVM") { "Loaded ${goods.size} lifetime goods" }
            }

            // On failure lifetimeGoods is left unchanged, which is null on this first load.
            result.onFailure { e ->

                AppLogger.e("LifetimeSubscribeVM", e) { "Failed to load lifetime goods" }

                _isLoadingGoods.value = false
            }
        }
    }

    /**
     * Purchase lifetime subscription
     */
    fun purchase(activity: Activity?) {
        // The dialog and auto-close callbacks match those given to observePurchaseFlow, so both
        // paths report through the same state.
        purchaseCoordinator.purchase(
            activity = activity,
            strategy = purchaseStrategy,
            showDialog = { type -> _showDialog.value = DialogState.fromString(type) },
            autoClose = { dismiss() }
        )
    }

    /**
     * Clear purchase result
     */
    fun clearPurchaseResult() {
        purchaseCoordinator.clearPurchaseResult()
    }

    /**
     * Dismiss dialog
     */
    fun dismissDialog() {
        // Setting null clears the current dialog request.
        _showDialog.value = null
    }

    /**
     * Track view event
     */
    fun trackView() {
        // Tracking runs in viewModelScope, so a pending send is cancelled when the view model is
        // cleared.
        viewModelScope.launch {
            tracker.track(Event.ProLifetimePopupView)
        }
    }

    /**
     * Track click event
     */
    internal fun trackClick() {
        viewModelScope.launch {
            tracker.track(Event.ProLifetimePopupClick)
        }
    }

    /**
     * Track success event
     */
    internal fun trackSuccess(skuId: String, skuPrice: String, orderId: String?, currency: String?, revenue: String?) {
        viewModelScope.launch {
            // Only the price goes into this event's properties.
            tracker.track(Event.ProLifetimePopupSuccess, mapOf("sku_price" to skuPrice))
        }
    }

    /**
     * Track failure event
     */
    internal fun trackFailure(skuPrice: String, failReason: String) {
        viewModelScope.launch {
            // The failure reason is sent under the key failed_id next to the price.
            tracker.track(
                Event.ProLifetimePopupFail,
                mapOf(
                    "sku_price" to skuPrice,
                    "failed_id" to failReason
                )
            )
        }
    }

    /**
     * Track cancel event
     */
    fun trackDismiss() {
        viewModelScope.launch {
            tracker.track(Event.ProLifetimePopupCancel)
        }
    }
}
