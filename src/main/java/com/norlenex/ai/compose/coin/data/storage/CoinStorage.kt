/*
 * Persists a JSON-encoded coin channel list, a cached bonus coin amount and that cache's last
 * update time in a key-value store named after the application id plus "_coin". Every suspend read
 * and write switches to the IO dispatcher. The channel list can also be observed as a flow that
 * decodes each stored string through the same decoder the one-shot getter uses, so an empty or
 * unreadable value appears as an empty list on both paths.
 */
package com.norlenex.ai.compose.coin.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.compose.coin.model.CoinChannelModel
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

class CoinStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {
    /**
     * Lazy, so the store is created on first use and then shared by every method of this instance.
     */
    internal val kv: KVStorage by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_coin")
    }

    /**
     * Built once. A missing key emits "" and so maps to an empty list.
     */
    val coinChannelsFlow: Flow<List<CoinChannelModel>> by lazy {
        kv.getStringFlow(PREF_KEY_COIN_CHANNELS, "").map { coinChannelsJson ->
            mapToCoinChannels(coinChannelsJson)
        }
    }

    /**
     * An empty string skips decoding. Malformed JSON is logged and turned into an empty list
     * rather than thrown to the caller.
     */
    internal fun mapToCoinChannels(coinChannelsJson: String): List<CoinChannelModel> {
        return if (coinChannelsJson.isEmpty()) {
            emptyList()
        } else {
            runCatching {
                globalJson.decodeFromString<List<CoinChannelModel>>(coinChannelsJson)
            }.onFailure {
                AppLogger.e(it) { it.message.orEmpty() }
            }.getOrNull() ?: emptyList()
        }
    }

    suspend fun getCoinChannels(): List<CoinChannelModel> = withContext(dispatchers.io) {
        val coinChannelsJson = kv.getString(PREF_KEY_COIN_CHANNELS, "")
        return@withContext if (coinChannelsJson.isEmpty()) {
            emptyList()
        } else {
            mapToCoinChannels(coinChannelsJson)
        }
    }

    suspend fun saveCoinChannels(coinChannels: List<CoinChannelModel>) {
        withContext(dispatchers.io) {
            // Replaces the whole stored list. Saving an empty list writes "[]", which decodes back
            // to an empty list.
            val coinChannelsJson = globalJson.encodeToString(coinChannels)
            kv.putString(PREF_KEY_COIN_CHANNELS, coinChannelsJson)
        }
    }

    // -1 marks "no cached amount"
    suspend fun getCachedBonusCoinAmount(): Int? = withContext(dispatchers.io) {
        // For example, a stored 5 returns 5, while an absent key or a stored -1 returns null.
        val cachedAmount = kv.getInt(PREF_KEY_CACHED_BONUS_COIN_AMOUNT, -1)
        return@withContext if (cachedAmount == -1) null else cachedAmount
    }

    suspend fun setCachedBonusCoinAmount(amount: Int?) {
        withContext(dispatchers.io) {
            // A null amount is written as -1 so the getter reads it back as null, and passing -1
            // explicitly has the same effect.
            kv.putInt(PREF_KEY_CACHED_BONUS_COIN_AMOUNT, amount ?: -1)
        }
    }

    suspend fun getCachedBonusCoinLastUpdateTime(): Long = withContext(dispatchers.io) {
        // Returns 0 if no time has ever been saved.
        return@withContext kv.getLong(PREF_KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME, 0L)
    }

    suspend fun setCachedBonusCoinLastUpdateTime(timestamp: Long) {
        withContext(dispatchers.io) {
            kv.putLong(PREF_KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME, timestamp)
        }
    }
}

/**
 * These keys are shared by every CoinStorage instance that opens a store under the same
 * application id.
 */
private const val PREF_KEY_COIN_CHANNELS = "coin_channels"
private const val PREF_KEY_CACHED_BONUS_COIN_AMOUNT = "cached_bonus_coin_amount"
private const val PREF_KEY_CACHED_BONUS_COIN_LAST_UPDATE_TIME =
    "cached_bonus_coin_last_update_time"
