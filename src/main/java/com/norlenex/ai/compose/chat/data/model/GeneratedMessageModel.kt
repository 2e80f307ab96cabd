package com.norlenex.ai.compose.chat.data.model

/**
 * 生成中的虚拟消息
 */
data class GeneratedMessageModel(
    val id: String? = null,
    val content: String = "",
    val isLoading: Boolean = false,
    val isWaitingResponse: Boolean = false
)
