/*
 * Test-only stand-in for the Google Play store behind Play Billing (no store stands behind a
 * Robolectric run). With @Config(shadows = [PaidPlayStore::class]) the app's own
 * BillingClient.Builder builds a client of this store, with the app's own purchases listener: it
 * knows the stand-in server's goods as Play products, and answers every purchase as paid,
 * writing Play's paid record for the purchase token into the server's state (state.playPurchases),
 * as Google's verification would show it to the server.
 */
package com.norlenex.ai.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingConfigResponseListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingProgramAvailabilityListener
import com.android.billingclient.api.BillingProgramReportingDetailsListener
import com.android.billingclient.api.BillingProgramReportingDetailsParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ExternalOfferAvailabilityListener
import com.android.billingclient.api.ExternalOfferInformationDialogListener
import com.android.billingclient.api.ExternalOfferReportingDetailsListener
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.InAppMessageParams
import com.android.billingclient.api.InAppMessageResponseListener
import com.android.billingclient.api.LaunchExternalLinkParams
import com.android.billingclient.api.LaunchExternalLinkResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import com.norlenex.ai.network.model.goods.GoodsType
import com.norlenex.ai.network.model.goods.NetworkGoodsResponseModel
import com.norlenex.ai.standin.PlayPurchase
import com.norlenex.ai.standin.StandInServer
import com.norlenex.ai.standin.albumGood
import com.norlenex.ai.standin.goods
import com.norlenex.ai.standin.renewalDiscount
import com.norlenex.ai.standin.weeklyDiscount
import com.norlenex.ai.standin.yearlyLimitOffer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/**
 * Robolectric routes this builder's setListener and build calls to the methods below, while the
 * builder's other calls run as the real ones. As a result, the app's own client setup ends with a
 * Client of this store.
 */
@Implements(BillingClient.Builder::class)
class PaidPlayStore {
    /**
     * Robolectric injects the real builder being shadowed. setListener returns it so the app's
     * chained builder calls keep going on that same builder.
     */
    @RealObject
    private lateinit var builder: BillingClient.Builder
    /**
     * Stays null until setListener runs. build needs it, because it is the only way purchase
     * updates reach the app.
     */
    private var listener: PurchasesUpdatedListener? = null

    @Implementation
    fun setListener(listener: PurchasesUpdatedListener): BillingClient.Builder {
        this.listener = listener
        return builder
    }

    @Implementation
    fun build(): BillingClient = Client(checkNotNull(listener))

    /**
     * Static state shared by every Client built in the run. The test must assign server before any
     * purchase is launched.
     */
    companion object {
        /** The server whose goods this store sells and to which it reports paid tokens; the test sets it. */
        @Volatile
        lateinit var server: StandInServer

        /** The purchases made in this store. */
        val purchases = CopyOnWriteArrayList<Purchase>()
    }

    /**
     * Every call is answered on the caller's thread at once, except the purchase update, which is
     * posted to the main looper.
     */
    private class Client(private val listener: PurchasesUpdatedListener) : BillingClient() {
        private val main = Handler(Looper.getMainLooper())

        /**
         * Builds a result that carries only a response code. ok and unsupported are getters, so
         * each use builds a new result.
         */
        private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()
        private val ok get() = result(BillingResponseCode.OK)
        private val unsupported get() = result(BillingResponseCode.FEATURE_NOT_SUPPORTED)

        /**
         * Setup is reported finished before startConnection returns. The app's connected callback
         * therefore runs inside its own startConnection call.
         */
        override fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(ok)
        override fun endConnection() {}
        /**
         * The client is always ready and connected, and isFeatureSupported reports OK for any
         * feature name.
         */
        override fun isReady() = true
        override fun getConnectionState() = ConnectionState.CONNECTED
        override fun isFeatureSupported(feature: String) = ok

        override fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
            // Both casts throw ClassCastException if the params hold anything other than a list of
            // QueryProductDetailsParams.Product.
            val found = (params.zza() as List<*>).map { it as QueryProductDetailsParams.Product }
                .mapNotNull { productDetails(it.zza(), it.zzb()) }
            listener.onProductDetailsResponse(ok, QueryProductDetailsResult.create(found, emptyList()))
        }

        /**
         * launchBillingFlow writes autoRenewing as true only for subscriptions. This filter
         * therefore returns the subscription purchases when params.zza() equals ProductType.SUBS,
         * and the one-time purchases otherwise.
         */
        override fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) =
            listener.onQueryPurchasesResponse(ok, purchases.filter { it.isAutoRenewing == (params.zza() == ProductType.SUBS) })

        /** Opens no payment sheet: the user pays at once, and Play tells the app's listener. */
        override fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
            // Only the first ProductDetailsParams is bought, and any others are ignored. first()
            // throws if the flow names no product.
            val product = (params.zzk().first() as BillingFlowParams.ProductDetailsParams).zza()
            // A fresh random token for each purchase. The orderId reuses it, so two purchases
            // never share an order id.
            val token = "play-" + UUID.randomUUID()
            // The paid record goes into the server's state before the app hears of the purchase.
            // When the app sends this token to the server for confirmation, the record is already
            // there.
            server.state.playPurchases[token] = PlayPurchase(product.productId, paid = true)
            val purchase = Purchase(
                JSONObject()
                    .put("orderId", "GPA.$token")
                    .put("packageName", activity.packageName)
                    .put("productId", product.productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("quantity", 1)
                    .put("autoRenewing", product.productType == ProductType.SUBS)
                    .put("acknowledged", false)
                    .put("obfuscatedAccountId", params.zze())
                    .put("obfuscatedProfileId", params.zzf())
                    .toString(),
                "",
            )
            // Kept in the shared list so that later queryPurchasesAsync calls return it.
            purchases += purchase
            // Posted rather than called, so the listener runs after launchBillingFlow has returned
            // OK, once the main looper is idled.
            main.post { listener.onPurchasesUpdated(ok, listOf(purchase)) }
            return ok
        }

        /**
         * Acknowledge and consume always report OK and change no state. consume echoes the
         * caller's token back.
         */
        override fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) =
            listener.onAcknowledgePurchaseResponse(ok)
        override fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) =
            listener.onConsumeResponse(ok, params.purchaseToken)
        /**
         * The billing config is reported as FEATURE_NOT_SUPPORTED with a null config.
         */
        override fun getBillingConfigAsync(params: GetBillingConfigParams, listener: BillingConfigResponseListener) =
            listener.onBillingConfigResponse(unsupported, null)

        /**
         * These dialog calls return FEATURE_NOT_SUPPORTED without showing anything.
         */
        override fun showAlternativeBillingOnlyInformationDialog(activity: Activity, listener: AlternativeBillingOnlyInformationDialogListener) = unsupported
        override fun showExternalOfferInformationDialog(activity: Activity, listener: ExternalOfferInformationDialogListener) = unsupported
        override fun showInAppMessages(activity: Activity, params: InAppMessageParams, listener: InAppMessageResponseListener) = unsupported
        /**
         * These calls do nothing, and their listeners are not called.
         */
        override fun createAlternativeBillingOnlyReportingDetailsAsync(listener: AlternativeBillingOnlyReportingDetailsListener) {}
        override fun createBillingProgramReportingDetailsAsync(params: BillingProgramReportingDetailsParams, listener: BillingProgramReportingDetailsListener) {}
        override fun createExternalOfferReportingDetailsAsync(listener: ExternalOfferReportingDetailsListener) {}
        override fun isAlternativeBillingOnlyAvailableAsync(listener: AlternativeBillingOnlyAvailabilityListener) {}
        override fun isBillingProgramAvailableAsync(program: Int, listener: BillingProgramAvailabilityListener) {}
        override fun isExternalOfferAvailableAsync(listener: ExternalOfferAvailabilityListener) {}
        override fun launchExternalLink(activity: Activity, params: LaunchExternalLinkParams, listener: LaunchExternalLinkResponseListener) {}
    }
}

/** Play's details of [id] as the server sells it ([type] "subs" or "inapp"); null when Play has no such product. */
private fun productDetails(id: String, type: String): ProductDetails? {
    val sold = (goods + weeklyDiscount + renewalDiscount + yearlyLimitOffer + albumGood)
        .filter { it.productId == id && (it.goodsType == GoodsType.SUBSCRIPTION) == (type == BillingClient.ProductType.SUBS) }
    // The first match supplies the title, name and description. With no match, null is returned,
    // and queryProductDetailsAsync drops the product.
    val good = sold.firstOrNull() ?: return null
    val json = JSONObject()
        .put("productId", id).put("type", type).put("title", good.goodsName).put("name", good.goodsName)
        .put("description", good.description).put("skuDetailsToken", "details-$id")
    // A subscription gets one offer for each matching good. A null basePlanId or offerId leaves
    // the key out, since org.json's put with null removes it. The days map to ISO 8601 periods: 7
    // gives P1W and 30 gives P1M, while any other value, 365 or 0 alike, gives P1Y.
    if (type == BillingClient.ProductType.SUBS) {
        json.put("subscriptionOfferDetails", JSONArray(sold.map { plan ->
            JSONObject().put("basePlanId", plan.googleProduct?.basePlanId).put("offerId", plan.offerId)
                .put("offerIdToken", "offer-${plan.id}").put("offerTags", JSONArray())
                .put("pricingPhases", JSONArray().put(price(plan)
                    .put("billingPeriod", when (plan.days) { 7 -> "P1W"; 30 -> "P1M"; 90 -> "P3M"; 180 -> "P6M"; else -> "P1Y" })
                    .put("recurrenceMode", 1).put("billingCycleCount", 0)))
        }))
    } else {
        // A one-time product gets a single offer, priced from the first matching good.
        json.put("oneTimePurchaseOfferDetails", price(good).put("offerIdToken", "offer-${good.id}"))
    }
    // ProductDetails parses the JSON itself through its String constructor, reached by reflection
    // with access forced. The getters the app reads are therefore filled by the library's own
    // parsing.
    val constructor = ProductDetails::class.java.getDeclaredConstructor(String::class.java)
    constructor.isAccessible = true
    return constructor.newInstance(json.toString())
}

/**
 * nowPrice is read as cents. For example, 499 becomes 4,990,000 micros and the formatted price
 * "$4.99", which is the label the coin test clicks.
 */
private fun price(good: NetworkGoodsResponseModel) = JSONObject()
    .put("priceAmountMicros", good.nowPrice * 10_000).put("priceCurrencyCode", good.currency)
    .put("formattedPrice", "$%.2f".format(good.nowPrice / 100.0))
