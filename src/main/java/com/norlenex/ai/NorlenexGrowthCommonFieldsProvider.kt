/*
 * Builds the common fields attached to growth tracking events, reading each value fresh on every
 * call from the user gateway, app config, device and locale helpers, session and attribution
 * providers, and the system connectivity service. getCommonFields assembles the record and gets
 * the network type from resolveNetworkType, which calls resolveCellularNetworkType only for
 * cellular links. The user, tracker and network lookups are guarded, so a failure there yields 0,
 * an empty string or "unknown" instead of failing the whole record.
 */
package com.norlenex.ai

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.DeviceInfoHelper
import com.norlenex.ai.common.getDeviceId
import com.norlenex.ai.common.getLocalIpAddress
import com.norlenex.ai.growth.track.GrowthCommonFields
import com.norlenex.ai.growth.track.GrowthCommonFieldsProvider
import com.norlenex.ai.track.AdvertisingAttributionProvider
import com.norlenex.ai.track.AppTrackingSessionProvider
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.user.export.UserGateway
import java.util.Locale

class NorlenexGrowthCommonFieldsProvider(
    private val context: Context,
    private val appConfigModel: AppConfigModel,
    private val userGateway: UserGateway,
    private val tracker: Tracker,
    private val appTrackingSessionProvider: AppTrackingSessionProvider,
    private val advertisingAttributionProvider: AdvertisingAttributionProvider
) : GrowthCommonFieldsProvider {
    override suspend fun getCommonFields(): GrowthCommonFields {
        val displayMetrics = context.resources.displayMetrics
        // Attribution is fetched once, so channel, campaign, adGroup and creative all come from
        // the same result.
        val attribution = advertisingAttributionProvider.getAttribution()
        // Coin balance falls back to 0, and user and Adjust ids fall back to an empty string when
        // the call throws or returns null. osVersion uses the SDK level when the release string is
        // blank, e.g. "Android 34". screenResolution is width by height in pixels, e.g.
        // "1080x2400". Language and country both come from the default locale.
        return GrowthCommonFields(
            coinBalance = runCatching { userGateway.coin }.getOrDefault(0L),
            appVersion = appConfigModel.appVersionName,
            osVersion = "Android ${Build.VERSION.RELEASE.ifBlank { Build.VERSION.SDK_INT.toString() }}",
            deviceModel = DeviceInfoHelper.getDeviceModel(),
            screenResolution = "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}",
            language = Locale.getDefault().language,
            deviceId = getDeviceId(context),
            sessionId = appTrackingSessionProvider.sessionId,
            networkType = resolveNetworkType(),
            userId = runCatching { userGateway.getUserId().orEmpty() }.getOrDefault(""),
            adjustId = runCatching { tracker.getAdjustId().orEmpty() }.getOrDefault(""),
            channel = attribution.channel,
            campaign = attribution.campaign,
            adGroup = attribution.adGroup,
            creative = attribution.creative,
            country = Locale.getDefault().country,
            ip = getLocalIpAddress().orEmpty()
        )
    }

    /**
     * Wi-Fi is tested before cellular, so a network carrying both transports counts as "wifi". No
     * active network gives "none"; a missing service or capabilities, or any exception, gives
     * "unknown".
     */
    private fun resolveNetworkType(): String = runCatching {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return@runCatching "unknown"
        val network = connectivityManager.activeNetwork ?: return@runCatching "none"
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return@runCatching "unknown"
        when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> resolveCellularNetworkType()
            // Wired connections are reported the same as Wi-Fi.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "wifi"
            else -> "unknown"
        }
    }.getOrDefault("unknown")

    /**
     * Reading dataNetworkType needs READ_PHONE_STATE, so a missing grant returns "unknown" before
     * the telephony service is touched.
     */
    private fun resolveCellularNetworkType(): String = runCatching {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return@runCatching "unknown"
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return@runCatching "unknown"
        // IWLAN is grouped with LTE as "4g", and any type not listed here yields "unknown".
        when (telephonyManager.dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_NR -> "5g"
            TelephonyManager.NETWORK_TYPE_LTE,
            TelephonyManager.NETWORK_TYPE_IWLAN -> "4g"
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS -> "2g"
            else -> "unknown"
        }
    }.getOrDefault("unknown")
}
