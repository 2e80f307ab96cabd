package com.norlenex.ai.compose.chat.data.model

import com.norlenex.ai.network.extensions.isValidServerId

/**
 * 判断是否为服务端生成的标准 messageId.
 */
fun String.isServerMessageId(): Boolean = isValidServerId(this)

/**
 * 在当前列表中按顺序查找第一个包含 [id] 的项。
 */
fun <T : ItemChatHistoryModel> List<T>.findById(id: String): T? {
    // Returns the first match in list order. Later duplicates are ignored, and the result is null
    // when nothing matches.
    return firstOrNull { it.findById(id) }
}
