/*
 * Builds a Media3 MediaSource for a URL that reads through the shared disk cache from
 * VideoCacheUtil. On a cache miss it falls back to the HTTP or local data source. The URL's suffix
 * decides between HLS and progressive playback, and PlayerState.setMediaSource calls this for each
 * new URL.
 */
package com.norlenex.ai.comp.component.video.data

import android.content.Context
import android.net.Uri

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource

@OptIn(UnstableApi::class)
object CacheMediaSourceExtensions {
    /**
     * Get a cache-enabled MediaSource from a video URL
     */
    fun getCacheMediaSource(videoUrl: String, context: Context): MediaSource {
        val uri = Uri.parse(videoUrl)
        val mediaItem = MediaItem.fromUri(uri)

        // Create data source factories
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        // DefaultDataSource reads file, asset and content URIs itself and passes http(s) URIs to
        // the HTTP factory, so local and remote URLs follow the same cached path.
        val defaultDataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)

        // Create cache-enabled data source
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(VideoCacheUtil.getSimpleCache(context))
            .setUpstreamDataSourceFactory(defaultDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        // Determine media source type based on URL
        return when {
            // Both the raw string and the parsed path are checked, so a URL with a query string
            // such as .../master.m3u8?t=1 still counts as HLS because its path ends in .m3u8. The
            // match is case-sensitive, so .M3U8 goes to the progressive branch.
            videoUrl.endsWith(".m3u8") || uri.path?.endsWith(".m3u8") == true -> {
                // HLS stream
                HlsMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(mediaItem)
            }
            else -> {
                // Progressive media (MP4, etc.)
                ProgressiveMediaSource.Factory(cacheDataSourceFactory)
                    .createMediaSource(mediaItem)
            }
        }
    }
}
