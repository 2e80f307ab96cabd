/*
 * Holds one user report on a selected piece of a voice reply, naming its message and sentence,
 * with chosen tag ids and reason text.
 */
package com.norlenex.ai.network.model.voice

import kotlinx.serialization.Serializable

/**
 * With default Json settings, only otherReason may be missing when decoding; characterName is
 * nullable but still required.
 */
@Serializable
data class VoiceFeedbackRequest(
    /**
     * AI语音回复ID
     */
    val botId: String,
    /**
     * 消息id
     */
    val messageId: String,
    /**
     * 用户选中的文本
     */
    val text: String,
    /**
     * 角色名称
     */
    val characterName: String?,
    /**
     * 语音回复句子id
     */
    val dialogueId: String,

    /**
     * 举报原因（自定义文本）
     */
    val reportReason: String,
    /**
     * 举报标签
     */
    val reportTagIdList:List<String>,
    /**
     * 其他原因-自定义文本
     */
    val otherReason: String? = null
)
