/*
 * Fans chat-limit ad events out to several sinks. track attaches the identity snapshot, then
 * forwards to growth, adjust and the optional debug tracker, each inside its own runCatching so
 * one failing sink does not stop the others. For Revenue, Impression and Close events, it also
 * flattens the growth extra params into plain values and passes them, with the user and device
 * ids, to mirror, which by default sends them through AppLog. trackUi sends the popup show and
 * close events to productGrowth in a coroutine and sends other UI events to mirror.
 */
package com.norlenex.ai.iaa

import com.norlenex.ai.growth.track.GrowthIdentityOverride
import com.norlenex.ai.growth.track.GrowthTracker
import com.norlenex.ai.mobile.json.toJsonObject
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.toGrowthExtraParams
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import com.bytedance.applog.AppLog
import com.norlenex.ai.track.VolcEngineAvailability
import com.lorverel.ai.middleware.iaa.IaaAdFormat
import org.json.JSONObject

internal class ChatLimitEventTracker(
    private val identity: IaaAdIdentitySnapshot,
    private val growth: IaaEventTracker,
    private val adjust: (
        IaaAdEvent,
        IaaScene,
        String?,
        IaaAdEventParams,
        String,
    ) -> Unit,
    private val productGrowth: GrowthTracker,
    private val scope: CoroutineScope,
    /** 产品事件镜像（默认 [trackChatProductEvent]） */
    private val mirror: (String, Map<String, Any?>) -> Unit = ::trackChatProductEvent,
    /** 可选调试轨 */
    private val debug: IaaEventTracker? = null,
) : IaaEventTracker {

    override fun track(
        event: IaaAdEvent,
        scene: IaaScene,
        sessionId: String?,
        clientTraceId: String?,
        params: IaaAdEventParams,
    ) {
        // Every sink gets this copy carrying identity, not the caller's params.
        val enriched = params.copy(identitySnapshot = identity)
        // This runs outside any runCatching, so a Banner format throws from track before any sink
        // is called.
        val placement = chatLimitPlacement(enriched.adFormat)

        runCatching {
            growth.track(event, scene, sessionId, clientTraceId, enriched)
        }

        runCatching {
            adjust(event, scene, sessionId, enriched, placement)
        }

        runCatching {
            debug?.track(event, scene, sessionId, clientTraceId, enriched)
        }

        // Only the three SDK fact events are mirrored, and not when the params mark an
        // adjust-value-only fact.
        if (!params.adjustValueFactOnly && event in SDK_FACTS) {
            // A null or false isSubscribed reports "free", and the event time is read at call
            // time.
            val extra = enriched.toGrowthExtraParams(
                event = event,
                scene = scene,
                subscriptionStatus = if (identity.isSubscribed == true) "subscribed" else "free",
                adRequestId = sessionId,
                traceId = clientTraceId,
                eventTimeMs = System.currentTimeMillis(),
                placement = placement,
            ).mapValues { (_, element) ->
                val prim = element as JsonPrimitive
                // Strings keep their text. Other primitives become Boolean, then Long, then
                // Double, so true stays true, 12 becomes 12L and 0.5 becomes 0.5. Anything else
                // falls back to its raw content.
                if (prim.isString) {
                    prim.content
                } else {
                    prim.booleanOrNull ?: prim.longOrNull
                        ?: prim.doubleOrNull ?: prim.content
                }
            }
            runCatching {
                // Identity fields are on the right of plus, so they override any user_id or
                // device_id already in extra.
                mirror(event.eventId, extra + identity.productFields())
            }
        }

        runCatching {
            AppLogger.d("ChatAdEvent") {
                "${event.eventId} placement=$placement"
            }
        }
    }

    /** 弹窗 show/close 走 productGrowth，其余 UI 事件走 mirror */
    fun trackUi(event: String, params: Map<String, Any?>) {
        // Identity ids override keys with the same name in params.
        val payload = params + identity.productFields()
        if (event == "chat_limit_popup_show" || event == "chat_limit_popup_close") {
            // The conversion to JSON happens before launch, on the caller's thread.
            val jsonParams = payload.toJsonObject()
            // Launched in scope, so trackUi returns at once, and errors inside the coroutine are
            // not caught here.
            scope.launch {
                productGrowth.track(
                    eventId = event,
                    extraParams = jsonParams,
                    identityOverride = GrowthIdentityOverride(
                        userId = identity.userId,
                        deviceId = identity.deviceId,
                    ),
                )
            }
            // Returning here keeps popup events from also reaching mirror.
            return
        }
        runCatching {
            mirror(event, payload)
        }
    }

    private companion object {
        val SDK_FACTS = setOf(
            IaaAdEvent.Revenue,
            IaaAdEvent.Impression,
            IaaAdEvent.Close,
        )
    }
}

/**
 * Banner throws IllegalStateException, and because track calls this before its runCatching blocks,
 * that exception reaches the caller.
 */
fun chatLimitPlacement(format: IaaAdFormat): String = when (format) {
    IaaAdFormat.Rewarded -> "ad_chat_limit_rewarded"
    IaaAdFormat.Interstitial -> "ad_chat_limit_inter"
    IaaAdFormat.Banner -> error("The CHAT fullscreen host cannot emit Banner SDK events.")
}

/**
 * Null ids become empty strings, so both keys are always present.
 */
internal fun IaaAdIdentitySnapshot.productFields(): Map<String, Any> =
    mapOf(
        "user_id" to userId.orEmpty(),
        "device_id" to deviceId.orEmpty()
    )

fun trackChatProductEvent(event: String, params: Map<String, Any?>) {
    // Events are dropped without notice until the SDK is marked initialized.
    if (!VolcEngineAvailability.initialized) return
    AppLog.onEventV3(event, JSONObject().apply {
        // JSONObject.put with a null value removes the key, so params with null values are left
        // out of the event.
        params.forEach { (key, value) -> put(key, value) }
    })
}
