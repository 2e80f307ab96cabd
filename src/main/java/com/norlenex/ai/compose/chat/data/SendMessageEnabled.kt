package com.norlenex.ai.compose.chat.data

/**
 * 文件说明：把"当前能不能发送消息"的判断抽成一个纯函数，
 * 由三个状态组合得出结果。
 *
 * 该函数与 Android 无关，只依赖 primitive 参数。
 */
fun sendMessageEnabled(
    isSending: Boolean,
    draftInput: String?,
    isDraftLocked: Boolean,
): Boolean = !isSending && !draftInput.isNullOrEmpty() && !isDraftLocked
