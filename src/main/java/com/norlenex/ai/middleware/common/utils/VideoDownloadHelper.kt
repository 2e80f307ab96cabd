/*
 * Wraps a download callback supplied by the caller. Both overloads only pass a
 * VideoDownloadRequest to that callback, and the callback does the downloading and shows any
 * messages.
 */
package com.norlenex.ai.middleware.common.utils

class VideoDownloadHelper(
    private val downloadAction: (VideoDownloadRequest) -> Unit
) {
    fun downloadVideo(
        videoUrl: String,
        overrideSuccessText: String? = null,
        overrideFailureText: String? = null
    ) {
        downloadAction(
            VideoDownloadRequest(
                url = videoUrl,
                overrideSuccessText = overrideSuccessText,
                overrideFailureText = overrideFailureText
            )
        )
    }

    fun downloadVideo(videoRequest: VideoDownloadRequest) {
        downloadAction(videoRequest)
    }
}
