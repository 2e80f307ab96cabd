/*
 * Serves three lists of coin settings (channels where coins are used, channels where they are
 * obtained, and coin benefits), each decoded from JSON config entries held by ConfigGateway. Each
 * list has a lazy getter that reads the stored configs once and keeps the result in a nullable
 * field, where null means not loaded yet. The query methods fetch and save configs through the
 * gateway and replace a cached list only when at least one entry decodes. Otherwise they fall back
 * to the cache or the stored configs. clearCache() resets the two channel fields so that the next
 * getter call reloads them.
 */
package com.norlenex.ai.compose.coin.data

import com.norlenex.ai.compose.coin.model.CoinChannelModel
import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger

class CoinConfigProxy(
    private val configGateway: ConfigGateway,
) {
    /**
     * Null means not loaded. An empty list means a load ran and found nothing, and the getter does
     * not retry it.
     */
    private var cachedUseChannels: List<CoinChannelModel>? = null
    private var cachedObtainChannels: List<CoinChannelModel>? = null
    /**
     * clearCache() does not reset this field, so benefits stay cached until
     * queryAndSaveCoinsBenefits() stores a non-empty result.
     */
    private var cachedBenefits: List<CoinBenefitsModel>? = null

    suspend fun getCoinsUseChannel(): List<CoinChannelModel> {
        // A failed or empty load is stored as an empty list, so it is not retried until
        // clearCache() or a queryAndCache call that gets channels resets it.
        if (cachedUseChannels == null) {
            cachedUseChannels = loadCoinsUseChannel()
        }
        // The elvis branch only satisfies the nullable type, since the field is non-null after the
        // load above.
        return cachedUseChannels ?: emptyList()
    }

    suspend fun getCoinsObtainChannel(): List<CoinChannelModel> {
        if (cachedObtainChannels == null) {
            cachedObtainChannels = loadCoinsObtainChannel()
        }
        return cachedObtainChannels ?: emptyList()
    }

    /**
     * Same lazy pattern as the channel getters, so an empty benefits load also stays cached.
     */
    suspend fun getCoinsBenefits(): List<CoinBenefitsModel> {
        if (cachedBenefits == null) {
            cachedBenefits = loadCoinsBenefits()
        }
        return cachedBenefits ?: emptyList()
    }

    /**
     * 查询并保存金币使用渠道配置，结果存入缓存
     */
    suspend fun queryAndCacheCoinsUseChannel(): List<CoinChannelModel> {
        // A failed query (an empty or failed config fetch) keeps the cached channels, or else
        // reads the stored ones, instead of overwriting the cache with an empty list.
        return runCatching {
            val configs = configGateway.queryAndSaveConfigs(
                type = ConfigConstants.TypeCoinsUseChannel
            )
            // Null entries are dropped and each entry is decoded on its own, so a malformed JSON
            // string loses only that entry: three configs with one bad string give a two-item
            // list.
            configs.orEmpty().filterNotNull().mapNotNull { config ->
                try {
                    globalJson.decodeFromString<CoinChannelModel>(config.jsonString)
                } catch (exception: Exception) {
                    AppLogger.e(TAG, exception) { "Failed to decode CoinChannelModel from config" }
                    null
                }
            }
        }.getOrElse { exception ->
            AppLogger.e(TAG, exception) { "Failed to query coins use channel" }
            null
        }.orEmpty().ifEmpty {
            // This return leaves the whole function and skips the also below. If the cache is
            // still null, the loaded list is returned but not stored, so the next getter call
            // loads again. A query that succeeds but has every entry fail to decode also ends up
            // here.
            return cachedUseChannels ?: loadCoinsUseChannel()
        }.also { result ->
            cachedUseChannels = result
        }
    }

    /**
     * 查询并保存金币获取渠道配置，结果存入缓存
     */
    suspend fun queryAndCacheCoinsObtainChannel(): List<CoinChannelModel> {
        // Mirrors queryAndCacheCoinsUseChannel for the obtain-channel config type, with the same
        // decode and fallback steps.
        return runCatching {
            val configs = configGateway.queryAndSaveConfigs(
                type = ConfigConstants.TypeCoinsObtainChannel
            )
            configs.orEmpty().filterNotNull().mapNotNull { config ->
                try {
                    globalJson.decodeFromString<CoinChannelModel>(config.jsonString)
                } catch (exception: Exception) {
                    AppLogger.e(TAG, exception) { "Failed to decode CoinChannelModel from config" }
                    null
                }
            }
        }.getOrElse { exception ->
            AppLogger.e(TAG, exception) { "Failed to query coins obtain channel" }
            null
        }.orEmpty().ifEmpty {
            // A failed query keeps the cached channels, or else reads the stored ones.
            return cachedObtainChannels ?: loadCoinsObtainChannel()
        }.also { result ->
            cachedObtainChannels = result
        }
    }

    /**
     * 查询并保存金币权益配置，结果存入缓存
     */
    suspend fun queryAndSaveCoinsBenefits(): List<CoinBenefitsModel> {
        // Mirrors the channel query methods but decodes CoinBenefitsModel entries from the unlock
        // config type.
        return runCatching {
            val configs = configGateway.queryAndSaveConfigs(
                type = ConfigConstants.TypeCoinsUnlockForConfig
            )
            configs.orEmpty().filterNotNull().mapNotNull { config ->
                try {
                    globalJson.decodeFromString<CoinBenefitsModel>(config.jsonString)
                } catch (exception: Exception) {
                    AppLogger.e(TAG, exception) { "Failed to decode CoinBenefitsModel from config" }
                    null
                }
            }
        }.getOrElse { exception ->
            AppLogger.e(TAG, exception) { "Failed to query coins benefits" }
            null
        }.orEmpty().ifEmpty {
            // A failed query keeps the cached benefits, or else reads the stored ones.
            return cachedBenefits ?: loadCoinsBenefits()
        }.also { result ->
            cachedBenefits = result
        }
    }

    /**
     * 清除渠道缓存，下次调用时重新加载
     */
    fun clearCache() {
        // Only the two channel fields go back to null, so the next getter call for either reads
        // the stored configs again.
        cachedUseChannels = null
        cachedObtainChannels = null
    }

    /**
     * Reads only the configs the gateway already holds for this type and makes no query. A thrown
     * error yields an empty list, and decode failures yield a shorter list, so callers never see
     * an exception from here.
     */
    private suspend fun loadCoinsUseChannel(): List<CoinChannelModel> {
        return runCatching {
            val configs = configGateway.getConfigListByType(ConfigConstants.TypeCoinsUseChannel)
            configs.orEmpty().filterNotNull().mapNotNull { config ->
                try {
                    globalJson.decodeFromString<CoinChannelModel>(config.jsonString)
                } catch (exception: Exception) {
                    AppLogger.e(TAG, exception) { "Failed to decode CoinChannelModel from config" }
                    null
                }
            }
        }.getOrElse { exception ->
            AppLogger.e(TAG, exception) { "Failed to load coins use channel" }
            null
        }.orEmpty()
    }

    /**
     * Same steps as loadCoinsUseChannel for the obtain-channel config type.
     */
    private suspend fun loadCoinsObtainChannel(): List<CoinChannelModel> {
        return runCatching {
            val configs = configGateway.getConfigListByType(ConfigConstants.TypeCoinsObtainChannel)
            configs.orEmpty().filterNotNull().mapNotNull { config ->
                try {
                    globalJson.decodeFromString<CoinChannelModel>(config.jsonString)
                } catch (exception: Exception) {
                    AppLogger.e(TAG, exception) { "Failed to decode CoinChannelModel from config" }
                    null
                }
            }
        }.getOrElse { exception ->
            AppLogger.e(TAG, exception) { "Failed to load coins obtain channel" }
            null
        }.orEmpty()
    }

    /**
     * Same steps as loadCoinsUseChannel, decoding CoinBenefitsModel from the unlock config type.
     */
    private suspend fun loadCoinsBenefits(): List<CoinBenefitsModel> {
        return runCatching {
            val configs = configGateway.getConfigListByType(ConfigConstants.TypeCoinsUnlockForConfig)
            configs.orEmpty().filterNotNull().mapNotNull { config ->
                try {
                    globalJson.decodeFromString<CoinBenefitsModel>(config.jsonString)
                } catch (exception: Exception) {
                    AppLogger.e(TAG, exception) { "Failed to decode CoinBenefitsModel from config" }
                    null
                }
            }
        }.getOrElse { exception ->
            AppLogger.e(TAG, exception) { "Failed to load coins benefits" }
            null
        }.orEmpty()
    }

    private companion object {
        /**
         * Log tag used by every error message in this class.
         */
        private const val TAG = "CoinConfigProxy"
    }
}
