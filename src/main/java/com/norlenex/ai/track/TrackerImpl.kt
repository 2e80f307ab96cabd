/*
 * Sends analytics events to Adjust, Firebase Analytics and VolcEngine's AppLog, and attaches a
 * shared map of global parameters to each event. initTracker is meant to run first: it starts the
 * Adjust SDK and seeds the map with os, user_id, device_id and app_version. userLogin overwrites
 * user_id, merges the non-null header fields from TrackerGlobalParams and records their keys, so
 * userLogout can remove them and reset user_id to an empty string. Every read and write of the map
 * goes through parametersLock, and the senders iterate over a copy taken by snapshotParameters.
 * Each AppLog call runs only while VolcEngineAvailability.initialized is true, and its failures
 * are logged rather than thrown.
 */
package com.norlenex.ai.track

import android.content.Context

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.AdjustEvent
import com.adjust.sdk.LogLevel
import com.bytedance.applog.AppLog
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.crashlytics.setCustomKeys
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.getDeviceId
import com.norlenex.ai.common.utils.CountryDetector
import com.norlenex.ai.common.utils.filterNonNullValues
import com.norlenex.ai.export.TrackerGlobalParams
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.track.export.Event

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

import org.json.JSONObject

internal class TrackerImpl(
    private val appConfig: AppConfigModel,
    private val context: Context,
) : Tracker {

    /**
     * Created on first use, so the debug and internal-build flags from the constructor's config
     * are attached as custom keys before the first Crashlytics call.
     */
    private val crashlytics: FirebaseCrashlytics by lazy {
        Firebase.crashlytics.apply {
            // custom keys
            setCustomKeys {
                key("is_debug", appConfig.debug)
                key("is_internal", appConfig.isInternalBuild)
            }
        }
    }
    private val firebaseAnalytics: FirebaseAnalytics by lazy { Firebase.analytics }

    /**
     * Guards both parameters and removeParamKeysWhenLogout, which login, logout and the event
     * senders may touch from different threads.
     */
    private val parametersLock = Any()

    // 当前用户的 全局参数
    private var parameters = mutableMapOf<String, Any>()

    // 登录时添加的全局参数 key
    // 用于在 logout 时 从 全局参数中剔除
    private var removeParamKeysWhenLogout = mutableSetOf<String>()

    /**
     * A null userId or deviceId is stored as an empty string, because merge skips nulls and the
     * map holds only non-null values. app_version comes from the argument, not from the
     * constructor's config.
     */
    override fun initTracker(
        context: Context,
        appConfigModel: AppConfigModel,
        userId: String?
    ) {
        initAdjust()
        val deviceId = getDeviceId(context)
        synchronized(parametersLock) {
            parameters.merge(
                mutableMapOf(
                    "os" to "Android",
                    "user_id" to (userId ?: ""),
                    "device_id" to (deviceId ?: ""),
                    "app_version" to appConfigModel.appVersionName,
                )
            )
        }
    }

    @Suppress("DEPRECATION")
    override fun userLogin(userId: String, globalParams: TrackerGlobalParams) {
        // 1. Crashlytics
        crashlytics.setUserId(userId)

        // 2. 字节统计
        if (VolcEngineAvailability.initialized && userId.isNotEmpty() && userId != "0") {
            runCatching { AppLog.setUserUniqueID(userId) }
                .onFailure { error ->
                    AppLogger.e(TAG, error) { "Failed to set VolcEngine user id." }
                }
        }

        // localCountry is replaced by the detected country before conversion. Null fields are then
        // dropped, so they neither enter the global map nor become keys to remove at logout.
        val headerParams = globalParams.copy(
            localCountry = CountryDetector.getLikelyCountryCode(context)
        ).toMap().filterNonNullValues()
        val headerEntries = headerParams.toList()

        // 3. 更新全局参数
        synchronized(parametersLock) {
            // user_id and the header entries overwrite existing values with the same key. Keys set
            // only by initTracker, such as os, stay in the map.
            parameters.merge(
                mutableMapOf<String, Any?>("user_id" to userId)
                    .apply {
                        putAll(headerEntries)
                    }
            )

            // 登出时，需要删除掉刚添加的这些参数
            removeParamKeysWhenLogout = headerEntries.map { it.first }.toMutableSet()
        }

        // A HashMap copy of the header params is handed to AppLog.setHeaderInfo below.
        val firebaseHeaderParams = HashMap<String, Any>(headerParams.size).apply {
            putAll(headerParams)
        }

        // 4. 字节统计 header 头部信息
        if (VolcEngineAvailability.initialized) {
            runCatching { AppLog.setHeaderInfo(firebaseHeaderParams) }
                .onFailure { error ->
                    AppLogger.e(TAG, error) { "Failed to set VolcEngine header info." }
                }
        }
    }

    @Suppress("DEPRECATION")
    override fun userLogout() {
        // An empty string clears the Crashlytics user id.
        crashlytics.setUserId("")

        if (VolcEngineAvailability.initialized) {
            runCatching { AppLog.setUserUniqueID(null) }
                .onFailure { error ->
                    AppLogger.e(TAG, error) { "Failed to clear VolcEngine user id." }
                }
        }

        // remove the parameters added at login
        var removeKeys: MutableSet<String>
        // user_id is set to "" rather than removed, so events sent after logout still carry the
        // key. The keys recorded at login are removed from the map here.
        synchronized(parametersLock) {
            // 只保留 APP默认
            parameters.merge(mutableMapOf<String, Any>("user_id" to ""))

            removeKeys = removeParamKeysWhenLogout
            for (removeKey in removeKeys) {
                parameters.remove(removeKey)
            }
        }
        // AppLog header removals run outside the lock, using the key set captured inside it.
        removeKeys.forEach { key ->
            if (VolcEngineAvailability.initialized) {
                runCatching { AppLog.removeHeaderInfo(key) }
                    .onFailure { error ->
                        AppLogger.e(TAG, error) { "Failed to remove VolcEngine header info." }
                    }
            }
        }
    }

    /**
     * Each destination is handled on its own. Adjust is skipped when the event has no adjustToken,
     * and VolcEngine checks its own availability. An empty set sends nothing.
     */
    override fun track(
        event: Event,
        params: Map<String, Any?>,
        destinations: Set<TrackerDestination>
    ) {
        destinations.forEach { destination ->
            when (destination) {
                TrackerDestination.Adjust -> {
                    if (event.adjustToken != null) {
                        trackAdjustEventWithGlobals(event, params)
                    }
                }

                TrackerDestination.Firebase -> {
                    trackFirebaseEvent(event, params)
                }

                TrackerDestination.VolcEngine -> {
                    trackVolcEngineEvent(event, params)
                }
            }
        }
    }

    /**
     * Sends only the given callback params, with no global parameters added.
     */
    override fun trackAdjustEvent(token: String, callbackParams: Map<String, String>) {
        val adjustEvent = AdjustEvent(token)
        callbackParams.forEach { (key, value) ->
            adjustEvent.addCallbackParameter(key, value)
        }
        Adjust.trackEvent(adjustEvent)
        AppLogger.i(TAG) {
            "Track dedicated Adjust event token=$token\nCallback params: $callbackParams"
        }
    }

    /**
     * Network, ad unit and placement are set only when they are non-null.
     */
    override fun trackAdjustAdRevenue(request: AdjustAdRevenueRequest) {
        val adRevenue = AdjustAdRevenue(request.source).apply {
            setRevenue(request.revenue, request.currency)
            request.network?.let(::setAdRevenueNetwork)
            request.adUnit?.let(::setAdRevenueUnit)
            request.placement?.let(::setAdRevenuePlacement)
            request.callbackParams.forEach { (key, value) ->
                addCallbackParameter(key, value)
            }
        }
        Adjust.trackAdRevenue(adRevenue)
        AppLogger.i(TAG) {
            "Track Adjust ad revenue source=${request.source}, revenue=${request.revenue}, " +
                "currency=${request.currency}, network=${request.network}, adUnit=${request.adUnit}, " +
                "placement=${request.placement}, callbackParams=${request.callbackParams}"
        }
    }

    /**
     * Suspends until Adjust's callback delivers the adid, which may be null.
     */
    override suspend fun getAdjustId(): String? {
        return suspendCancellableCoroutine { continuation ->
            Adjust.getAdid { adid ->
                continuation.resume(adid)
            }
        }
    }

    /**
     * Debug configs use the sandbox environment, and internal builds log verbosely.
     */
    private fun initAdjust() {
        val adjustEnv = if (appConfig.debug) {
            AdjustConfig.ENVIRONMENT_SANDBOX
        } else {
            AdjustConfig.ENVIRONMENT_PRODUCTION
        }

        val config = AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", adjustEnv).apply {
            setLogLevel(if (appConfig.isInternalBuild) LogLevel.VERBOSE else LogLevel.WARN)
            // Attribution updates are stored in MemoryCache, where other code can read them.
            setOnAttributionChangedListener { attribution ->
                saveAndNotifyAdjustAttribution(
                    network = attribution.network,
                    fbInstallReferrer = attribution.fbInstallReferrer,
                )
            }
            // The deferred link is handed to MemoryCache.pendingChatDeepLink, and a null uri is
            // passed on as null.
            setOnDeferredDeeplinkResponseListener { uri ->
                MemoryCache.pendingChatDeepLink.receive(uri?.toString())
                // False: do not open the link here, we just need to get it.
                false
            }
        }
        Adjust.initSdk(config)
    }

    private fun saveAndNotifyAdjustAttribution(
        network: String?,
        fbInstallReferrer: String?,
    ) {
        AppLogger.i(TAG) {
            "Adjust attribution changed: network=$network, fbInstallReferrer=$fbInstallReferrer"
        }
        MemoryCache.adjustAttributionNetwork = network
        MemoryCache.adjustAttributionFbInstallReferrer = fbInstallReferrer
    }

    /**
     * Event params are added first and the globals after them, all converted with toString. Null
     * event values are dropped.
     */
    private fun trackAdjustEventWithGlobals(
        event: Event,
        params: Map<String, Any?>,
    ) {
        val adjustToken = event.adjustToken ?: return
        val adjustEvent = AdjustEvent(adjustToken)

        val globalParams = snapshotParameters()

        params.filterNonNullValues().forEach { (key, value) ->
            adjustEvent.addCallbackParameter(key, value.toString())
        }
        globalParams.forEach { (key, value) ->
            adjustEvent.addCallbackParameter(key, value.toString())
        }

        Adjust.trackEvent(adjustEvent)
        AppLogger.i(TAG) {
            "Track Adjust $adjustToken, Name:${event.eventName} \nParams: $params\nGlobal Params: $globalParams"
        }
    }

    /**
     * Globals are added after the event params, so a global with the same key replaces that event
     * param in the bundle. For example, an event user_id is overwritten by the global user_id.
     */
    private fun trackFirebaseEvent(event: Event, params: Map<String, Any?>) {
        val globalParams = snapshotParameters()
        firebaseAnalytics.logEvent(
            event.eventName,
            ParametersBuilder().apply {
                params.filterNonNullValues().forEach { (key, value) ->
                    param(key, value.toString())
                }
                globalParams.forEach { (key, value) ->
                    param(key, value.toString())
                }
            }.bundle
        )
        AppLogger.i(TAG) {
            "Track Firebase, Name: ${event.eventName}\nParams: $params\nGlobal Params: $globalParams"
        }
    }

    /**
     * Returns at once while VolcEngine is unavailable, before taking a snapshot.
     */
    private fun trackVolcEngineEvent(event: Event, params: Map<String, Any?>) {
        if (!VolcEngineAvailability.initialized) return

        val globalParams = snapshotParameters()
        // JSONObject.put also overwrites, so globals win over event params with the same key. If
        // building the object throws, the event is sent with null params.
        val volcEngineParams = runCatching {
            JSONObject().apply {
                params.filterNonNullValues().forEach { (key, value) ->
                    put(key, value.toString())
                }
                globalParams.forEach { (key, value) ->
                    put(key, value.toString())
                }
            }
        }.getOrNull()

        // auxEventName, when present, replaces eventName for VolcEngine only.
        val eventName = event.auxEventName ?: event.eventName
        runCatching { AppLog.onEventV3(eventName, volcEngineParams) }
            .onFailure { error ->
                AppLogger.e(TAG, error) { "Failed to track VolcEngine event: $eventName" }
            }
        AppLogger.i(TAG) {
            "Track VolcEngine, Name: $eventName\nParams: $params\nGlobal Params: $globalParams"
        }
    }

    /**
     * Returns a copy, so callers can iterate without holding the lock while other threads change
     * the map.
     */
    private fun snapshotParameters(): Map<String, Any> {
        return synchronized(parametersLock) { parameters.toMap() }
    }

    companion object {
        private const val TAG = "Tracker"
    }
}
