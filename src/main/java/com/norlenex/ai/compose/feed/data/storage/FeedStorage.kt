/*
 * Persists feed preferences in one dedicated key-value store: the feed stage, the set of read
 * notification IDs, and a per-user unlock-hint state. Each suspend getter and setter switches to
 * the IO dispatcher before touching the store. readNotificationIdsFlow exposes the read set
 * reactively instead. Read IDs pass through encode on write and decode on read, so both paths
 * share one newline-joined format.
 */
package com.norlenex.ai.compose.feed.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.compose.feed.data.model.FeedStage
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Feed 相关本地偏好存储。
 *
 * 使用独立的 "${applicationId}_feed" 命名 kv 存储。
 *
 * - [FeedStage] wire 值存到 [PREF_KEY_FEED_STAGE]
 * - 已读 Notification ID 集合序列化为 "\n" 分隔字符串存到 [PREF_KEY_READ_NOTIFICATION_IDS]，
 *   超过 [MAX_READ_IDS] 时按迭代顺序只保留末尾的 [MAX_READ_IDS] 个
 */
class FeedStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers
) {

    companion object {
        private const val PREF_KEY_FEED_STAGE = "feed_stage"
        private const val PREF_KEY_READ_NOTIFICATION_IDS = "read_notification_ids"
        private const val PREF_KEY_UNLOCK_HINT_PREFIX = "feed_first_unlock_hint_"
        private const val MAX_READ_IDS = 1000
        private const val SEPARATOR = "\n"
    }

    /**
     * Lazy, so the store is only created when a method or the flow first needs it, and every
     * member below shares this one instance.
     */
    private val kv: KVStorage by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_feed")
    }

    // 已读 Notification ID 的响应式流
    val readNotificationIdsFlow: Flow<Set<String>> by lazy {
        // Each emitted raw string is decoded, so subscribers see the same set that
        // getReadNotificationIds would return for that stored value.
        kv.getStringFlow(PREF_KEY_READ_NOTIFICATION_IDS, "").map { raw -> decode(raw) }
    }

    suspend fun getReadNotificationIds(): Set<String> = withContext(dispatchers.io) {
        decode(kv.getString(PREF_KEY_READ_NOTIFICATION_IDS, ""))
    }

    suspend fun setReadNotificationIds(ids: Set<String>): Unit = withContext(dispatchers.io) {
        kv.putString(PREF_KEY_READ_NOTIFICATION_IDS, encode(ids))
    }

    suspend fun getFeedStage(): FeedStage? = withContext(dispatchers.io) {
        // Returns whatever FeedStage.fromWire maps the stored string to; the return type allows
        // null.
        FeedStage.fromWire(kv.getString(PREF_KEY_FEED_STAGE, ""))
    }

    suspend fun setFeedStage(stage: FeedStage): Unit = withContext(dispatchers.io) {
        kv.putString(PREF_KEY_FEED_STAGE, stage.wireValue)
    }

    suspend fun getUnlockHintState(userId: String): FeedUnlockHintState = withContext(dispatchers.io) {
        // The key is the prefix plus userId, so each user keeps a separate hint state.
        FeedUnlockHintState.fromStored(kv.getString(PREF_KEY_UNLOCK_HINT_PREFIX + userId, ""))
    }

    suspend fun setUnlockHintState(userId: String, state: FeedUnlockHintState): Unit = withContext(dispatchers.io) {
        kv.putString(PREF_KEY_UNLOCK_HINT_PREFIX + userId, state.storedValue)
    }

    private fun encode(ids: Set<String>): String {
        // 超过上限时只保留迭代顺序末尾的 MAX_READ_IDS 个
        val trimmed = if (ids.size > MAX_READ_IDS) {
            // Example: with 1,200 IDs, the first 200 in iteration order are dropped and 1,000 are
            // written, so which IDs survive depends on the order of the caller's Set.
            ids.toList().takeLast(MAX_READ_IDS).toSet()
        } else {
            ids
        }
        return trimmed.joinToString(SEPARATOR)
    }

    private fun decode(raw: String): Set<String> {
        if (raw.isEmpty()) return emptySet()
        // Blank segments are dropped, and LinkedHashSet keeps the stored order, which encode's
        // trimming relies on when the set is written back.
        return raw.split(SEPARATOR).filter { it.isNotEmpty() }.toCollection(LinkedHashSet())
    }
}
