/*
 * Carries the data needed to open a media preview: an image preview with its URL, media id, video
 * source and video-generation flag, or a video preview identified by message id.
 */
package com.norlenex.ai.compose.chat.data.model

sealed class ImageClickModel {
    // 图片预览
    data class ImagePreview(
        val imageUrl: String,
        val canGenerateVideo: Boolean = false,
        val messageId: String,
        val mediaId: String?,
        val videoSource: String?,
        val showFeedbacks: Boolean = true // 是否显示反馈图标
    ) : ImageClickModel()

    // 视频预览
    data class VideoPreview(
        val messageId: String,
        val showFeedbacks: Boolean = true
    ) : ImageClickModel()
}
