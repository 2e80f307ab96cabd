package com.norlenex.ai.network.model.chat

import kotlinx.serialization.Serializable

// ---------- 编辑 Bot 消息 ----------

@Serializable
data class EditBotMessageRequest(
    val deleteImage: Boolean,
    val editedMsg: String,
    val messageId: String,
)
