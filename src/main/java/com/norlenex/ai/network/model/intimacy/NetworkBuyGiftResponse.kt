package com.norlenex.ai.network.model.intimacy

import com.norlenex.ai.network.model.chat.NetworkAddIntimacyScore
import kotlinx.serialization.Serializable

/**
 * 送礼成功时返回本次亲密度增量。
 */
@Serializable
data class NetworkBuyGiftResponse(
    val success: Boolean = false,
    val intimacy: NetworkAddIntimacyScore? = null,
)
