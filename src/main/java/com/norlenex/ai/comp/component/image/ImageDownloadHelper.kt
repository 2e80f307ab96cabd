/*
 * Wraps a caller-supplied callback so components can ask for an image download, either from loose
 * arguments or from a prebuilt ImageDownloadRequest. The helper keeps no state and hands every
 * call to that callback.
 */
package com.norlenex.ai.comp.component.image

/**
 * Helper class to consume download image action
 */
class ImageDownloadHelper(
    private val downloadAction: (ImageDownloadRequest) -> Unit
) {
    /**
     * Null overrides are placed in the request unchanged.
     */
    fun downloadImage(
        imageUrl: String,
        overrideSuccessText: String? = null,
        overrideFailureText: String? = null
    ) {
        downloadAction(ImageDownloadRequest(imageUrl, overrideSuccessText, overrideFailureText))
    }

    fun downloadImage(imageRequest: ImageDownloadRequest) {
        downloadAction(imageRequest)
    }
}
