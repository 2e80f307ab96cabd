/*
 * Wraps an ads gateway so rewarded calls use one fixed slot key and ignore the caller's slotKey.
 * Prepare and show run ensurePresent, record the ad unit id, call the gateway and then run
 * ensureUsable. The recorded ids feed hasSdkClose and the reset path that takes no unit id.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.data.AdsServerSideVerificationModel
import com.lorverel.ai.ads.data.AdsStatus
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

// Rewarded calls are routed through this slot's own key; everything else is delegated unchanged.
internal class ChatLimitRewardedSlot(
    private val gateway: AdsActivityGateway,
    private val key: String,
    private val ensureUsable: suspend () -> Unit,
    private val ensurePresent: suspend () -> Unit
) : AdsActivityGateway by gateway {
    /**
     * Thread-safe set of the unit ids seen by prepare or show; only a reset with no unit id
     * empties it.
     */
    private val touchedUnits = ConcurrentHashMap.newKeySet<String>()

    override suspend fun prepareSingleRewardedAdRequest(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?
    ) {
        ensurePresent()
        // A null unit id throws before the gateway is called, and the id stays recorded even if
        // the gateway call fails.
        touchedUnits += requireNotNull(adUnitId)
        gateway.prepareSingleRewardedAdRequest(verificationModel, adUnitId, key)
        // Runs only after the gateway call returns normally.
        ensureUsable()
    }

    override suspend fun showSingleRewardedAd(
        verificationModel: AdsServerSideVerificationModel,
        adUnitId: String?,
        slotKey: String?
    ) {
        ensurePresent()
        touchedUnits += requireNotNull(adUnitId)
        gateway.showSingleRewardedAd(verificationModel, adUnitId, key)
        ensureUsable()
    }

    override fun getRewardedAdStatusFlow(adUnitId: String?, slotKey: String?): StateFlow<AdsStatus> =
        gateway.getRewardedAdStatusFlow(adUnitId, key)

    override fun getRewardedAdPaidEvents(adUnitId: String?, slotKey: String?): Flow<AdsStatus.Paid> =
        gateway.getRewardedAdPaidEvents(adUnitId, key)

    override fun getRewardedAdNetwork(adUnitId: String?, slotKey: String?): String? =
        gateway.getRewardedAdNetwork(adUnitId, key)

    /**
     * True only for a unit seen by prepare or show whose current status is Success or an Error
     * with code -10004.
     */
    fun hasSdkClose(adUnitId: String?): Boolean =
        adUnitId != null && adUnitId in touchedUnits &&
            when (val status = gateway.getRewardedAdStatusFlow(adUnitId, key).value) {
                AdsStatus.Success -> true
                is AdsStatus.Error -> status.code == -10004
                else -> false
            }

    override fun resetRewardedAdStatus(adUnitId: String?, slotKey: String?) {
        // A single-unit reset leaves the unit recorded, so hasSdkClose can still check it.
        if (adUnitId != null) {
            gateway.resetRewardedAdStatus(adUnitId, key)
            return
        }
        // No unit given: reset every unit this slot has used.
        touchedUnits.forEach { gateway.resetRewardedAdStatus(it, key) }
        touchedUnits.clear()
    }
}
