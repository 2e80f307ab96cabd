package com.norlenex.ai.network.model.bot

import kotlinx.serialization.Serializable

/**
 * AI形象生成 返回参数
 */
@Serializable
data class AvatarGenerateResponse(
    val bno: String,
    val list: List<AvatarGenRecordPO> = emptyList()
)
