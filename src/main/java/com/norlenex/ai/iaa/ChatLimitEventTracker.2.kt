package com.norlenex.ai.iaa

import com.bytedance.applog.AppLog
import com.norlenex.ai.track.VolcEngineAvailability
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import org.json.JSONObject

/**
 * Banner throws IllegalStateException; only the two fullscreen formats have a placement name.
 */
fun chatLimitPlacement(format: IaaAdFormat): String = when (format) {
    IaaAdFormat.Rewarded -> "ad_chat_limit_rewarded"
    IaaAdFormat.Interstitial -> "ad_chat_limit_inter"
    IaaAdFormat.Banner -> error("The CHAT fullscreen host cannot emit Banner SDK events.")
}

/**
 * Missing ids become empty strings, so the map never holds a null value.
 */
internal fun IaaAdIdentitySnapshot.productFields(): Map<String, Any> =
    mapOf(
        "user_id" to userId.orEmpty(),
        "device_id" to deviceId.orEmpty()
    )

fun trackChatProductEvent(event: String, params: Map<String, Any?>) {
    // Events are dropped, not queued, until the engine reports it is initialized.
    if (!VolcEngineAvailability.initialized) return
    AppLog.onEventV3(event, JSONObject().apply {
        params.forEach { (key, value) -> put(key, value) }
    })
}
