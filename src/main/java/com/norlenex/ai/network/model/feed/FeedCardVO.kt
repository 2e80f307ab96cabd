package com.norlenex.ai.network.model.feed

import kotlinx.serialization.Serializable

/**
 * Feed 流 UI / API 模型。
 *
 * 说明：
 * - 默认值全部给空。
 */
@Serializable
data class FeedCardVO(
    val feedId: String? = null,
    val type: String? = null,
    val bot: FeedBotInfoVO? = null,
    val dialogueId: String? = null,
    val textContent: String = "",
    val resources: List<FeedResourceVO> = emptyList(),
    val isLikedByMe: Boolean = false,
    val commentCount: Int = 0,
    val createdAt: Long? = null,
    val forYou: Boolean = false,
)
