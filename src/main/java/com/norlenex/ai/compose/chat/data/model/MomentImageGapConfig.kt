package com.norlenex.ai.compose.chat.data.model

import kotlinx.serialization.Serializable

/**
 * 朋友圈图片间隔配置。
 *
 * @property round 间隔轮次，可为空。
 */
@Serializable
data class MomentImageGapConfig(
    val round: Int?
)
