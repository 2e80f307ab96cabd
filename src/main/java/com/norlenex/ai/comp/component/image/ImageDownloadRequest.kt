package com.norlenex.ai.comp.component.image

/**
 * Model for passing image download request
 */

data class ImageDownloadRequest(
    val url: String,
    val overrideSuccessText: String? = null,
    val overrideFailureText: String? = null
)
