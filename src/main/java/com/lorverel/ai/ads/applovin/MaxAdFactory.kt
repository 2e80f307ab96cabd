/*
 * Wires the AppLovin MAX SDK into the app. Banner slot holders get a store that creates one
 * MaxBannerAdManager per slot key and destroys it on release, and a gateway pairs those slots with
 * an activity. Initializing the SDK sets a shared state flow to true once the SDK's completion
 * callback runs, so code watching sdkInitializedFlow waits for it. Other calls go through
 * AppLovinSdk.getInstance and log failures instead of throwing them.
 */
package com.lorverel.ai.ads.applovin

import android.app.Activity
import android.content.Context
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.applovin.internal.MaxActivityGatewayImpl
import com.lorverel.ai.ads.applovin.internal.MaxBannerAdManager
import com.lorverel.ai.ads.applovin.internal.MaxBannerSlotStore
import com.lorverel.ai.logger.AppLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object MaxAdFactory {
    /**
     * Starts false and is only ever set to true by the initialization callback, never reset.
     */
    private val initialized = MutableStateFlow(false)

    internal val sdkInitializedFlow: StateFlow<Boolean> = initialized.asStateFlow()

    fun createBannerAdSlots(context: Context): MaxBannerAdSlots {
        return MaxBannerAdSlots(
            store = MaxBannerSlotStore(
                factory = { slotKey -> MaxBannerAdManager(context, slotKey) },
                destroy = { manager -> manager.destroy() },
            ),
        )
    }

    fun createActivityGateway(
        activity: Activity,
        bannerAdSlots: MaxBannerAdSlots,
    ): AdsActivityGateway {
        return MaxActivityGatewayImpl(activity, bannerAdSlots)
    }

    fun initSdk(
        context: Context,
        appKey: String,
        testDeviceAdvertisingIds: List<String> = emptyList(),
    ) {
        // A blank key skips initialization entirely, leaving the flow false forever.
        if (appKey.isBlank()) return

        runCatching {
            val configuration = AppLovinSdkInitializationConfiguration
                .builder(appKey)
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .apply {
                    // With an empty list the builder's test-device setting is left untouched.
                    if (testDeviceAdvertisingIds.isNotEmpty()) {
                        setTestDeviceAdvertisingIds(testDeviceAdvertisingIds)
                    }
                }
                .build()
            // The callback may run later, so runCatching covers only exceptions thrown while
            // building and starting.
            AppLovinSdk.getInstance(context).initialize(configuration) {
                initialized.value = true
            }
            // Test devices also get verbose SDK logging.
            if (testDeviceAdvertisingIds.isNotEmpty()) {
                AppLovinSdk.getInstance(context).settings.setVerboseLogging(true)
            }
        }.onFailure { throwable ->
            AppLogger.e("Ads", throwable) { "MAX SDK initialization failed." }
        }
    }

    fun setUserIdentifier(context: Context, userId: String?) {
        runCatching {
            // A null user ID is passed on as an empty string.
            AppLovinSdk.getInstance(context).settings.setUserIdentifier(userId.orEmpty())
        }.onFailure { throwable ->
            AppLogger.e("Ads", throwable) { "Failed to set MAX userIdentifier." }
        }
    }

    fun showMediationDebugger(context: Context) {
        runCatching {
            // Any exception here is logged under the Ads tag rather than propagated.
            AppLovinSdk.getInstance(context).showMediationDebugger()
        }.onFailure { throwable ->
            AppLogger.e("Ads", throwable) { "Failed to show MAX mediation debugger." }
        }
    }
}
