/*
 * Uploads tracking events over HTTP. sendBatch moves to the IO dispatcher, splits the events by
 * eventType and hands each group to sendGroup, which posts it as a JSON array to a URL built for
 * that type. Sending stops at the first failed group, and groups already sent stay sent. Calls go
 * through FirebasePerfOkHttpClient, and the default client uses a 10 s connect timeout and 15 s
 * read and write timeouts.
 */
package com.norlenex.ai.growth.track

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * 统一项目协议：`POST {base}/api/v1/apps/{appId}/events[/{eventType}]/batch`
 * Body：`List<GrowthEvent>`
 */
class OkHttpGrowthTrackTransport(
    private val client: OkHttpClient = defaultClient,
    private val json: Json = growthTrackJson,
) : GrowthTrackTransport {

    override suspend fun sendBatch(
        config: GrowthTrackConfig,
        events: List<GrowthEvent>,
    ): GrowthTrackResult = withContext(Dispatchers.IO) {
        // An empty list makes no request and counts as success.
        if (events.isEmpty()) return@withContext GrowthTrackResult.Success
        // groupBy keeps keys in first-seen order, so types [a, b, a] send a group of two a events
        // first, then one b event.
        events.groupBy { it.eventType }.forEach { (eventType, group) ->
            val result = sendGroup(config, eventType, group)
            if (result is GrowthTrackResult.Failure) return@withContext result
        }
        GrowthTrackResult.Success
    }

    private fun sendGroup(
        config: GrowthTrackConfig,
        eventType: String,
        events: List<GrowthEvent>,
    ): GrowthTrackResult {
        // A blank eventType drops the segment and gives .../events/batch, while "click" gives
        // .../events/click/batch.
        val path = if (eventType.isBlank()) {
            ""
        } else {
            "$eventType/"
        }
        val url = "${config.normalizedBaseUrl}/api/v1/apps/${config.safeAppId}/events/${path}batch"
        val body = json.encodeToString(
            ListSerializer(GrowthEvent.serializer()),
            events,
        ).toRequestBody(CONTENT_TYPE)
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        // Exceptions from the call, such as network errors or timeouts, become a Failure with no
        // code instead of being thrown, and the message may be empty.
        return runCatching {
            // use closes the response on both the success and the failure branch.
            FirebasePerfOkHttpClient.execute(client.newCall(request)).use { response ->
                if (response.isSuccessful) {
                    GrowthTrackResult.Success
                } else {
                    // A non-2xx status keeps its HTTP code, and a blank reason phrase is replaced
                    // with a fixed message.
                    GrowthTrackResult.Failure(
                        code = response.code,
                        message = response.message.ifBlank { "Growth batch upload failed." },
                    )
                }
            }
        }.getOrElse { throwable ->
            GrowthTrackResult.Failure(message = throwable.message.orEmpty())
        }
    }

    companion object {
        private val CONTENT_TYPE = "application/json".toMediaType()
        internal val defaultClient: OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
            .build()
    }
}
