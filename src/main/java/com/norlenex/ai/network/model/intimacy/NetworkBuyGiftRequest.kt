package com.norlenex.ai.network.model.intimacy

import kotlinx.serialization.Serializable

/**
 * 送礼请求体。
 */
@Serializable
data class NetworkBuyGiftRequest(
    val dialogueId: String,
    val giftId: String,
)
