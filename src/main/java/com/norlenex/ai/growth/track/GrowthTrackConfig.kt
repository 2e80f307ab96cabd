/*
 * Tracker settings, with cleaned copies of the base URL and app id.
 */
package com.norlenex.ai.growth.track

data class GrowthTrackConfig(
    val appId: String,
    val baseUrl: String,
    val enabled: Boolean = true,
    val batchSize: Int = 20,
    val flushImmediately: Boolean = true,
) {
    /**
     * Removes every trailing slash, so "api//" becomes "api".
     */
    val normalizedBaseUrl: String = baseUrl.trimEnd('/')
    val safeAppId: String = appId.trim()
}
