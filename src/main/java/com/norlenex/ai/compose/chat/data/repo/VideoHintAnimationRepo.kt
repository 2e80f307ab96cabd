package com.norlenex.ai.compose.chat.data.repo

import kotlinx.coroutines.flow.Flow

/**
 * 视频 hint 动画 已展示 messageId 的轻量 repo
 * - 上层可拿到 Flow 用于 UI 即时刷新
 */
class VideoHintAnimationRepo(
    private val storage: VideoHintAnimationStorage,
) {
    /**
     * Emits the stored set directly, with nothing cached in this class.
     */
    val hintAnimationShownSetFlow: Flow<Set<String>> = storage.hintAnimationShownSetFlow

    suspend fun getHintAnimationShownSet(): Set<String> = storage.getHintAnimationShownSet()

    /**
     * Because shown ids are kept as a set, marking the same id twice adds nothing.
     */
    suspend fun setHintAnimationShown(messageId: String) {
        storage.setHintAnimationShown(messageId)
    }
}
