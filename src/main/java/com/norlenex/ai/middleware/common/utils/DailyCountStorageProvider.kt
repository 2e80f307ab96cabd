/*
 * Keeps per-key counters, optionally per user, that start over each local calendar day, storing
 * each as a JSON record of date and count in a key-value store. Every public call builds the
 * storage key, reads today's date string and compares it with the stored record's date. A
 * different date marks the record as stale, so reads treat it as 0 and increments restart at 1.
 * All reads and writes run on the IO dispatcher.
 */
package com.norlenex.ai.middleware.common.utils

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.withContext
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable
import kotlin.time.Clock

/**
 * 用于管理每日计数的存储提供者
 * 支持每天自动清零计数
 */
class DailyCountStorageProvider(
    private val kvStorageFactory: KVStorageFactory,
    private val appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers
) {

    /**
     * The store is created on first use and is named after the application id, so the counters
     * live apart from other stores.
     */
    private val kv by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_daily_count")
    }

    /**
     * Both fields have defaults, so JSON that lacks either one decodes to an empty date or a zero
     * count.
     */
    @Serializable
    private data class DailyCountRecord(
        val date: String = "", // 日期 yyyy-MM-dd
        val count: Int = 0     // 计数
    )

    /**
     * 增加指定key的每日计数
     * @param key 计数的唯一标识
     * @param userId 用户ID，如果提供则计数只针对该用户生效
     * @return 返回更新后的计数值
     */
    suspend fun incrementDailyCount(key: String, userId: String? = null): Int = withContext(dispatchers.io) {
        val storageKey = buildStorageKey(key, userId)
        val today = getTodayDateString()
        
        val current = getCurrentDailyCountRecord(storageKey)
        /**
         * If the stored date is from any earlier day, the result is 1 however high the stored
         * count was.
         */
        val newCount = if (current.date == today) {
            current.count + 1
        } else {
            // 新的一天，从1开始计数
            1
        }
        
        val newRecord = DailyCountRecord(date = today, count = newCount)
        /**
         * The whole record is overwritten on each call, so a stale date is replaced by today's.
         */
        kv.putString(storageKey, globalJson.encodeToString(newRecord))
        
        newCount
    }

    /**
     * 获取指定key当天的计数
     * @param key 计数的唯一标识
     * @param userId 用户ID，如果提供则查询该用户的计数
     * @return 返回当天的计数，如果是新的一天则返回0
     */
    suspend fun getDailyCount(key: String, userId: String? = null): Int = withContext(dispatchers.io) {
        val storageKey = buildStorageKey(key, userId)
        val today = getTodayDateString()
        
        val current = getCurrentDailyCountRecord(storageKey)
        // Records from earlier days, and missing or unreadable ones with an empty date, read as 0
        // but are not rewritten.
        if (current.date == today) {
            current.count
        } else {
            0
        }
    }

    /**
     * 清除指定key的当天计数
     * @param key 计数的唯一标识
     * @param userId 用户ID，如果提供则只清除该用户的计数
     */
    suspend fun clearDailyCount(key: String, userId: String? = null) = withContext(dispatchers.io) {
        val storageKey = buildStorageKey(key, userId)
        val today = getTodayDateString()
        // This writes a zero record dated today instead of removing the key, so the next increment
        // returns 1.
        val emptyRecord = DailyCountRecord(date = today, count = 0)
        kv.putString(storageKey, globalJson.encodeToString(emptyRecord))
    }

    /**
     * 检查当天是否已达到最大次数
     * @param key 计数的唯一标识
     * @param userId 用户ID，如果提供则检查该用户的计数
     * @param maxCount 最大次数
     * @return true 如果已达到或超过最大次数，false 否则
     */
    suspend fun hasReachedMaxDailyCount(key: String, userId: String? = null, maxCount: Int): Boolean {
        // With maxCount 3, counts 0 to 2 give false and a count of 3 gives true.
        return getDailyCount(key, userId) >= maxCount
    }

    /**
     * 获取当前日期字符串 (yyyy-MM-dd)
     */
    private fun getTodayDateString(): String {
        val now = Clock.System.now()
        // The device's current default time zone decides the day, so the reset falls at local
        // midnight and a time-zone change can move it.
        val localDateTime = now.toLocalDateTime(TimeZone.currentSystemDefault())
        // The date is in ISO yyyy-MM-dd form and is compared only as a plain string.
        return localDateTime.date.toString()
    }

    /**
     * 构建存储key
     */
    private fun buildStorageKey(key: String, userId: String?): String {
        // A null userId gives one shared key, apart from every user's key. For example, key "chat"
        // with user "u1" gives "daily_count_chat_u1". An empty userId still takes the per-user
        // branch.
        return if (userId != null) {
            "daily_count_${key}_${userId}"
        } else {
            "daily_count_${key}"
        }
    }

    /**
     * 获取当前的每日计数记录
     */
    private fun getCurrentDailyCountRecord(storageKey: String): DailyCountRecord {
        // A missing key reads as an empty string. Both that case and a decode failure give an
        // empty-date record, which never matches today.
        val jsonString = kv.getString(storageKey, "")
        return if (jsonString.isNotEmpty()) {
            try {
                globalJson.decodeFromString<DailyCountRecord>(jsonString)
            } catch (_: Exception) {
                DailyCountRecord(date = "", count = 0)
            }
        } else {
            DailyCountRecord(date = "", count = 0)
        }
    }
}
