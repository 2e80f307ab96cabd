/*
 * Turns ad-lifecycle events into Growth analytics events of type "iaa". track stamps the event
 * time synchronously, then launches a coroutine that resolves subscription status and builds a
 * JSON parameter object whose keys depend on the event kind. It passes that object, with an
 * optional identity override, to GrowthTracker. The public extensions let the subscription and
 * parameter logic be reused elsewhere, and the private helpers normalise reward types, revenue
 * precision, currency and status strings.
 */
package com.norlenex.ai

import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaExitTargetPage
import com.lorverel.ai.middleware.iaa.IaaRewardKind
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSsvStatus
import com.lorverel.ai.middleware.iaa.toAdPlacement
import com.norlenex.ai.growth.track.GrowthIdentityOverride
import com.norlenex.ai.growth.track.GrowthTracker
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * placement, when given, may override ad_placement per event; returning null falls back to the
 * scene's own placement wire name.
 */
internal class GrowthIaaEventTracker(
    private val growthTracker: GrowthTracker,
    private val userGateway: UserGateway,
    private val scope: CoroutineScope,
    private val placement: ((IaaAdEventParams) -> String?)? = null,
) : IaaEventTracker {
    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // Events flagged adjustValueFactOnly are skipped entirely, so they never become Growth
        // events.
        if (params.adjustValueFactOnly) return
        // The time is captured before launching, so ts reflects when the event happened rather
        // than when the coroutine runs.
        val eventTimeMs = Clock.System.now().toEpochMilliseconds()
        scope.launch {
            // The live VIP lookup suspends, which is why status resolution happens inside the
            // coroutine.
            val subscriptionStatus = params.resolveGrowthSubscriptionStatus { userGateway.isVip() }
            // sessionId is sent as ad_request_id and clientTraceId as trace_id.
            growthTracker.track(
                event.eventId,
                "iaa",
                params.toGrowthExtraParams(
                    event,
                    scene,
                    subscriptionStatus,
                    sessionId,
                    clientTraceId,
                    eventTimeMs,
                    placement?.invoke(params) ?: scene.toAdPlacement().wireName,
                ),
                params.toGrowthIdentityOverride(),
            )
        }
    }
}

private const val IAA_EVENT_TYPE = "iaa"
private const val DEFAULT_REVENUE_CURRENCY_CODE = "SGD"

/**
 * Returns null when the params carry no identity snapshot; otherwise it copies the snapshot's user
 * and device IDs.
 */
fun IaaAdEventParams.toGrowthIdentityOverride(): GrowthIdentityOverride? {
    val snapshot = identitySnapshot ?: return null
    return GrowthIdentityOverride(
        userId = snapshot.userId,
        deviceId = snapshot.deviceId
    )
}

/**
 * A snapshot value, when present, wins over the live lookup, so an event keeps the status captured
 * with it. The live lookup runs only without one, and any failure in it yields "unknown".
 */
suspend fun IaaAdEventParams.resolveGrowthSubscriptionStatus(
    liveIsSubscribed: suspend () -> Boolean
): String {
    identitySnapshot?.isSubscribed?.let { snapshotValue ->
        return snapshotValue.toGrowthSubscriptionStatus()
    }
    return runCatching { liveIsSubscribed().toGrowthSubscriptionStatus() }
        .getOrDefault("unknown")
}

fun IaaAdEventParams.toGrowthExtraParams(
    event: IaaAdEvent,
    scene: IaaScene,
    subscriptionStatus: String,
    adRequestId: String?,
    traceId: String?,
    eventTimeMs: Long,
    placement: String = scene.toAdPlacement().wireName
): JsonObject = buildJsonObject {
    // Common keys go on every event, and optional ones are added only when non-null, so absent
    // values are omitted rather than sent as JSON null.
    put("ad_placement", placement)
    put("ad_format", adFormat.wireName)
    put("subscription_status", subscriptionStatus.withInventoryDefault(event))
    put("ts", eventTimeMs)
    adRequestId?.let { put("ad_request_id", it) }
    traceId?.let { put("trace_id", it) }
    refreshIndex?.let { put("refresh_index", it) }
    retryCount?.let { put("retry_count", it) }

    // EntryClicked, RemoveAdShow and RemoveAdClick carry only the common keys.
    when (event) {
        IaaAdEvent.Inventory -> {
            isShow?.let { put("is_show", it) }
            exitTargetPage?.let { put("exit_target_page", it.wireName) }
        }
        IaaAdEvent.Request -> {
            adUnitId?.let { put("ad_unit_id", it) }
            isPreload?.let { put("is_preload", it) }
        }
        IaaAdEvent.Fill -> {
            adUnitId?.let { put("ad_unit_id", it) }
            // Fill reports durationMs under two keys, duration and load_duration_ms, with the same
            // value.
            durationMs?.let { put("duration", it) }
            durationMs?.let { put("load_duration_ms", it) }
            mediationPlatform?.let { put("mediation_platform", it) }
            adNetwork?.let { put("ad_network", it) }
            adapter?.let { put("adapter", it) }
            sourceId?.let { put("source_id", it) }
            respondsId?.let { put("responds_id", it) }
        }
        IaaAdEvent.NoFill -> {
            adUnitId?.let { put("ad_unit_id", it) }
            errorCode?.let { put("error_code", it) }
            errorMessage?.let { put("error_msg", it) }
        }
        IaaAdEvent.CallShow -> {
            adUnitId?.let { put("ad_unit_id", it) }
            durationMs?.let { put("duration", it) }
        }
        IaaAdEvent.Impression -> {
            adUnitId?.let { put("ad_unit_id", it) }
            durationMs?.let { put("duration", it) }
        }
        IaaAdEvent.ImpressionFailed -> {
            adUnitId?.let { put("ad_unit_id", it) }
            errorCode?.let { put("error_code", it) }
            errorMessage?.let { put("error_msg", it) }
        }
        IaaAdEvent.RewardEarned -> {
            adUnitId?.let { put("ad_unit_id", it) }
        }
        IaaAdEvent.Close -> {
            adUnitId?.let { put("ad_unit_id", it) }
            durationMs?.let { put("duration", it) }
            isCompleted?.let { put("is_completed", it) }
            skippedAtConfirm?.let { put("skipped_at_confirm", it) }
        }
        IaaAdEvent.RewardGranted -> {
            // RewardGranted omits ad_unit_id, and the reward kind is mapped to "coin" or
            // "time_reduction".
            rewardType?.let { put("reward_type", it.toGrowthRewardType()) }
            rewardAmount?.let { put("reward_amount", it) }
            ssvStatus?.let { put("ssv_status", it.wireName) }
        }
        IaaAdEvent.Revenue -> {
            adUnitId?.let { put("ad_unit_id", it) }
            // The USD revenue field is only reported when the currency really is USD.
            adRevenueUsd
                ?.takeIf { currencyCode.equals("USD", ignoreCase = true) }
                ?.let { put("ad_revenue_usd", it) }
            // currency_code is always present: the code is trimmed, and a null or blank one
            // becomes SGD; e.g. " usd " gives "usd", null gives "SGD".
            put("currency_code", orDefaultRevenueCurrencyCode(currencyCode))
            precision?.toGrowthRevenuePrecision()?.let { put("precision", it) }
            adNetwork?.let { put("ad_network", it) }
            mediationPlatform?.let { put("mediation_platform", it) }
            adapter?.let { put("adapter", it) }
            sourceId?.let { put("source_id", it) }
            respondsId?.let { put("responds_id", it) }
            exitTargetPage?.let { put("exit_target_page", it.wireName) }
        }
        IaaAdEvent.EntryClicked,
        IaaAdEvent.RemoveAdShow,
        IaaAdEvent.RemoveAdClick -> Unit
    }
}

// Inventory events report an unknown subscription status as "free".
private fun String.withInventoryDefault(event: IaaAdEvent): String {
    // Only the exact string "unknown" is replaced, so other events still send "unknown", e.g. a
    // Revenue event whose live lookup failed.
    return if (event == IaaAdEvent.Inventory && this == "unknown") {
        "free"
    } else {
        this
    }
}

private fun IaaRewardKind.toGrowthRewardType(): String {
    return when (this) {
        IaaRewardKind.Coins -> "coin"
        IaaRewardKind.TimeReduction -> "time_reduction"
    }
}

/**
 * Case and surrounding spaces are ignored. Blank gives null so the precision key is dropped, the
 * four listed labels give PRECISE, and anything else gives ESTIMATED; e.g. " Exact " gives
 * "PRECISE", "estimated" gives "ESTIMATED".
 */
private fun String.toGrowthRevenuePrecision(): String? {
    return when (trim().lowercase()) {
        "" -> null
        "precise",
        "exact",
        "publisher_defined",
        "publisher_provided" -> "PRECISE"
        else -> "ESTIMATED"
    }
}

private fun orDefaultRevenueCurrencyCode(currencyCode: String?): String {
    return currencyCode?.trim()?.takeIf { it.isNotEmpty() } ?: DEFAULT_REVENUE_CURRENCY_CODE
}

/**
 * Yields only "subscribed" or "free", so in resolveGrowthSubscriptionStatus "unknown" comes only
 * from a failed live lookup.
 */
private fun Boolean.toGrowthSubscriptionStatus(): String {
    return if (this) "subscribed" else "free"
}
