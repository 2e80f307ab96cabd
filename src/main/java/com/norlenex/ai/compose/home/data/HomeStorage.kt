/*
 * Keeps the home feed's cursor (last max id, last bot id and last score) in a key-value store
 * created from KVStorageFactory. Each value has a lazily built Flow and suspend get/set calls that
 * run on the io dispatcher. Empty strings and 0.0 are the stored form of null, so readers and
 * flows turn them back into null.
 */
package com.norlenex.ai.compose.home.data

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private const val PREF_KEY_LAST_MAX_ID = "last_max_id"

private const val PREF_KEY_LAST_BOT_ID = "last_bot_id"

private const val PREF_KEY_LAST_HOME_BOT_SCORE = "last_home_bot_score"

class HomeStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {
    /**
     * The store name is the applicationId plus "_home". It is lazy, so the store is created on
     * first use of any property or call.
     */
    private val kv by lazy { kvStorageFactory.create("${appConfigModel.applicationId}_home") }

    val lastMaxIdFlow by lazy {
        kv.getStringFlow("last_max_id", "")
            .map { if(it.isEmpty()) null else it }
    }
    val lastBotIdFlow by lazy {
        kv.getStringFlow("last_bot_id", "")
            .map { if(it.isEmpty()) null else it }
    }
    val lastHomeBotScoreFlow by lazy {
        // A saved score of exactly 0.0 looks the same as no score, so both this flow and
        // getLastHomeBotScore report it as null.
        kv.getDoubleFlow("last_home_bot_score", 0.0)
            .map { if(it == 0.0) null else it }
    }

    suspend fun getLastMaxId(): String? = withContext(dispatchers.io) {
        kv.getString("last_max_id", "").let { if(it.isEmpty()) null else it }
    }

    suspend fun setLastMaxId(maxId: String?) {
        withContext(dispatchers.io) {
            // Null is written as the empty string, which the readers turn back into null. An empty
            // maxId is therefore also read back as null.
            kv.putString("last_max_id", maxId ?: "")
        }
    }

    suspend fun getLastBotId(): String? = withContext(dispatchers.io) {
        kv.getString("last_bot_id", "").let { if(it.isEmpty()) null else it }
    }

    suspend fun setLastBotId(botId: String?) {
        withContext(dispatchers.io) {
            kv.putString("last_bot_id", botId ?: "")
        }
    }

    suspend fun getLastHomeBotScore(): Double? = withContext(dispatchers.io) {
        val score = kv.getDouble("last_home_bot_score", 0.0)
        if (score == 0.0) null else score
    }

    suspend fun setLastHomeBotScore(score: Double?) {
        withContext(dispatchers.io) {
            // Null is stored as 0.0. Passing a real score of 0.0 has the same effect as clearing
            // it.
            kv.putDouble("last_home_bot_score", score ?: 0.0)
        }
    }
}
