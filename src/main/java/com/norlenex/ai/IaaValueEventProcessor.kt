/*
 * Turns ad events into tracking actions for one identity, keyed by a hash of user and device id.
 * process drops events without a complete identity snapshot and repeats within a session. It maps
 * Revenue to one ad-revenue action and RewardEarned to one event. For a new install's impressions
 * it loads the identity's counters from the state store, bumps them, works out threshold signals
 * not yet fired, saves the result, and emits a plain impression plus those signals.
 */
package com.norlenex.ai

import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.toAdPlacement
import java.security.MessageDigest

class IaaValueEventProcessor(
    private val stateStore: IaaValueEventStateStore,
    private val installState: IaaValueInstallState,
) {
    /**
     * Dedup keys seen by this instance only; they are never removed, and nothing here persists
     * them.
     */
    private val processedFacts = linkedSetOf<String>()

    fun process(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        eventAtMs: Long,
        params: IaaAdEventParams,
        placement: String = scene.toAdPlacement().wireName,
    ): List<IaaValueAction> {
        val snapshot = params.identitySnapshot?.takeIf { it.isComplete() } ?: return emptyList()
        val identityKey = hashIdentity(snapshot)
        // The same event for the same identity and session is only handled once
        val factKey = sessionId?.let { "$identityKey\u0000$it\u0000${event.name}" }
        // A null sessionId skips dedup entirely. The key is recorded before the revenue checks, so
        // a Revenue event dropped for bad input still blocks a retry in the same session.
        if (factKey != null && !processedFacts.add(factKey)) return emptyList()

        val adParams = mapOf(
            "user_id" to (snapshot.userId ?: ""),
            "device_id" to (snapshot.deviceId ?: ""),
            "ad_format" to params.adFormat.wireName,
            "ad_placement" to placement,
        )

        if (event == IaaAdEvent.Revenue) {
            // Negative, NaN or infinite revenue yields no action.
            val revenueUsd = params.adRevenueUsd?.takeIf { it.isFinite() && it >= 0.0 } ?: return emptyList()
            // A missing or unmapped mediation platform also drops the revenue.
            val source = toAdjustAdRevenueSource(params.mediationPlatform) ?: return emptyList()
            // A missing or blank code falls back to the default and is flagged in the callback
            // params.
            val usedDefaultCurrency = params.currencyCode.isNullOrBlank()
            val currency = params.currencyCode?.takeIf { it.isNotBlank() } ?: DEFAULT_REVENUE_CURRENCY
            return listOf(
                IaaValueAction.TrackAdRevenue(
                    source = source,
                    revenue = revenueUsd,
                    currency = currency,
                    network = params.adNetwork,
                    adUnit = params.adUnitId,
                    placement = placement,
                    callbackParams = buildMap {
                        put("user_id", snapshot.userId ?: "")
                        put("device_id", snapshot.deviceId ?: "")
                        if (usedDefaultCurrency) put("currency_fallback", "true")
                    },
                )
            )
        }

        if (event == IaaAdEvent.RewardEarned) {
            return listOf(IaaValueAction.TrackEvent(IaaValueSignal.AdRewardEarned, adParams))
        }

        // Events other than Revenue, RewardEarned and Impression produce nothing.
        if (event != IaaAdEvent.Impression) return emptyList()

        val plainImpression = IaaValueAction.TrackEvent(IaaValueSignal.AdImpression, adParams)
        // Installs not marked new send only the plain impression and leave stored counters
        // untouched.
        if (!installState.isNewInstall) return listOf(plainImpression)

        val current = stateStore.load(identityKey)
        val updated = current.copy(
            totalImpressions = current.totalImpressions + 1,
            rewardedImpressions = current.rewardedImpressions + if (params.adFormat == IaaAdFormat.Rewarded) 1 else 0,
            interstitialImpressions = current.interstitialImpressions + if (params.adFormat == IaaAdFormat.Interstitial) 1 else 0,
            d0Impressions = current.d0Impressions + if (isInD0(eventAtMs)) 1 else 0,
        )

        // Thresholds match exact counts, so each fires on the impression that reaches it; for
        // example stored totals 4, rewarded 4 and d0 2 plus a rewarded first-day impression give
        // RewardedAdImpression5, D0AdImpression3 and AdImpression5.
        val candidateSignals = buildSet {
            if (updated.totalImpressions == 1) add(IaaValueSignal.AdImpression1)
            if (params.adFormat == IaaAdFormat.Rewarded) {
                signalAtRewardedThreshold(updated.rewardedImpressions)?.let { add(it) }
            }
            if (params.adFormat == IaaAdFormat.Interstitial && updated.interstitialImpressions == 1) {
                add(IaaValueSignal.InterstitialAdImpression1)
            }
            if (isInD0(eventAtMs)) {
                signalAtD0Threshold(updated.d0Impressions)?.let { add(it) }
            }
            signalAtTotalThreshold(updated.totalImpressions)?.let { add(it) }
        }
        // The set difference means a signal stored as triggered is never emitted again for this
        // identity.
        val newSignals = candidateSignals - current.triggeredSignals

        // Saved on every new-install impression, even with no new signals, so counters keep
        // advancing.
        stateStore.save(
            identityKey,
            updated.copy(triggeredSignals = current.triggeredSignals + newSignals),
        )

        return buildList {
            add(plainImpression)
            newSignals.forEach { add(IaaValueAction.TrackEvent(it, adParams)) }
        }
    }

    private fun isInD0(atMs: Long): Boolean {
        val age = atMs - installState.installAtMs
        // True for 0 <= age < 86,400,000 ms; events stamped before the install time or a full day
        // later fall outside.
        return age in 0 until D0_WINDOW_MS
    }

    private fun signalAtRewardedThreshold(count: Int): IaaValueSignal? = when (count) {
        1 -> IaaValueSignal.RewardedAdImpression1
        5 -> IaaValueSignal.RewardedAdImpression5
        10 -> IaaValueSignal.RewardedAdImpression10
        else -> null
    }

    private fun signalAtD0Threshold(count: Int): IaaValueSignal? = when (count) {
        3 -> IaaValueSignal.D0AdImpression3
        5 -> IaaValueSignal.D0AdImpression5
        10 -> IaaValueSignal.D0AdImpression10
        else -> null
    }

    private fun signalAtTotalThreshold(count: Int): IaaValueSignal? = when (count) {
        3 -> IaaValueSignal.AdImpression3
        5 -> IaaValueSignal.AdImpression5
        10 -> IaaValueSignal.AdImpression10
        20 -> IaaValueSignal.AdImpression20
        else -> null
    }

    private fun hashIdentity(identity: IaaAdIdentitySnapshot): String {
        // The NUL separator keeps pairs like ("ab","c") and ("a","bc") distinct; the output is 64
        // lowercase hex characters.
        val input = "${identity.userId}\u0000${identity.deviceId}"
        return MessageDigest.getInstance("SHA-256")
            .digest(input.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * Case-insensitive, so "admob", "AppLovin" and "applovin_max" all map.
     */
    private fun toAdjustAdRevenueSource(platform: String?): String? = when (platform?.uppercase()) {
        "ADMOB" -> "admob_sdk"
        "APPLOVIN", "APPLOVIN_MAX" -> "applovin_max_sdk"
        else -> null
    }

    private companion object {
        const val D0_WINDOW_MS = 24 * 60 * 60 * 1_000L
        const val DEFAULT_REVENUE_CURRENCY = "SGD"
    }
}
