/*
 * Wraps the AppLovin SDK singleton for app-wide setup and hands out per-activity gateways. initSdk
 * has to run before any gateway loads ads. The other calls look up the SDK by context each time,
 * and every call catches its own exceptions, so ad setup problems never reach callers.
 */
package com.norlenex.ai.ads.applovin

import android.app.Activity
import android.content.Context
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.norlenex.ai.ads.applovin.internal.MaxActivityGatewayImpl
import com.norlenex.ai.mobile.ads.export.AdsActivityGateway
import com.norlenex.ai.mobile.logger.AppLogger

object MaxAdFactory {
    fun initSdk(
        context: Context,
        appKey: String,
        testDeviceAdvertisingIds: List<String> = emptyList()
    ) {
        // A blank key skips initialization entirely and logs nothing.
        if (appKey.isBlank()) return
        runCatching {
            val configurationBuilder = AppLovinSdkInitializationConfiguration.builder(appKey)
                .setMediationProvider("max")
            if (testDeviceAdvertisingIds.isNotEmpty()) {
                configurationBuilder.setTestDeviceAdvertisingIds(testDeviceAdvertisingIds)
            }
            val configuration = configurationBuilder.build()
            // Initialization finishes asynchronously, and the empty callback means callers get no
            // signal when it completes.
            AppLovinSdk.getInstance(context).initialize(configuration) {
                // MAX core SDK initialized.
            }
            // Verbose logging is tied to test mode: any test device ID turns it on.
            if (testDeviceAdvertisingIds.isNotEmpty()) {
                AppLovinSdk.getInstance(context).settings.isVerboseLogging = true
            }
        }
    }

    fun setUserIdentifier(context: Context, userId: String?) {
        runCatching {
            // A null userId is sent as an empty string.
            AppLovinSdk.getInstance(context).settings.setUserIdentifier(userId.orEmpty())
        }.onFailure { error ->
            AppLogger.e("Ads", error) { "Failed to set MAX userIdentifier." }
        }
    }

    fun showMediationDebugger(context: Context) {
        runCatching {
            AppLovinSdk.getInstance(context).showMediationDebugger()
        }.onFailure { error ->
            AppLogger.e("Ads", error) { "Failed to show MAX mediation debugger." }
        }
    }

    fun createActivityGateway(activity: Activity): AdsActivityGateway =
        MaxActivityGatewayImpl(activity)
}
