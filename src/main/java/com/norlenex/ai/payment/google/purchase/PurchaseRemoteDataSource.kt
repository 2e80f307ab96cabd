/*
 * Wraps the Google Play BillingClient in suspending calls and state flows. Construction starts the
 * connection. The setup callback updates providerReady and debugMessage and completes a one-shot
 * gate, which queryProductDetails, queryPurchases and getBillingConfig await before calling the
 * client. launchBillingFlow stores a deferred that the client's purchase listener completes, so
 * the caller suspends until the purchase update arrives. Only one pending purchase request is
 * tracked at a time.
 */
package com.norlenex.ai.payment.google.purchase

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfig
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.payment.google.purchase.data.model.GooglePurchaseResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class PurchaseRemoteDataSource(application: Application) {
    /**
     * Set by launchBillingFlow and completed by the purchase listener; each new launchBillingFlow
     * call replaces the previous reference.
     */
    private var pendingPurchaseDeferred: CompletableDeferred<GooglePurchaseResult>? = null

    /**
     * Starts false and becomes true only when setup reports OK; a failed setup or a service
     * disconnect sets it back to false.
     */
    private val _isReady = MutableStateFlow(false)
    val providerReady = _isReady.asStateFlow()

    /**
     * Holds the debug message from a failed setup and is cleared to null when setup succeeds.
     */
    private val _debugMessage = MutableStateFlow<String?>(null)
    val debugMessage = _debugMessage.asStateFlow()

    // Completed once the first billing setup attempt finishes, whatever its outcome.
    private val isSDKInitialized = CompletableDeferred<Unit>()

    private val billingClient: BillingClient = BillingClient.newBuilder(application.applicationContext)
        .setListener { billingResult, purchases ->
            val result = GooglePurchaseResult(
                billingResult = billingResult,
                purchases = purchases
            )
            // Hand the purchase update to the waiting launchBillingFlow call, if any.
            val deferred = pendingPurchaseDeferred
            // An update that arrives when there is no deferred, or when it has already completed,
            // goes to the log branch instead of being attached to an old request.
            if (deferred != null && !deferred.isCompleted) {
                deferred.complete(result)
            } else {
                AppLogger.w(
                    TAG
                ) { "Received purchase callback but no pending request: responseCode=${billingResult.responseCode}" }
            }
        }
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .build()

    init {
        AppLogger.i(TAG) { "init PurchaseRemoteDataSource" }
        // Connecting during construction means setup is already under way by the time any query
        // method awaits isSDKInitialized.
        connectToGoogle()
    }

    suspend fun launchBillingFlow(
        activity: Activity,
        billingFlowParams: BillingFlowParams
    ): GooglePurchaseResult {
        val deferred = CompletableDeferred<GooglePurchaseResult>()
        // The deferred is stored before the flow is launched, so a listener callback that fires
        // quickly still finds it.
        pendingPurchaseDeferred = deferred

        val immediateResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        // A non-OK code here means the flow did not start, so no listener callback is awaited and
        // the immediate result is returned instead.
        if (immediateResult.responseCode != BillingClient.BillingResponseCode.OK) {
            AppLogger.w(TAG) {
                "launchBillingFlow failed immediately: ${immediateResult.responseCode}"
            }
            return GooglePurchaseResult(
                billingResult = immediateResult,
                purchases = null
            )
        }
        // Suspends until the purchase listener completes this deferred, with whatever response
        // code the listener reports.
        return deferred.await()
    }

    /**
     * Each later call reports its result through the flows. isSDKInitialized stays completed after
     * the first attempt, because completing a CompletableDeferred a second time has no effect.
     */
    fun connectToGoogle() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    AppLogger.i(TAG) { "onBillingSetupFinished: OK" }
                    _isReady.value = true
                    _debugMessage.value = null
                } else {
                    _isReady.value = false
                    AppLogger.i(TAG) { "onBillingSetupFinished: $billingResult" }
                    _debugMessage.value = billingResult.debugMessage
                }
                // Completed on both success and failure, so awaiting callers resume even when
                // setup fails rather than waiting forever.
                isSDKInitialized.complete(Unit)
            }

            override fun onBillingServiceDisconnected() {
                _isReady.value = false
            }
        })
    }

    suspend fun queryProductDetails(membershipQuery: QueryProductDetailsParams): ProductDetailsResult =
        withContext(Dispatchers.IO) {
            // Waits only for the first setup attempt to finish; providerReady is not checked.
            isSDKInitialized.await()
            billingClient.queryProductDetails(membershipQuery)
        }

    suspend fun queryPurchases(params: QueryPurchasesParams): List<Purchase> =
        withContext(Dispatchers.IO) {
            isSDKInitialized.await()
            val result = billingClient.queryPurchasesAsync(params)
            AppLogger.d(TAG) {
                "queryPurchases: responseCode=${result.billingResult.responseCode}, purchasesList size=${result.purchasesList.size}"
            }
            // Any non-OK code yields an empty list, the same value as having no purchases; the
            // failure is only logged.
            when (result.billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK ->
                    result.purchasesList

                else -> {
                    AppLogger.w(TAG) { "queryPurchases failed: ${result.billingResult}" }
                    emptyList()
                }
            }
        }

    suspend fun getBillingConfig(): BillingConfig? =
        withContext(Dispatchers.IO) {
            isSDKInitialized.await()
            // Bridges the callback API into the coroutine: the callback completes this deferred
            // and the coroutine awaits it.
            val result = CompletableDeferred<BillingConfig?>()
            val billingConfigParams = GetBillingConfigParams.newBuilder().build()
            billingClient.getBillingConfigAsync(billingConfigParams) { billingResult, billingConfig ->
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        AppLogger.d(TAG) { "getBillingConfig success: countryCode=${billingConfig?.countryCode}" }
                        result.complete(billingConfig)
                    }

                    else -> {
                        AppLogger.w(TAG) { "getBillingConfig failed: ${billingResult.debugMessage}" }
                        // Every non-OK response becomes null; on OK, the value is whatever config
                        // the callback passed, which may also be null.
                        result.complete(null)
                    }
                }
            }
            return@withContext result.await()
        }

    companion object {
        private const val TAG = "PurchaseRemoteDataSource"
    }
}
