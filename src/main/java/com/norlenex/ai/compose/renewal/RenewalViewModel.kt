/*
 * Runs the renewal or limited-time discount popup. On creation it loads one discounted
 * subscription, chosen by offerType, either from the backend or from the limited-offer repository.
 * It resolves the store price through paymentMethod and publishes the result in discountGood.
 * Purchases go through PurchaseCoordinator using a RenewalPurchaseStrategy built in init, and
 * failure reasons become DialogState values in showDialog. The countdown follows the repository
 * only while an offer of this type is available. The tracking methods share getTrackParamMap,
 * which reads the loaded good and the experiment context, so those parameters only appear once
 * loading has finished.
 */
package com.norlenex.ai.compose.renewal

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norlenex.ai.compose.member.data.DialogState
import com.norlenex.ai.compose.member.data.mapper.toGoogleSubscriptionRequest
import com.norlenex.ai.compose.member.data.mapper.toModels
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.goods.DiscountGoodRequest
import com.norlenex.ai.network.model.goods.ExposureReportRequest
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.viewmodel.PurchaseCoordinator
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.TrackerDestination
import com.norlenex.ai.track.export.Event
import com.norlenex.ai.user.export.UserGateway
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * A null limitedOfferRepository keeps the countdown Idle, makes shouldShowLimitedTimeOfferPopup
 * return false, and leaves the weekly offer with no goods.
 */
class RenewalViewModel(
    private val userGateway: UserGateway,
    private val paymentMethod: PaymentMethod,
    private val limitedOfferRepository: LimitedOfferRepository? =
        null,
    private val offerType: OfferType = OfferType.Renewal,
    internal val tracker: Tracker,
) : ViewModel() {
    /**
     * Set only by the Renewal branch of loadDiscountGood, and set even when the response carries
     * no good. Both reportRenewalExposure and getTrackParamMap read it, so they see null until
     * that request succeeds.
     */
    private var renewalExperiment: RenewalExperimentContext? = null

    /**
     * Starts as a no-op; the UI assigns it. The strategy and coordinator callbacks call dismiss()
     * through a lambda, so they always use the value assigned most recently.
     */
    var dismiss: () -> Unit = {}

    private val _discountGood = MutableStateFlow<List<GoodsModel>>(emptyList())
    val discountGood: StateFlow<List<GoodsModel>> = _discountGood.asStateFlow()
    /**
     * Must be declared before isLoading, isPurchasing and purchaseResult. Properties initialise in
     * order, so reading the coordinator before this line runs would hit a null.
     */
    private val purchaseCoordinator =
        PurchaseCoordinator(paymentMethod, userGateway, ApiService.getInstance(), viewModelScope)

    /**
     * Set to true when loading starts and reset to false on every exit path of loadDiscountGood,
     * including the early return and the catch.
     */
    private val _isLoadingGoods = MutableStateFlow(false)

    // 委托给 PurchaseCoordinator
    val isLoading: StateFlow<Boolean> = purchaseCoordinator.isLoading
    val isPurchasing: StateFlow<Boolean> = purchaseCoordinator.isPurchasing
    val purchaseResult: StateFlow<Result<Unit>?> = purchaseCoordinator.purchaseResult

    // 埋点参数 from_pro_discount_id 的取值（非Renewal页面使用）
    var fromProDiscountId: String = ""

    /**
     * 对话框状态（退出确认、充值失败等）
     */
    private val _showDialog = MutableStateFlow<DialogState?>(null)
    val showDialog: StateFlow<DialogState?> = _showDialog.asStateFlow()

    /**
     * 倒计时状态
     */
    val countdownState: StateFlow<CountdownState> =
        if (limitedOfferRepository != null) {
            // Emits the repository countdown only while the offer state is Available for this view
            // model's offerType. For example, if a weekly offer is Available but offerType is
            // YearlyLimitOffer, it emits Idle.
            combine(
                limitedOfferRepository.limitedOfferState,
                limitedOfferRepository.countdownState
            ) { limitedOfferState, countdownState ->
                // 只有在限时优惠状态下才返回倒计时状态，否则返回Idle
                if (limitedOfferState is LimitedOfferState.Available && limitedOfferState.offerType == offerType) {
                    countdownState
                } else {
                    CountdownState.Idle
                }
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000), // 无订阅者5秒后停止收集
                initialValue = CountdownState.Idle
            )
        } else {
            // Without a repository the countdown is a constant Idle.
            MutableStateFlow<CountdownState>(CountdownState.Idle).asStateFlow()
        }

    /**
     * Assigned in init after loadDiscountGood is launched; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var purchaseStrategy: RenewalPurchaseStrategy

    init {
        // 初始化时获取商品详情
        loadDiscountGood()
        purchaseStrategy = RenewalPurchaseStrategy(
            this,
            tracker,
            ApiService.getInstance()
        ) {
            // Calls the dismiss property when invoked, not when the strategy is built, so a later
            // assignment of dismiss still takes effect.
            dismiss()
        }

        // 设置统一的购买流程观察者（在 init 中直接调用，确保只调用一次）
        purchaseCoordinator.observePurchaseFlow(
            strategy = purchaseStrategy,
            showDialog = { reason ->
                _showDialog.value = DialogState.fromString(reason)
            },
            autoClose = { dismiss() }
        )

    }

    internal fun isRenewalPage(): Boolean {
        return offerType == OfferType.Renewal
    }

    /**
     * 加载商品详情（从后端拉取）
     */
    private fun loadDiscountGood() {
        // Any exception thrown by a request, an assertion or the store lookup reaches the catch,
        // which logs it and leaves discountGood as it was (empty at start).
        viewModelScope.launch {
            _isLoadingGoods.value = true

            try {
                // 根据 OfferType 调用不同的API接口
                when (offerType) {
                    OfferType.Renewal -> {
                        // 获取续费弹窗的折扣商品
                        val renewResponse = ApiService.getInstance().getRenewPopupDiscountGood()
                        val resultMessage = renewResponse.getDataAssertNoErrorsNotNull()
                        // Stored before the null-good check, so experiment parameters still reach
                        // tracking when no good is returned.
                        renewalExperiment = RenewalExperimentContext(
                            abGroup = resultMessage.abGroup,
                            matchPeriod = resultMessage.matchPeriod,
                            period = resultMessage.period,
                            periodSumExposureCount = resultMessage.periodSumExposureCount,
                            isDownGrade = resultMessage.isDownGrade
                        )
                        val good = resultMessage.good
                        // No good means discountGood stays empty. trackView then never fires an
                        // event, and reportRenewalExposure returns early.
                        if (good == null) {
                            AppLogger.w("RenewalViewModel") { "Renew popup discount good is null, skip showing" }
                            _isLoadingGoods.value = false
                            return@launch
                        }
                        val googleSubscriptionRequest =
                            listOf(good).toGoogleSubscriptionRequest()
                        val googleProductDetails =
                            paymentMethod.getSubscriptionList(googleSubscriptionRequest)
                        // Pairs the backend good with the store details fetched for it, giving the
                        // one-item list the UI shows.
                        val goodsModel = listOf(good).toModels(googleProductDetails)
                        _discountGood.value = goodsModel
                    }

                    OfferType.WeeklyLimitOffer -> {
                        // 使用 LimitedOfferRepository 中的 googleProduct
                        // 并开始调用Google接口获取实际的ProductPrice
                        val weeklyOfferGoogleProduct =
                            limitedOfferRepository?.getWeeklyOfferGoogleProduct()
                        // Null either when there is no repository or when it holds no product.
                        // Only a warning is logged, and the loading flag is still reset after the
                        // when.
                        if (weeklyOfferGoogleProduct != null) {
                            val googleSubscriptionRequest =
                                listOf(weeklyOfferGoogleProduct).toGoogleSubscriptionRequest()
                            val googleProductDetails =
                                paymentMethod.getSubscriptionList(googleSubscriptionRequest)
                            val goodsModel =
                                listOf(weeklyOfferGoogleProduct).toModels(googleProductDetails)
                            _discountGood.value = goodsModel
                        } else {
                            AppLogger.w("RenewalViewModel") { "Weekly offer googleProduct is null" }
                        }
                    }

                    OfferType.YearlyLimitOffer -> {
                        // 查询折扣商品
                        val response = ApiService.getInstance()
                            .getDiscountGood(
                                DiscountGoodRequest()
                            )

                        val dataMessage = response.getDataAssertNoErrorsNotNull()
                        val googleSubscriptionRequest =
                            listOfNotNull(dataMessage).toGoogleSubscriptionRequest()
                        val googleProductDetails =
                            paymentMethod.getSubscriptionList(googleSubscriptionRequest)
                        val goodsModel = listOfNotNull(dataMessage).toModels(googleProductDetails)
                        _discountGood.value = goodsModel
                    }
                }

                _isLoadingGoods.value = false

            } catch (t: Throwable) {
                AppLogger.e("RenewalViewModel", t) { "Failed to load discount good" }
                _isLoadingGoods.value = false
            }
        }
    }

    /**
     * 直接购买（从商品列表中选择）
     */
    fun purchaseMembershipItem(activity: Activity?) {
        // Starts a purchase with the strategy from init; the outcome arrives through the
        // coordinator's flows and the two callbacks.
        purchaseCoordinator.purchase(
            activity = activity,
            strategy = purchaseStrategy,
            showDialog = { reason ->
                _showDialog.value = DialogState.fromString(reason)
            },
            autoClose = { dismiss() }
        )
    }

    /**
     * 检查是否需要显示限时优惠弹窗
     */
    suspend fun shouldShowLimitedTimeOfferPopup(hasShownMemberScreen: Boolean): Boolean {
        // Renewal页面不需要检查限时优惠
        if (!offerType.isLimitedOffer) {
            // Renewal is not a limited offer, so the repository is never consulted for it.
            return false
        }

        // 使用Repository判断是否应该显示限时优惠
        return limitedOfferRepository?.shouldShowLimitedOfferPopup(
            offerType,
            hasShownMemberScreen
        ) ?: false
    }

    fun clearPurchaseResult() {
        purchaseCoordinator.clearPurchaseResult()
    }

    fun showExitDialog() {
        _showDialog.value = DialogState.ExitCheck
    }

    fun markRenewalClosed() {
        // Closing the popup only reports exposure, and only for an experimental Renewal page.
        reportRenewalExposure()
    }

    /**
     * 隐藏退出对话框
     */
    fun dismissDialog() {
        _showDialog.value = null
    }

    /**
     * 记录限时优惠弹窗显示次数
     */
    suspend fun recordShowCount() {
        // Does nothing without a repository.
        limitedOfferRepository?.recordShowCount(offerType)
    }

    /**
     * 实际显示后再通知后端：
     * - 周优惠：WEEK
     * - 年优惠：MONTHS
     */
    fun postShownLimitedTimeOfferPopup() {
        viewModelScope.launch {
            // Failures are logged and swallowed, so the caller never sees an error from this
            // notification.
            runCatching {
                when (offerType) {
                    OfferType.WeeklyLimitOffer -> {
                        val api = ApiService.getInstance()
                        api.postLimitTimeOffer("WEEK").getDataAssertNoErrors()
                    }
                    OfferType.YearlyLimitOffer -> {
                        val api = ApiService.getInstance()
                        api.postLimitTimeOffer("MONTHS").getDataAssertNoErrors()
                    }
                    OfferType.Renewal -> {
                        // Renewal 页面不需要调用
                        AppLogger.w("RenewalViewModel") { "postShownLimitedTimeOfferPopup called with Renewal type, which is not a limited offer" }
                    }
                }
            }.onFailure { t ->
                AppLogger.e("RenewalViewModel", t) { "Failed to post shown limited time offer popup for ${offerType.getIdentifier()}" }
            }
        }
    }

    internal fun getFunnelDestinations(): Set<TrackerDestination> {
        // Click and success events use the same two-destination rule inline; failure events always
        // go to Adjust only.
        return if (isRenewalPage()) {
            // Renewal页面只发送到adjust和volcEngine
            setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
        } else {
            // 其他页面发送到adjust
            setOf(TrackerDestination.Adjust)
        }
    }

    /**
     * 页面浏览时调用
     */
    fun trackView() {
        viewModelScope.launch {
            // Each trackView call adds its own collector that lives as long as viewModelScope.
            // Every later non-empty emission of discountGood sends another view event.
            _discountGood.collect {
                if (it.isNotEmpty()) {
                    val skuId = it.first().id
                    // The price is divided by 100 for reporting. For example, a nowPrice of 1999
                    // becomes 19.99F and is sent as the string "19.99".
                    val skuPrice = it.first().nowPrice / 100.0F
                    val eventName =
                        if (isRenewalPage()) Event.ProRenewPageView else Event.ProDiscountPopupView

                    val paramsMap = getTrackParamMap(
                        true,
                        "sku_id" to skuId,
                        "sku_price" to skuPrice.toString()
                    )

                    tracker.track(
                        eventName, paramsMap, getFunnelDestinations()
                    )
                }
            }
        }
    }

    private fun reportRenewalExposure() {
        if (!isRenewalPage()) return
        val experimentContext = renewalExperiment
        // Exposure is reported only when an experiment context exists and marks itself as
        // experimental.
        if (experimentContext == null || !experimentContext.isExperimental) return

        // If no good has loaded yet, nothing is reported.
        val good = _discountGood.value.firstOrNull() ?: return
        val googleProduct = good.googleProduct
        // ifBlank turns empty identifiers into null. For example, a good id of "" is sent as
        // goodsId = null, while a blank basePlanId or offerId is passed through unchanged.
        val request = ExposureReportRequest(
            goodsId = good.id.ifBlank { null },
            platformProductId = googleProduct.platformProductId.ifBlank { null },
            basePlanId = googleProduct.basePlanId,
            offerId = googleProduct.offerId
        )

        viewModelScope.launch {
            runCatching {
                // Fire-and-forget: a failed report is only logged.
                ApiService.getInstance().postRenewPopupExposure(request).getDataAssertNoErrors()
            }.onFailure { t ->
                AppLogger.e("RenewalViewModel", t) { "Failed to report renew popup exposure" }
            }
        }
    }

    /**
     * 点击购买按钮时调用
     */
    fun trackClick(skuId: String, skuPrice: String) {
        viewModelScope.launch {
            val eventName =
                if (isRenewalPage()) Event.ProRenewPageClick else Event.ProDiscountPopupClick
            // The price is passed through exactly as the caller formatted it, unlike trackView,
            // which derives it from nowPrice.
            getTrackParamMap(
                true,
                "sku_id" to skuId,
                "sku_price" to skuPrice
            ).let { paramsMap ->
                tracker.track(
                    eventName, paramsMap, if (isRenewalPage()) {
                        // Renewal页面只发送到adjust和volcEngine
                        setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
                    } else {
                        // 其他页面发送到adjust
                        setOf(TrackerDestination.Adjust)
                    }
                )
            }
        }
    }

    /**
     * 支付成功时调用
     */
    fun trackSuccess(
        skuId: String,
        skuPrice: String,
        orderId: String,
        currency: String,
        revenue: String
    ) {
        viewModelScope.launch {
            val eventName =
                if (isRenewalPage()) Event.ProRenewPageSuccess else Event.ProDiscountPopupSuccess
            getTrackParamMap(
                true,
                "sku_id" to skuId,
                "sku_price" to skuPrice
            ).let { paramsMap ->
                tracker.track(
                    eventName, paramsMap, if (isRenewalPage()) {
                        // Renewal页面只发送到adjust和volcEngine
                        setOf(TrackerDestination.Adjust, TrackerDestination.VolcEngine)
                    } else {
                        // 其他页面发送到adjust
                        setOf(TrackerDestination.Adjust)
                    }
                )
            }
        }
    }

    /**
     * 支付失败时调用
     */
    fun trackFailure(skuId: String, skuPrice: String, failReason: String) {
        viewModelScope.launch {
            val eventName =
                if (isRenewalPage()) Event.ProRenewPageFailed else Event.ProDiscountPopupFail
            // needProState is false here, so failure events carry no pro_state.
            getTrackParamMap(
                false,
                "sku_id" to skuId,
                "sku_price" to skuPrice,
                "failed_id" to failReason
            ).let { paramsMap ->
                tracker.track(eventName, paramsMap, setOf(TrackerDestination.Adjust))
            }
        }
    }

    /**
     * 组装埋点参数
     */
    internal suspend fun getTrackParamMap(
        needProState: Boolean = true,
        vararg otherParams: Pair<String, Any>
    ): Map<String, Any> {
        // The caller's pairs are copied in first, so pro_state and the page-specific keys added
        // below overwrite any caller value with the same key.
        val paramsMap = mutableMapOf(*otherParams)
        if (needProState) {
            // Suspends on userGateway, which is why every tracking method launches a coroutine
            // before building its map.
            val isVip = userGateway.isVip()
            paramsMap["pro_state"] = if (isVip) 1 else 0   // 是否是Pro，0-否，1-是
        }

        // On Renewal, experiment parameters for the first loaded good are added, and mapNotNull
        // drops keys whose value is null. For example, when renewalExperiment is still null, only
        // the entries that renewalExperimentTrackParams yields with non-null values are added.
        if (isRenewalPage()) {
            // Renewal页面附加续费实验相关参数
            paramsMap.putAll(
                renewalExperimentTrackParams(
                    _discountGood.value.firstOrNull(),
                    renewalExperiment
                ).mapNotNull { (key, value) -> value?.let { key to it } }
            )
        } else {
            // Other pages send fromProDiscountId, which stays an empty string unless the UI sets
            // it.
            paramsMap["from_pro_discount_id"] = fromProDiscountId
        }
        return paramsMap
    }
}
