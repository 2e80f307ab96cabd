/*
 * Owns one process-wide SimpleCache on disk, capped by an LRU evictor, and fills it ahead of
 * playback. The player's data sources and the pre-cache writes share the cache from
 * getSimpleCache, so a prefix downloaded here is read back from disk at playback. Pre-caching runs
 * either fire-and-forget on an IO scope or as a suspend call. Both skip HLS playlists, log
 * failures instead of throwing, and write the first bytesToCache bytes keyed by the URL.
 */
package com.norlenex.ai.comp.component.video.data

import android.content.Context
import android.net.Uri

import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.CacheWriter
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache

import com.norlenex.ai.mobile.logger.AppLogger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoCacheUtil {

    /**
     * Volatile lets the unlocked first read in getSimpleCache see a cache published by another
     * thread.
     */
    @Volatile
    private var simpleCache: SimpleCache? = null

    // Modify here this for caching limit
    private const val MAX_CACHE_SIZE_BYTES = 3L * 1024 * 1024 * 1024

    private const val CACHE_DIR_NAME = "simple_video_cache"

    // Background scope for pre-caching (no UI thread)
    private val preCacheScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun getSimpleCache(context: Context): SimpleCache {
        // SimpleCache locks its folder, so a second instance on the same directory would fail. The
        // null check repeated inside the lock ensures only one instance is ever built.
        return simpleCache ?: synchronized(this) {
            simpleCache ?: run {
                // The cap is 3 × 1024³ = 3,221,225,472 bytes; past that, least recently used spans
                // are evicted. The context is used only on the first call, and later contexts are
                // ignored.
                val evictor = LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE_BYTES)
                val databaseProvider = StandaloneDatabaseProvider(context)
                SimpleCache(context.cacheDir.resolve(CACHE_DIR_NAME), evictor, databaseProvider).also {
                    simpleCache = it
                }
            }
        }
    }

    /**
     * Pre-cache the first [bytesToCache] bytes of a media URL.
     * The write runs on a background scope; failures are only logged.
     */
    fun preCacheUrl(context: Context, url: String, bytesToCache: Long = 200L * 1024 * 1024) {
        // Matches the raw string only; the parsed-path check used when building a player source is
        // not applied here.
        if (url.endsWith(".m3u8")) return // Skip HLS streams

        // SupervisorJob keeps one failed launch from cancelling the shared scope, and runCatching
        // turns the failure into a log line.
        preCacheScope.launch {
            runCatching {
                doCacheWrite(context, url, bytesToCache)
            }.onFailure { e ->
                AppLogger.w("VideoCacheUtil") { "Pre-cache failed for $url: ${e.message}" }
            }
        }
    }

    /**
     * Suspend variant — safe to call from a coroutine on any dispatcher.
     * Moves work to IO so CacheWriter never blocks the UI thread.
     */
    suspend fun preCacheUrlSuspend(context: Context, url: String, bytesToCache: Long = 200L * 1024 * 1024) {
        if (url.endsWith(".m3u8")) return
        // The caller suspends until the write finishes or fails, and a failure is logged rather
        // than thrown.
        withContext(Dispatchers.IO) {
            runCatching {
                doCacheWrite(context, url, bytesToCache)
            }.onFailure { e ->
                AppLogger.w("VideoCacheUtil") { "Pre-cache failed for $url: ${e.message}" }
            }
        }
    }

    private fun doCacheWrite(context: Context, url: String, bytesToCache: Long) {
        val cache = getSimpleCache(context)
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(DefaultHttpDataSource.Factory())

        // The key is the URL string, the same key CacheDataSource derives from the URI by default,
        // so the player finds these bytes. Position 0 with the default length caches only the
        // first 200 × 1024² = 209,715,200 bytes, or the whole file if it is shorter.
        val dataSpec = DataSpec.Builder()
            .setUri(Uri.parse(url))
            .setPosition(0)
            .setLength(bytesToCache)
            .setKey(url)
            .build()

        // CacheWriter.cache() blocks until done — safe on IO thread
        CacheWriter(cacheDataSourceFactory.createDataSource(), dataSpec, null, null).cache()
        // Reports the requested length, which can exceed the bytes actually written for a shorter
        // file.
        AppLogger.d("VideoCacheUtil") { "Pre-cached $bytesToCache bytes for $url" }
    }

    fun isCached(context: Context, url: String): Boolean {
        val cache = getSimpleCache(context)
        // Any cached byte in the range from 0 makes this true, so even a partial prefix counts.
        // The key must be the same URL string used when writing.
        return cache.getCachedBytes(url, 0, Long.MAX_VALUE) > 0
    }
}
