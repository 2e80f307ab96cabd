package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.model.report.ContentType

/**
 * 媒体资源模型。
 */
data class MediaContentModel(
    val index: Int = 0,
    val mediaId: String? = null,
    val url: String = "",
    val mediaUrl: String? = null,
    val mediaType: ContentType = ContentType.Image,
    val videoSource: String? = null
)
