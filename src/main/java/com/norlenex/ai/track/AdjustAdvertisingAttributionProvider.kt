/*
 * Fetches ad attribution from the Adjust SDK's callback API, bridging it into a coroutine under a
 * timeout, and reuses a cached result once one passes hasAnyValue.
 */
package com.norlenex.ai.track

import com.adjust.sdk.Adjust
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class AdjustAdvertisingAttributionProvider : AdvertisingAttributionProvider {

    @Volatile
    private var cachedAttribution: AdvertisingAttribution? = null

    override suspend fun getAttribution(): AdvertisingAttribution {
        cachedAttribution
            ?.takeIf { it.hasAnyValue() }
            ?.let { return it }

        // On timeout the null result becomes an empty attribution; the isActive check stops a late
        // callback from resuming a continuation already cancelled.
        val attribution = withTimeoutOrNull(ADJUST_ATTRIBUTION_TIMEOUT) {
            suspendCancellableCoroutine<AdvertisingAttribution> { continuation ->
                Adjust.getAttribution { adjustAttribution ->
                    if (continuation.isActive) {
                        continuation.resume(adjustAttribution.toAdvertisingAttribution())
                    }
                }
            }
        } ?: AdvertisingAttribution()

        // Results failing hasAnyValue are not cached, so later calls query Adjust again.
        if (attribution.hasAnyValue()) {
            cachedAttribution = attribution
        }

        return attribution
    }
}
