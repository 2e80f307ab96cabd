/*
 * Runs the save callback for a chosen topic, then routes its Boolean result into one of two sets
 * of dialog states owned by the caller.
 */
package com.norlenex.ai.compose.topic

import androidx.compose.runtime.MutableState
import com.norlenex.ai.compose.chat.data.model.TopicModel

/**
 * 应用选中的对话主题: 调用 onSaveTopic, 若返回 true 则弹金豆不足弹窗, 否则记录待确认项、弹确认弹窗并更新本地选中项
 */
suspend fun applyTopicSelection(
    onSaveTopic: suspend (TopicModel) -> Boolean,
    item: TopicModel,
    insufficientCoinsItem: MutableState<TopicModel>,
    showInsufficientCoinsDialog: MutableState<Boolean>,
    pendingConfirmItem: MutableState<TopicModel>,
    showConfirmDialog: MutableState<Boolean>,
    localSelectItem: MutableState<TopicModel>,
) {
    // This suspends until onSaveTopic returns. If it throws, the exception propagates and no state
    // below is changed.
    val isOnline = onSaveTopic.invoke(item)
    if (isOnline == true) {
        insufficientCoinsItem.value = item
        showInsufficientCoinsDialog.value = true
    } else {
        pendingConfirmItem.value = item
        showConfirmDialog.value = true
        // Only this branch updates localSelectItem, so a true result keeps the previous local
        // selection.
        localSelectItem.value = item
    }
}
