package com.norlenex.ai.middleware.common.utils

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlin.time.Clock
import kotlin.time.Duration
import kotlin.time.Instant

/**
 * 按key存储和读取时间的工具类
 */
class TimeStorageProvider(
    private val kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel
) {
    private val kv by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_time_storage")
    }

    /**
     * 检查存储的时间是否距离当前时间超过指定时长
     * @param key 存储时间的key
     * @param duration 时间差阈值，如 10.minutes
     * @return true 如果存储的时间距离当前时间超过指定时长，false 如果小于等于该时长
     */
    fun isStoredTimeFarFromNow(key: String, duration: Duration): Boolean {
        // No stored time means the interval counts as elapsed.
        val storedTimeStr = kv.getString(key, "")
        if (storedTimeStr.isEmpty()) {
            // 如果没有存储过时间，返回 true 表示需要执行操作
            return true
        }

        // The value is the text from Instant.toString; unparsable text is handled the same as a
        // missing value.
        return try {
            val storedInstant = Instant.parse(storedTimeStr)
            val now = Clock.System.now()
            val diff = now - storedInstant
            // The check is strict: exactly the given duration returns false, and a stored time in
            // the future also returns false.
            diff > duration
        } catch (_: Exception) {
            // 解析失败，返回 true 表示需要执行操作
            true
        }
    }

    /**
     * 保存当前时间到存储中（使用当前时间）
     * @param key 存储时间的key
     */
    fun saveCurrentTime(key: String) {
        val now = Clock.System.now()
        kv.putString(key, now.toString())
    }

    /**
     * 保存指定 Instant 时间到存储中
     * @param key 存储时间的key
     * @param instant 要保存的时间戳
     */
    fun saveTime(key: String, instant: Instant) {
        kv.putString(key, instant.toString())
    }

    /**
     * 获取存储的时间
     * @param key 存储时间的key
     * @return Instant 或 null（如果没有存储过）
     */
    fun getStoredTime(key: String): Instant? {
        val storedTimeStr = kv.getString(key, "")
        return if (storedTimeStr.isEmpty()) {
            null
        } else {
            try {
                Instant.parse(storedTimeStr)
            } catch (_: Exception) {
                // A parse failure returns null, the same as a time that was never stored.
                null
            }
        }
    }
}
