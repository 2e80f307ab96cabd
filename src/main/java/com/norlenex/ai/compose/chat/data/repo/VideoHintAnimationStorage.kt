package com.norlenex.ai.compose.chat.data.repo

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * 视频 hint 动画 已展示 messageId 的本地存储 (the class was missing; written from
 * VideoHintAnimationRepo and its factory entry in RepoViewModel, in the way of the other
 * storages).
 *
 * 使用独立的 "${applicationId}_video_hint_animation" 命名 kv 存储，已展示 ID 集合以 "\n" 分隔。
 */
class VideoHintAnimationStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {

    companion object {
        private const val PREF_KEY_HINT_ANIMATION_SHOWN_IDS = "hint_animation_shown_ids"
        private const val SEPARATOR = "\n"
    }

    private val kv: KVStorage by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_video_hint_animation")
    }

    val hintAnimationShownSetFlow: Flow<Set<String>> by lazy {
        kv.getStringFlow(PREF_KEY_HINT_ANIMATION_SHOWN_IDS, "").map { raw -> decode(raw) }
    }

    suspend fun getHintAnimationShownSet(): Set<String> = withContext(dispatchers.io) {
        decode(kv.getString(PREF_KEY_HINT_ANIMATION_SHOWN_IDS, ""))
    }

    suspend fun setHintAnimationShown(messageId: String): Unit = withContext(dispatchers.io) {
        val ids = decode(kv.getString(PREF_KEY_HINT_ANIMATION_SHOWN_IDS, "")) + messageId
        kv.putString(PREF_KEY_HINT_ANIMATION_SHOWN_IDS, ids.joinToString(SEPARATOR))
    }

    private fun decode(raw: String): Set<String> {
        if (raw.isEmpty()) return emptySet()
        return raw.split(SEPARATOR).filter { it.isNotEmpty() }.toCollection(LinkedHashSet())
    }
}
