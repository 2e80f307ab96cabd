/*
 * Bundles a video URL with optional success and failure texts for a download callback.
 */
package com.norlenex.ai.middleware.common.utils

data class VideoDownloadRequest(
    val url: String,
    val overrideSuccessText: String? = null,
    val overrideFailureText: String? = null
)
