/*
 * Serves unlock pricing items per media type and scale, held in a map keyed by lowercase
 * "type:scale". ensureLoaded fills the map once, from locally cached configs when present and
 * otherwise by a remote fetch, while refresh always fetches. Each lookup calls ensureLoaded first,
 * and the mutex serializes loading.
 */
package com.norlenex.ai.compose.feed.data.pricing

import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.feed.data.model.MediaScale
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.compose.feed.data.model.PricingConfigItem
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class FeedPricingGatewayImpl(
    private val configGateway: ConfigGateway,
) : FeedPricingGateway {

    private val mutex = Mutex()

    @Volatile
    private var loaded: Boolean = false

    @Volatile
    private var priceMap: Map<String, PricingConfigItem> = emptyMap()

    override suspend fun ensureLoaded() {
        // Lock-free fast path; the check is repeated inside the lock because another coroutine may
        // have finished loading while this one waited.
        if (loaded) return

        mutex.withLock {
            if (loaded) return

            // Use the cached configs when present, otherwise fetch them remotely.
            val cached = parseFromCache()
            if (cached.isNotEmpty()) {
                priceMap = cached
                loaded = true
            } else {
                // If the fetch fails, loaded stays false, so the next lookup tries again and
                // meanwhile returns null.
                refreshLocked()
            }
        }
    }

    override suspend fun refresh() {
        mutex.withLock {
            refreshLocked()
        }
    }

    /**
     * Callers must already hold the mutex. An empty parse result still sets loaded, so only
     * refresh retries after that.
     */
    private suspend fun refreshLocked() {
        runCatching {
            configGateway.queryAndSaveConfigs(ConfigConstants.TypeFeedUnlockPriceConfig)
            parseFromCache()
        }.onSuccess { result ->
            priceMap = result
            loaded = true
        }.onFailure { error ->
            AppLogger.e(TAG, error) { "refresh feed pricing config failed" }
        }
    }

    private suspend fun parseFromCache(): Map<String, PricingConfigItem> {
        val items = configGateway.getConfigs(ConfigConstants.TypeFeedUnlockPriceConfig)

        // Entries that are null or fail to decode are logged and dropped rather than failing the
        // whole load.
        return items
            .mapNotNull { item ->
                runCatching {
                    globalJson.decodeFromString(
                        PricingConfigItem.serializer(),
                        item!!.jsonString,
                    )
                }.onFailure { error ->
                    AppLogger.e(TAG, error) { "parse pricing item failed: ${item?.jsonString}" }
                }.getOrNull()
            }
            .associateBy { config ->
                keyOf(
                    mediaType = config.mediaType,
                    mediaScale = config.mediaScale,
                )
            }
    }

    override suspend fun priceOf(
        type: MediaType,
        scale: MediaScale,
    ): Int? {
        return itemOf(
            type = type,
            scale = scale,
        )?.price
    }

    override suspend fun iconUrlOf(
        type: MediaType,
        scale: MediaScale,
    ): String? {
        return itemOf(
            type = type,
            scale = scale,
        )?.iconUrl?.takeIf { it.isNotBlank() }
    }

    override suspend fun itemOf(
        type: MediaType,
        scale: MediaScale,
    ): PricingConfigItem? {
        ensureLoaded()
        // The key is built the same way as in parseFromCache, so case differences between config
        // and enum names do not matter.
        return priceMap[
            keyOf(
                mediaType = type.configName(),
                mediaScale = scale.configName(),
            )
        ]
    }

    private fun keyOf(
        mediaType: String,
        mediaScale: String,
    ): String {
        // For example, "Video" and "Wide" give "video:wide".
        return "${mediaType.lowercase()}:${mediaScale.lowercase()}"
    }

    companion object {
        private const val TAG = "FeedPricingGateway"
    }
}
