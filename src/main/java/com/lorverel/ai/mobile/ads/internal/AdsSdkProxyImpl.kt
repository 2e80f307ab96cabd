/*
 * Initializes the mobile ads SDK at most once per instance and exposes whether it is ready as a
 * StateFlow. initSDK first checks the initialized flag, a sticky config-rejection flag and the
 * consent gate. It then takes a mutex so that concurrent callers cannot start initialization
 * twice. The app id is validated before any SDK call, and a failed check marks the config as
 * rejected for the rest of the instance's life. Initialization runs on the IO dispatcher, and the
 * flow turns true only inside the SDK's completion callback. awaitInitialized triggers initSDK and
 * then suspends on that flow until a timeout.
 */
package com.lorverel.ai.mobile.ads.internal

import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsConsentGate
import com.lorverel.ai.ads.AdsIdPolicy
import com.lorverel.ai.ads.AdsIdValidationResult
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.logger.AppLogger
import kotlin.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class AdsSdkProxyImpl(
    private val context: Context,
    private val adsConfig: AdsConfig,
) : AdsSdkProxy {
    /**
     * Set to true only from the initialization completion callback; nothing in this class sets it
     * back to false.
     */
    private val _sdkInitializedFlow = MutableStateFlow(false)
    override val sdkInitializedFlow: StateFlow<Boolean> = _sdkInitializedFlow.asStateFlow()
    override val sdkInitialized: Boolean
        get() = _sdkInitializedFlow.value

    private val initMutex = Mutex()
    /**
     * Read and written only under initMutex; set before the SDK call so that a caller who takes
     * the lock afterward skips the call.
     */
    private var initRequested = false

    /**
     * Volatile because it is read outside the mutex in the fast-path checks of initSDK and
     * awaitInitialized.
     */
    @Volatile
    private var configRejected = false

    override suspend fun initSDK() {
        if (sdkInitialized) {
            return
        }
        if (configRejected) return
        if (!AdsConsentGate.canRequestAds) return

        initMutex.withLock {
            // Re-check under the lock; another caller may already have started initialization.
            if (sdkInitialized || configRejected || initRequested) {
                return@withLock
            }
            // The trimmed id is both validated and passed to the SDK, so whitespace around the
            // configured value cannot make the two differ.
            val appId = adsConfig.appId.trim()
            when (val validation = AdsIdPolicy.validateAdMobAppId(appId, adsConfig.useTestAds)) {
                AdsIdValidationResult.Valid -> Unit
                is AdsIdValidationResult.Invalid -> {
                    AppLogger.e("AdMobGateway") { validation.message }
                    configRejected = true
                    return@withLock
                }
            }
            initRequested = true

            // initialize runs off the caller's thread, and withLock keeps the mutex held until
            // this block returns.
            withContext(Dispatchers.IO) {
                runCatching {
                    MobileAds.initialize(
                        context,
                        InitializationConfig.Builder(appId).build(),
                    ) { _ ->
                        if (adsConfig.registerTestDevice) {
                            // A failed registration is logged but does not stop the initialized
                            // flag from being set below.
                            runCatching { registerThisDeviceAsTestDevice() }
                                .onFailure { throwable ->
                                    AppLogger.e(
                                        "AdMobGateway",
                                        throwable,
                                    ) { "Failed to register this device as an AdMob test device." }
                                }
                        }
                        _sdkInitializedFlow.value = true
                    }
                }.onFailure { throwable ->
                    AppLogger.e(
                        "AdMobGateway",
                        throwable,
                    ) { "MobileAds.initialize crashed; ads disabled for this process." }
                }
            }
        }
    }

    override suspend fun awaitInitialized(timeout: Duration): Boolean {
        if (!AdsConsentGate.canRequestAds) {
            AppLogger.d("AdMobGateway") { "awaitInitialized: blocked by consent gate (canRequestAds=false)" }
            return false
        }
        if (sdkInitialized) {
            return true
        }
        if (configRejected) {
            AppLogger.e("AdMobGateway") { "awaitInitialized: configRejected (appId invalid)" }
            return false
        }
        // initSDK may set configRejected during validation, so the flag is read again right after
        // it returns.
        initSDK()
        if (configRejected) {
            AppLogger.e("AdMobGateway") { "awaitInitialized: configRejected after initSDK" }
            return false
        }
        // first { it } resumes at once if the flow is already true. withTimeoutOrNull returns null
        // on timeout, and null compares unequal to true. Example: with a 10-second timeout and no
        // completion callback, this yields false.
        val ready = withTimeoutOrNull(timeout) { sdkInitializedFlow.first { it } } == true
        if (!ready) {
            AppLogger.e(
                "AdMobGateway",
            ) {
                "awaitInitialized: timeout=$timeout sdkInitialized=$sdkInitialized initRequested=$initRequested"
            }
        }
        return ready
    }

    private fun registerThisDeviceAsTestDevice() {
        // Without a readable device id, the SDK request configuration is left untouched.
        val hashedDeviceId = AdsTestDeviceIds.hashedDeviceId(context) ?: return
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setTestDeviceIds(listOf(hashedDeviceId))
                .build(),
        )
        AppLogger.i(
            "AdMobGateway",
        ) { "Registered this device as an AdMob test device: $hashedDeviceId" }
    }
}
