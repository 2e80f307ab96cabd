package com.norlenex.ai.network.model.push

import kotlinx.serialization.Serializable

/**
 * 推送 token 绑定请求体
 */
@Serializable
data class PushTokenBindRequest(
    val clientId: String,
    @Serializable(with = PushTokenTypeSerializer::class)
    val type: PushTokenType
)
