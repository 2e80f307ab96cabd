package com.norlenex.ai.payment.google.purchase

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.norlenex.ai.payment.export.PurchaseObject
import com.norlenex.ai.payment.export.PurchaseStatus
import com.norlenex.ai.payment.export.PurchaseUpdateObject
import com.norlenex.ai.payment.export.ReplacementMode
import com.norlenex.ai.payment.google.purchase.data.model.GooglePurchaseObject
import com.norlenex.ai.payment.google.purchase.data.model.GoogleSubscriptionPurchaseObject
import com.norlenex.ai.payment.google.updater.model.GooglePlayPurchaseUpdateObject
import com.norlenex.ai.payment.google.verify.VerifyRemoteDataSource

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class PurchaseManager(
    private val verifyRemoteDataSource: VerifyRemoteDataSource,
    private val purchaseRemoteDataSource: PurchaseRemoteDataSource,
) {

    /**
     * There is no replay and only one slot of spare buffer, and every emit uses the non-suspending
     * `tryEmit` with its result ignored. So an event is lost when nothing is collecting, or when a
     * collector has not yet taken the previous buffered event.
     */
    private val _purchaseResultFlow = MutableSharedFlow<PurchaseStatus<PurchaseUpdateObject>>(
        extraBufferCapacity = 1
    )
    val purchaseResultFlow: SharedFlow<PurchaseStatus<PurchaseUpdateObject>> = _purchaseResultFlow.asSharedFlow()

    private var trackSource: String = ""

    fun updateTrackSource(trackSource: String) {
        this.trackSource = trackSource
    }

    /**
     * Emits Idle so collectors can leave a finished Success or Error state before the next
     * purchase.
     */
    fun resetPurchaseEvent() {
        _purchaseResultFlow.tryEmit(PurchaseStatus.Idle)
    }

    suspend fun purchase(
        purchaseObject: PurchaseObject,
        activity: Activity,
        nonceId: String
    ) {
        // Any other `PurchaseObject` type is ignored without emitting anything, not even Loading.
        if (purchaseObject !is GooglePurchaseObject) return
        _purchaseResultFlow.tryEmit(PurchaseStatus.Loading(nonceId))
        val productDetails = purchaseObject.productDetails
        val offerToken = purchaseObject.offerToken
        // Only subscription purchases carry an old token, and a non-null token makes
        // `proceedPurchase` request a subscription replacement.
        val oldOfferedToken = if (purchaseObject is GoogleSubscriptionPurchaseObject) {
            purchaseObject.oldOfferedToken
        } else {
            null
        }
        val tierDiff = if (purchaseObject is GoogleSubscriptionPurchaseObject) {
            purchaseObject.tierDiff
        } else {
            0
        }
        val userId = purchaseObject.userId
        val orderNo = purchaseObject.orderNo
        val replacementMode = purchaseObject.replacementMode

        val (billingResult, purchases) = proceedPurchase(
            productDetails = productDetails,
            selectedOfferToken = offerToken,
            oldOfferedToken = oldOfferedToken,
            replacementMode = replacementMode,
            tierDiff = tierDiff,
            userId = userId,
            orderNo = orderNo,
            activity = activity
        )
        // Any non-OK billing code ends the attempt with NotLoading rather than Error, so no
        // verification runs.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            _purchaseResultFlow.tryEmit(PurchaseStatus.NotLoading(nonceId))
            return
        }
        coroutineScope {
            var orderId: String? = null
            // Only purchases carrying an obfuscated profile id (the order number) are verified
            val verifyResult = purchases?.mapNotNull { purchase ->
                purchase.accountIdentifiers?.obfuscatedProfileId?.let { obfuscatedProfileId ->
                    async {
                        // Keeps the profile id of whichever verification coroutine runs first, and
                        // that id becomes the order id reported on Success.
                        if (orderId == null) {
                            orderId = obfuscatedProfileId
                        }
                        verifyRemoteDataSource.verifyPurchases(
                            purchase,
                            obfuscatedProfileId,
                            purchaseObject
                        )
                    }
                }
            }?.awaitAll()
            // One successful verification is enough for Success. A null or empty purchase list, or
            // a list where no purchase has a profile id, leaves nothing verified and falls through
            // to the Error branch.
            if (verifyResult?.any { it.isSuccess } == true) {
                // The token always comes from the first purchase in the list, even if a different
                // purchase was the one that verified.
                val purchaseToken = purchases?.firstOrNull()?.purchaseToken ?: ""
                _purchaseResultFlow.tryEmit(
                    PurchaseStatus.Success(
                        GooglePlayPurchaseUpdateObject(
                            productDetails.productId,
                            purchaseToken,
                            orderId
                        ),
                        nonceId
                    )
                )
            } else {
                // The first failure's exception is used, or a generic one when no verification
                // ran, and it is wrapped again before being emitted.
                val error = verifyResult?.firstOrNull { it.isFailure }?.exceptionOrNull()
                    ?: Exception("Unknown error")
                _purchaseResultFlow.tryEmit(PurchaseStatus.Error(Exception(error), nonceId))
            }
        }
    }

    private suspend fun proceedPurchase(
        productDetails: ProductDetails,
        selectedOfferToken: String?,
        oldOfferedToken: String? = null,
        replacementMode: ReplacementMode?,
        tierDiff: Int = 0,
        userId: String,
        orderNo: String,
        activity: Activity,
    ) = run {
        // The offer token is set only when one was selected. Without one, the product details are
        // sent alone.
        val builder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        selectedOfferToken?.let {
            builder.setOfferToken(it)
        }
        val productDetailsParams = listOf(builder.build())
        val paramsBuilder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParams)
            .setObfuscatedAccountId(userId)
            .setObfuscatedProfileId(orderNo)
        oldOfferedToken?.let {
            // With no replacement mode given, a subscription change defaults to DEFERRED.
            val googleReplacementMode = replacementMode?.toGoogleDefine()
                ?: BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
            paramsBuilder.setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(it)
                    .setSubscriptionReplacementMode(googleReplacementMode).build()
            )
        }
        val billingFlowParams = paramsBuilder.build()
        // The result is whatever the data source returns, and `purchase` destructures it into a
        // billing result and a nullable purchase list.
        purchaseRemoteDataSource.launchBillingFlow(activity, billingFlowParams)
    }

    /**
     * Maps each app-level replacement mode to the Play Billing constant of the same name. The
     * `when` is exhaustive, so adding a new enum value fails to compile until it is mapped here.
     */
    private fun ReplacementMode.toGoogleDefine() = when (this) {
        ReplacementMode.CHARGE_FULL_PRICE -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE
        ReplacementMode.CHARGE_PRORATED_PRICE -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_PRORATED_PRICE
        ReplacementMode.DEFERRED -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.DEFERRED
        ReplacementMode.UNKNOWN_REPLACEMENT_MODE -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.UNKNOWN_REPLACEMENT_MODE
        ReplacementMode.WITH_TIME_PRORATION -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITH_TIME_PRORATION
        ReplacementMode.WITHOUT_PRORATION -> BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.WITHOUT_PRORATION
    }

}
