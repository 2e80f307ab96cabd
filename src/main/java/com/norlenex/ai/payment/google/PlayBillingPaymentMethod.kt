/*
 * Adapts Google Play Billing to the app's PaymentMethod interface. Connection state and debug text
 * are read from the purchase data source, purchase launches and their result events come from the
 * purchase manager, and catalog and purchase-history queries go through the query data source. The
 * catalog methods take request lists, fetch the matching ProductDetails, and turn each request
 * into a product object that carries prices and a discount percentage. Requests with no usable
 * details are dropped. Credits come back sorted by price, while subscription plans are priced per
 * week against the weekly plan to derive their discount.
 */
package com.norlenex.ai.payment.google

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.payment.export.GoogleOneTimePurchaseRequest
import com.norlenex.ai.payment.export.GoogleSubscriptionRequest
import com.norlenex.ai.payment.export.OneTimeProductObject
import com.norlenex.ai.payment.export.PaymentMethod
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.PurchaseStatus
import com.norlenex.ai.payment.export.PurchaseUpdateObject
import com.norlenex.ai.payment.export.RemotePurchaseRecord
import com.norlenex.ai.payment.export.SubscriptionProductObject
import com.norlenex.ai.payment.google.merchandise.GooglePlayOneTimeProductObject
import com.norlenex.ai.payment.google.merchandise.GooglePlayOneTimeSubscriptionProductObject
import com.norlenex.ai.payment.google.merchandise.GooglePlaySubscriptionProductObject
import com.norlenex.ai.payment.google.purchase.PurchaseManager
import com.norlenex.ai.payment.google.purchase.PurchaseRemoteDataSource
import com.norlenex.ai.payment.google.query.QueryRemoteDataSource

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class PlayBillingPaymentMethod(
    private val purchaseRemoteDataSource: PurchaseRemoteDataSource,
    private val queryRemoteDataSource: QueryRemoteDataSource,
    private val purchaseManager: PurchaseManager,
) : PaymentMethod {

    private var _trackSource = ""
    override val providerReady: StateFlow<Boolean>
        get() = purchaseRemoteDataSource.providerReady
    override val debugMessage: StateFlow<String?>
        get() = purchaseRemoteDataSource.debugMessage
    override val purchaseResultFlow: SharedFlow<PurchaseStatus<PurchaseUpdateObject>>
        get() = purchaseManager.purchaseResultFlow

    /**
     * Keeps the track source locally and also hands it to the purchase manager, so purchase events
     * raised there can carry it.
     */
    override fun bindToActivity(trackSource: String) {
        _trackSource = trackSource
        purchaseManager.updateTrackSource(trackSource)
    }

    override fun retry() {
        // Re-runs the connection to Google Play; progress is observed through providerReady and
        // debugMessage rather than a return value.
        purchaseRemoteDataSource.connectToGoogle()
    }

    override fun isNotCurrentChannelProvider(membershipProvider: String?): Boolean {
        // Only the exact string "google" counts as this channel, so a null or differently cased
        // provider returns true.
        return membershipProvider != "google"
    }

    override fun resetPurchaseEvent() {
        purchaseManager.resetPurchaseEvent()
    }

    override suspend fun purchase(purchaseObject: PurchaseObject, activity: Activity, nonceId: String) {
        purchaseManager.purchase(purchaseObject, activity, nonceId)
    }

    override suspend fun getCreditsList(paymentList: List<GoogleOneTimePurchaseRequest>): List<OneTimeProductObject> {
        // Pairing each id with its original id before toSet collapses duplicate requests, so each
        // distinct pair is queried only once.
        val productIdList = paymentList.map {
            it.productId to it.originalProductId
        }.toSet()

        val productIds = productIdList.map { it.first }.toSet()

        // Requests without an original id add nothing here, and when every request lacks one the
        // second query is skipped entirely.
        val originalProductIds = productIdList.mapNotNull { it.second }.toSet()
        // An empty id set skips the Play query. Otherwise productDetailsList may be null, which is
        // why the lookup below uses a safe call.
        val productDetailsList =
            if (productIds.isEmpty()) emptyList() else queryRemoteDataSource.getCreditsDetails(productIds).productDetailsList
        // The elvis applies to the query branch, so originalProductDetails is never null even when
        // Play returns no list.
        val originalProductDetails =
            if (originalProductIds.isEmpty()) emptyList() else queryRemoteDataSource.getCreditsDetails(originalProductIds).productDetailsList
                ?: emptyList()

        AppLogger.d("PlayBillingPaymentMethod") { "getCreditsListFlow: productDetailsList: $productDetailsList" }
        AppLogger.d("PlayBillingPaymentMethod") { "getCreditsListFlow: originalProductDetails: $originalProductDetails" }

        // A request is dropped when Play has no details for its productId or the product has no
        // one-time offer; a missing original product only leaves originalDetails null.
        val list = paymentList.toList().mapNotNull { paymentItem ->
            val productDetails = productDetailsList?.firstOrNull { it.productId == paymentItem.productId }
            if (productDetails == null) {
                null
            } else {
                val originProductDetails =
                    originalProductDetails.firstOrNull { it.productId == paymentItem.originalProductId }
                val offerDetails = productDetails.oneTimePurchaseOfferDetails
                if (offerDetails != null) {
                    GooglePlayOneTimeProductObject(
                        productDetails = productDetails,
                        oneTimePurchaseOfferDetails = offerDetails,
                        originalDetails = originProductDetails?.oneTimePurchaseOfferDetails,
                        paymentItem = paymentItem,
                    )
                } else {
                    null
                }
            }
        }.sortedBy { it.oneTimePurchaseOfferDetails.priceAmountMicros }
        AppLogger.d("PlayBillingPaymentMethod") { "getCreditsListFlow: list: $list" }
        return list
    }

    override suspend fun getSubscriptionList(paymentList: List<GoogleSubscriptionRequest>): List<SubscriptionProductObject> {
        // Product ids and base plan ids share one set, with empty strings removed. It is queried
        // both as subscriptions and as one-time products because lifetime requests use basePlanId
        // as the id of a reference one-time product.
        val usagePlanItem =
            paymentList.flatMap { listOfNotNull(it.productId, it.basePlanId) }.filter { it.isNotEmpty() }.toSet()
        val subscriptionList =
            if (usagePlanItem.isEmpty()) emptyList() else queryRemoteDataSource.getMembershipDetails(usagePlanItem).productDetailsList
        val oneTimeList =
            if (usagePlanItem.isEmpty()) emptyList() else queryRemoteDataSource.getCreditsDetails(usagePlanItem).productDetailsList
        AppLogger.d("PlayBillingPaymentMethod") { "getSubscriptionListFlow: subscriptionList: $subscriptionList" }
        AppLogger.d("PlayBillingPaymentMethod") { "getSubscriptionListFlow: oneTimeList: $oneTimeList" }
        // Only the first request with a Week interval serves as the reference; with none, the
        // reference price below is null and every discount becomes 0.
        val weeklyPlan = paymentList.firstOrNull { it.interval == IntervalType.Week }
        // Reference price: the weekly product's chosen offers, narrowed to the weekly base plan
        // with a phase of the same interval, then the cheapest phase's price in micros.
        val weeklyPlanOriginPrice: Long? = subscriptionList
            ?.firstOrNull { it.productId == weeklyPlan?.productId }
            ?.let {
                subscriptionOfferDetails(it, weeklyPlan?.offerId)
            }
            ?.firstOrNull {
                it.basePlanId == weeklyPlan?.basePlanId && it.pricingPhases.pricingPhaseList.any { phase ->
                    phase.interval == weeklyPlan?.interval
                }
            }?.pricingPhases?.pricingPhaseList?.minByOrNull { it.priceAmountMicros }?.priceAmountMicros
        // Lifetime requests become one-time items and all others subscription items; unmatched
        // requests are dropped and the request order is kept.
        val list = paymentList.toList().mapNotNull {
            if (it.interval != IntervalType.Lifetime) {
                toSubscribeItem(subscriptionList, it, weeklyPlanOriginPrice)
            } else {
                toOneTimeItem(oneTimeList, it)
            }
        }
        AppLogger.d("PlayBillingPaymentMethod") { "getSubscriptionListFlow: list: $list" }
        return list
    }

    private fun toSubscribeItem(
        productDetailsList: List<ProductDetails>?,
        paymentItem: GoogleSubscriptionRequest,
        weeklyOriginPrice: Long?,
    ): GooglePlaySubscriptionProductObject? {
        // The same offer selection and phase matching as the weekly reference, applied to this
        // request's base plan and interval.
        val productDetails = productDetailsList?.firstOrNull { it.productId == paymentItem.productId }
        val originOfferDetail = subscriptionOfferDetails(productDetails, paymentItem.offerId)
        val originOfferBasePlanDetail = originOfferDetail?.firstOrNull {
            it.basePlanId == paymentItem.basePlanId && it.pricingPhases.pricingPhaseList.any { phase ->
                phase.interval == paymentItem.interval
            }
        }
        val originOfferPricing =
            originOfferBasePlanDetail?.pricingPhases?.pricingPhaseList?.minByOrNull { phase -> phase.priceAmountMicros }

        //原价产品规格信息
        val offerDetail = subscriptionOfferDetails(productDetails, null)
        //没有可选配，原价和这个相似
        val originOfferPricingAlter =
            if (offerDetail != null && paymentItem.offerId.isNullOrEmpty().not()) offerDetail.firstOrNull {
                // Computed only when the request names an offer. It takes the cheapest phase of
                // the base offers for the same plan and interval, and is null otherwise.
                it.basePlanId == paymentItem.basePlanId && it.pricingPhases.pricingPhaseList.any { phase ->
                    phase.interval == paymentItem.interval
                }
            }?.pricingPhases?.pricingPhaseList?.minByOrNull { phase -> phase.priceAmountMicros } else null

        // Because originOfferPricing is derived from originOfferBasePlanDetail, it being non-null
        // guarantees the non-null assertion below holds.
        return if (productDetails != null && originOfferPricing != null) {
            // Approximate days per billing interval, used to scale the price to a 7-day
            // equivalent.
            val dayCount: Int = when (paymentItem.interval) {
                IntervalType.Week -> 7

                IntervalType.Month -> 30

                IntervalType.Season -> 90

                IntervalType.HalfYear -> 180

                IntervalType.Year, IntervalType.Lifetime, IntervalType.WhiteList -> 365
            }
            // Integer division happens first. For example, 99990000 micros a year gives 99990000 /
            // 365 = 273945, times 7 = 1917615 per week.
            val weekly = originOfferPricing.priceAmountMicros / dayCount * 7
            // Savings against the weekly reference, truncated to a whole percent and never
            // negative. With a reference of 4990000, (4990000 - 1917615) / 4990000 × 100 = 61.57
            // becomes 61; the weekly plan itself gives 0.
            val discount = weeklyOriginPrice?.let {
                ((weeklyOriginPrice - weekly).toDouble() / weeklyOriginPrice).times(100).coerceAtLeast(0.0)
            }
                ?.toInt() ?: 0
            GooglePlaySubscriptionProductObject(
                productDetails,
                paymentItem.interval,
                originOfferBasePlanDetail!!,
                originOfferPricing,
                originOfferPricingAlter,
                paymentItem,
                discount
            )
        } else null
    }

    private fun toOneTimeItem(
        productDetailsList: List<ProductDetails>?,
        paymentItem: GoogleSubscriptionRequest,
    ): GooglePlayOneTimeSubscriptionProductObject? {
        // The purchased product is looked up by productId, and the product named by basePlanId is
        // used only as the reference price for the discount.
        val productDetails = productDetailsList?.firstOrNull { it.productId == paymentItem.productId }
        val originProductDetails = productDetailsList?.firstOrNull { it.productId == paymentItem.basePlanId }
        val originOfferDetail = productDetails?.oneTimePurchaseOfferDetails
        val originOfferPricing = originProductDetails?.oneTimePurchaseOfferDetails
        // For example, a reference of 19990000 and a price of 9990000 gives 10000000 / 19990000 ×
        // 100 = 50.02, stored as 50. It falls back to 0 when either price is missing.
        val discount = if (originOfferPricing != null && originOfferDetail != null) {
            ((originOfferPricing.priceAmountMicros - originOfferDetail.priceAmountMicros).toDouble() / originOfferPricing.priceAmountMicros).times(
                100
            ).coerceAtLeast(0.0).toInt()
        } else 0
        // The item needs its own product and one-time offer; a missing reference product only
        // leaves baseProductOfferDetails null.
        return if (productDetails != null && originOfferDetail != null) {
            GooglePlayOneTimeSubscriptionProductObject(
                productDetails = productDetails,
                interval = IntervalType.Lifetime,
                oneTimePurchaseOfferDetails = originOfferDetail,
                baseProductOfferDetails = originOfferPricing,
                paymentItem = paymentItem,
                discountPercentage = discount,
            )
        } else null
    }

    /**
     * Each purchase is mapped with just its first product id, or an empty string if it has none.
     * Any exception yields an empty list, so a failure looks the same as having no subscriptions.
     */
    override suspend fun getSubscriptionPurchaseRecords(): List<RemotePurchaseRecord> {
        return try {
            // 获取所有订阅的已买产品
            val records = queryRemoteDataSource.getPurchases(BillingClient.ProductType.SUBS)
            AppLogger.d("PlayBillingPaymentMethod") { "getSubscriptionPurchaseRecords: found ${records.size} subscription purchases" }
            records.map { purchase ->
                val productId = purchase.products.firstOrNull() ?: ""
                RemotePurchaseRecord(
                    platformProductId = productId,
                    purchaseToken = purchase.purchaseToken,
                    orderId = purchase.orderId,
                    packageName = purchase.packageName,
                    purchaseTime = purchase.purchaseTime,
                    purchaseState = purchase.purchaseState,
                    isSubscription = true
                )
            }
        } catch (e: Exception) {
            AppLogger.e(e) { "Failed to get subscription purchase records" }
            emptyList()
        }
    }

    /**
     * Same mapping as the subscription records but for in-app products, flagged as not a
     * subscription. It also returns an empty list on any exception.
     */
    override suspend fun getOneTimePurchaseRecords(): List<RemotePurchaseRecord> {
        return try {
            // 获取所有一次性购买的已买产品
            val records = queryRemoteDataSource.getPurchases(BillingClient.ProductType.INAPP)
            AppLogger.d("PlayBillingPaymentMethod") { "getOneTimePurchaseRecords: found ${records.size} one-time purchases" }
            records.map { purchase ->
                val productId = purchase.products.firstOrNull() ?: ""
                RemotePurchaseRecord(
                    platformProductId = productId,
                    purchaseToken = purchase.purchaseToken,
                    orderId = purchase.orderId,
                    packageName = purchase.packageName,
                    purchaseTime = purchase.purchaseTime,
                    purchaseState = purchase.purchaseState,
                    isSubscription = false
                )
            }
        } catch (e: Exception) {
            AppLogger.e(e) { "Failed to get one-time purchase records" }
            emptyList()
        }
    }

    /**
     * Returns the billing country code, or null when no billing config is available or the call
     * throws.
     */
    override suspend fun getPayRegion(): String? {
        return try {
            val billingConfig = purchaseRemoteDataSource.getBillingConfig()
            val countryCode = billingConfig?.countryCode
            AppLogger.d("PlayBillingPaymentMethod") { "getPayRegion: countryCode=$countryCode" }
            countryCode
        }catch (e: Exception) {
            AppLogger.e(e) { "Failed to get pay region" }
            null
        }
    }

    // Offers matching offerId win when there are any; otherwise the base offers without an offer id.
    private fun subscriptionOfferDetails(
        productDetails: ProductDetails?, offerId: String?,
    ): List<ProductDetails.SubscriptionOfferDetails>? {
        // This is null when productDetails or its offer list is null, and empty when every offer
        // has an offer id.
        val baseOffers = productDetails?.subscriptionOfferDetails?.filter { it.offerId.isNullOrEmpty() }
        if (!offerId.isNullOrEmpty()) {
            val matchedOffers = productDetails?.subscriptionOfferDetails?.filter { it.offerId == offerId }
            if (!matchedOffers.isNullOrEmpty()) {
                return matchedOffers
            }
        }
        return baseOffers
    }

    override fun isOfficialChannel(): Boolean {
        return true
    }
}
