/*
 * Mirrors growth events to VolcEngine's AppLog under the same event id, once VolcEngine is
 * initialized and only for events that pass the filters below. The flattened params and a retry
 * flag are copied into a JSONObject. A failed send is logged rather than thrown.
 */
package com.norlenex.ai

import com.bytedance.applog.AppLog
import com.norlenex.ai.growth.track.GrowthEvent
import com.norlenex.ai.growth.track.GrowthEventListener
import com.norlenex.ai.growth.track.toFlatParams
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.track.VolcEngineAvailability
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import org.json.JSONObject

class VolcEngineGrowthEventListener : GrowthEventListener {
    override fun onEventTracked(event: GrowthEvent, isRetry: Boolean) {
        if (!VolcEngineAvailability.initialized) {
            return
        }

        val params = event.toFlatParams()
        val adPlacement = params["ad_placement"]
        // A missing ad_placement is null, which is not in the set, so the event goes on.
        if (adPlacement in CHAT_AD_PLACEMENTS) {
            return
        }
        // Of the IaaAdEvent ids, only Revenue gets through, because the set is all entries minus
        // Revenue's.
        if (event.eventId in NON_REVENUE_AD_EVENT_IDS || event.eventId == SCREENSHOT_EVENT_ID) {
            return
        }

        val mergedParams = buildMap {
            putAll(params)
            // This is put after putAll, so the flag, "true" or "false", replaces any param of the
            // same name.
            put(IS_GROWTH_RETRY_KEY, isRetry.toString())
        }
        // If building the JSON fails, eventParams is null and the event is still sent without
        // params.
        val eventParams = runCatching {
            JSONObject().apply {
                mergedParams.forEach { (key, value) -> put(key, value) }
            }
        }.getOrNull()

        runCatching {
            AppLog.onEventV3(event.eventId, eventParams)
        }.onFailure { throwable ->
            AppLogger.e(LOG_TAG, throwable) { "Failed to mirror Growth event to VolcEngine: ${event.eventId}" }
        }
        AppLogger.i(LOG_TAG) { "Track VolcEngine (Growth mirror), Name: ${event.eventId}\nParams: $mergedParams" }
    }

    private companion object {
        const val LOG_TAG = "Tracker"
        const val IS_GROWTH_RETRY_KEY = "is_growth_retry"
        const val SCREENSHOT_EVENT_ID = "screenshot_detected"

        val CHAT_AD_PLACEMENTS = setOf(
            "ad_chat_limit_rewarded",
            "ad_chat_limit_inter"
        )

        val NON_REVENUE_AD_EVENT_IDS: Set<String> =
            IaaAdEvent.entries.map { it.eventId }.toSet() - IaaAdEvent.Revenue.eventId
    }
}
