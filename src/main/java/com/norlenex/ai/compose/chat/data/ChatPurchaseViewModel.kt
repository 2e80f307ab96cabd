/*
 * Backs the chat screen's purchase flow by holding the goods the user picked, the dialog to show
 * and the loading flags, and by sending tracking events. Purchases go to a PurchaseCoordinator
 * that works with a ChatPurchaseStrategy. Results come back through two channels: dialog messages,
 * which become a DialogState, and success callbacks, which run whatever afterSuccess currently
 * holds. Tracking calls run in viewModelScope and add the bot id, an empty string when botId is
 * null. The weekly-offer banner flag must be set before a purchase so that trackSuccess or
 * trackFailure sends the matching banner event.
 */
package com.norlenex.ai.compose.chat.data

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.compose.member.data.mapper.toGoogleSubscriptionRequest
import com.norlenex.ai.compose.member.data.mapper.toModels
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.viewmodel.PurchaseCoordinator
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ChatPurchaseViewModel(
    private val userGateway: UserGateway,
    private val paymentMethod: PaymentMethod,
    private val tracker: Tracker,
    private val botId: String? = null
) : ViewModel() {
    /**
     * Set by purchaseSelectedItem before the coordinator starts, so trackClick can choose its
     * event from the product type of this value.
     */
    private val _selectedGoods = MutableStateFlow<GoodsModel?>(null)
    val selectedGoods: StateFlow<GoodsModel?> = _selectedGoods.asStateFlow()

    /**
     * Starts as a no-op. It is invoked from three places: the success callback registered in init,
     * the autoClose callback of each purchase, and the strategy's lambda.
     */
    var afterSuccess: () -> Unit = { }
    /**
     * Is handed viewModelScope, which is cancelled when this ViewModel is cleared.
     */
    private val purchaseCoordinator = PurchaseCoordinator(
        paymentMethod = paymentMethod,
        userGateway = userGateway,
        apiService = ApiService.getInstance(),
        coroutineScope = viewModelScope
    )

    /**
     * The strategy receives a lambda that reads afterSuccess when it runs, so reassigning
     * afterSuccess later reaches the strategy as well as the coordinator callbacks below.
     */
    private val purchaseStrategy = ChatPurchaseStrategy(
        viewModel = this,
        tracker = tracker,
        apiService = ApiService.getInstance(),
        afterSuccess = { afterSuccess.invoke() },
        botId = botId,
    )

    private val _isLoadingGoods = MutableStateFlow(false)
    val isLoadingGoods: StateFlow<Boolean> = _isLoadingGoods.asStateFlow()

    /**
     * These are the coordinator's own flows, exposed here unchanged so the UI can observe them
     * through this ViewModel.
     */
    val isLoading: StateFlow<Boolean> = purchaseCoordinator.isLoading
    val isPurchasing: StateFlow<Boolean> = purchaseCoordinator.isPurchasing
    val purchaseResult: StateFlow<Result<Unit>?> = purchaseCoordinator.purchaseResult

    /**
     * A null value means no dialog is shown. It is filled from coordinator messages and cleared by
     * dismissDialog.
     */
    private val _showDialog = MutableStateFlow<DialogState?>(null)
    val showDialog = _showDialog.asStateFlow()
    /**
     * Read and then reset to false by trackSuccess and trackFailure, so each flagged purchase
     * sends at most one banner success or fail event.
     */
    var isFromWeeklyOfferBanner = false

    /**
     * Becomes the from_source value in trackView and getTrackParamMap.
     */
    var fromSource: String = "chat"

    /**
     * Property initializers run in declaration order, so both purchaseCoordinator and
     * purchaseStrategy already exist when this block runs.
     */
    init {
        purchaseCoordinator.observePurchaseFlow(purchaseStrategy, { message ->
            _showDialog.value = DialogState.fromString(message)
        }, {
            afterSuccess.invoke()
        })
    }

    // 周会员点击
    fun trackProDiscountChatBannerClick(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            // Sends this event to the Adjust destination only.
            tracker.track(
                Event.ProDiscountChatBannerClick, mapOf(
                    "bot_id" to (botId ?: ""),
                    "sku_id" to skuId,
                    "sku_price" to skuPrice
                ),
                setOf(TrackerDestination.Adjust)
            )
        }

    }

    fun trackProDiscountChatBannerSuccess(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            tracker.track(
                Event.ProDiscountChatBannerSuccess, mapOf(
                    "bot_id" to (botId ?: ""),
                    "sku_id" to skuId,
                    "sku_price" to skuPrice
                ),
                setOf(TrackerDestination.Adjust)
            )
        }

    }

    fun trackProDiscountChatBannerFail(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            tracker.track(
                Event.ProDiscountChatBannerFail, mapOf(
                    "bot_id" to (botId ?: ""),
                    "sku_id" to skuId,
                    "sku_price" to skuPrice
                ),
                setOf(TrackerDestination.Adjust)
            )
        }

    }

    /**
     * Returns null if the mapper produces no subscription request. It also returns null if the
     * billing query or the mapping throws, because runCatching turns the exception into null.
     * Otherwise it returns the first model built from the single network item and its product
     * details.
     */
    suspend fun convertToGoodsModel(networkGoods: NetworkGoodsResponseModel): GoodsModel? {
        return runCatching {
            val subscriptionRequest = networkGoods.toGoogleSubscriptionRequest() ?: return null
            val productDetails = paymentMethod.getSubscriptionList(listOf(subscriptionRequest))
            listOf(networkGoods).toModels(productDetails).firstOrNull()
        }.getOrNull()
    }

    /**
     * The selection is stored first so that trackClick sees this goods during the purchase.
     */
    fun purchaseSelectedItem(activity: Activity, goods: GoodsModel) {
        _selectedGoods.value = goods

        purchaseCoordinator.purchase(
            activity,
            purchaseStrategy,
            showDialog = { message ->
                _showDialog.value = DialogState.fromString(message)
            },
            autoClose = {
                afterSuccess.invoke()
            }
        )
    }

    fun clearPurchaseResult() {
        purchaseCoordinator.clearPurchaseResult()
    }

    fun dismissDialog() {
        _showDialog.value = null
    }

    /**
     * Only the exact string "coin" selects CoinsPageView. Any other value, for example "vip",
     * sends ProRenewPageView.
     */
    fun trackView(goodsType: String) {
        viewModelScope.launch {
            tracker.track(
                if (goodsType == "coin") Event.CoinsPageView else Event.ProRenewPageView,
                mapOf(
                    "from_source" to fromSource,
                    "goods_type" to goodsType,
                    "bot_id" to (botId ?: "")
                )
            )
        }
    }

    /**
     * The event depends on the selected goods, not on the arguments. With no selection, or a
     * non-subscription product, it sends CoinsPageClick.
     */
    fun trackClick(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            tracker.track(
                if (_selectedGoods.value?.product is SubscriptionProductObject) Event.ProRenewPageClick else Event.CoinsPageClick,
                getTrackParamMap(
                    needProState = true,
                    "sku_id" to skuId,
                    "sku_price" to skuPrice
                )
            )
        }
    }

    /**
     * Sends the banner success event only when isFromWeeklyOfferBanner is set, then clears the
     * flag.
     */
    fun trackSuccess(
        skuId: String,
        skuPrice: String,
        orderId: String?,
        currency: String?,
        revenue: String?
    ) {
        viewModelScope.launch {
            val goods = _selectedGoods.value
            if (isFromWeeklyOfferBanner) {
                trackProDiscountChatBannerSuccess(skuId, skuPrice)
                isFromWeeklyOfferBanner = false
            }
        }
    }

    /**
     * Works like trackSuccess but sends the banner fail event.
     */
    fun trackFailure(skuId: String, skuPrice: String, failReason: String) {
        viewModelScope.launch {
            val goods = _selectedGoods.value
            if (isFromWeeklyOfferBanner) {
                trackProDiscountChatBannerFail(skuId, skuPrice)
                isFromWeeklyOfferBanner = false
            }
        }
    }

    private suspend fun getTrackParamMap(
        needProState: Boolean = true,
        vararg otherParams: Pair<String, Any>
    ): MutableMap<String, Any> {
        // In mutableMapOf a later pair wins, so an otherParams entry such as "bot_id" to "x"
        // replaces the default bot_id.
        val params = mutableMapOf<String, Any>(
            "from_source" to fromSource,
            "bot_id" to (botId ?: ""),
            *otherParams
        )

        // With needProState false the map has no pro_state key.
        if (!needProState) return params

        return params.apply {
            val isVip = userGateway.isVip()
            // Written last, so it overwrites any pro_state passed in otherParams; a VIP user gets
            // 1, others 0.
            this["pro_state"] = if (isVip) 1 else 0
        }


    }
}
