package com.norlenex.ai.compose.chat.data.model

/**
 * 安全文本结果模型。
 *
 * @property safeText 安全文本。
 * @property maskedText 脱敏展示文本。
 * @property policyText 策略文案。
 */
data class MaskedTextContent(
    val safeText: String,
    val maskedText: String,
    val policyText: String
)
