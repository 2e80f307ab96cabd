/*
 * Coin data access that combines a remote config proxy with local storage.
 * queryAndSaveCoinChannels pulls usage and obtain channels from the proxy, joins them into one
 * list, saves it and returns it. The channel flow and the cached bonus coin amount and update time
 * are read from storage and written through to it.
 */
package com.norlenex.ai.compose.coin.data

import com.norlenex.ai.compose.coin.data.storage.CoinStorage
import com.norlenex.ai.compose.coin.model.CoinChannelModel
import kotlinx.coroutines.flow.Flow

class CoinRepo(
    private val coinConfigProxy: CoinConfigProxy,
    private val coinStorage: CoinStorage,
) {

    /**
     * Each read returns storage's flow.
     */
    val coinChannelsFlow: Flow<List<CoinChannelModel>>
        get() = coinStorage.coinChannelsFlow

    suspend fun getCoinChannels(): List<CoinChannelModel> {
        return coinStorage.getCoinChannels()
    }

    suspend fun queryAndSaveCoinChannels(): List<CoinChannelModel> {
        val usageCoinChannels = coinConfigProxy.queryAndCacheCoinsUseChannel()

        val obtainCoinChannels = coinConfigProxy.queryAndCacheCoinsObtainChannel()

        // Usage channels come first, then obtain channels, with no deduplication: 2 usage plus 3
        // obtain saves 5 entries.
        val allChannels = usageCoinChannels + obtainCoinChannels

        coinStorage.saveCoinChannels(allChannels)

        return allChannels
    }

    /**
     * Replaces the stored list without querying the proxy.
     */
    suspend fun updateCoinChannels(coinChannels: List<CoinChannelModel>) {
        coinStorage.saveCoinChannels(coinChannels)
    }

    suspend fun getCachedBonusCoinAmount(): Int? {
        return coinStorage.getCachedBonusCoinAmount()
    }

    suspend fun setCachedBonusCoinAmount(amount: Int?) {
        coinStorage.setCachedBonusCoinAmount(amount)
    }

    suspend fun getCachedBonusCoinLastUpdateTime(): Long? {
        return coinStorage.getCachedBonusCoinLastUpdateTime()
    }

    suspend fun setCachedBonusCoinLastUpdateTime(timestamp: Long) {
        coinStorage.setCachedBonusCoinLastUpdateTime(timestamp)
    }

}
