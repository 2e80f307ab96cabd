/*
 * Declares suspend operations for coin channels, coin-obtain channels, coin benefits and a bonus
 * coin amount. Most come in pairs: a get method that reads values, and a queryAndSave method that
 * queries and stores them. Channels can also be replaced through updateCoinChannels or observed
 * through coinChannelsFlow, whose list may be null.
 */
package com.norlenex.ai.compose.coin

import com.norlenex.ai.compose.coin.data.CoinBenefitsModel
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.coin.model.CoinChannelModel
import kotlinx.coroutines.flow.Flow

interface CoinGateway {
    val coinChannelsFlow: Flow<List<CoinChannelModel>?>

    suspend fun queryAndSaveCoinChannels(): List<CoinChannelModel>

    suspend fun getCoinChannels(): List<CoinChannelModel>

    suspend fun updateCoinChannels(channels: List<CoinChannelModel>)

    suspend fun getCoinsRequiredForChannel(channel: CoinChannel): Int?

    suspend fun getCoinsObtainChannel(): List<CoinChannelModel>

    suspend fun queryAndSaveCoinsObtainChannel(): List<CoinChannelModel>

    suspend fun getCoinsBenefits(): List<CoinBenefitsModel>
    suspend fun queryAndSaveCoinsBenefits(): List<CoinBenefitsModel>

    /**
     * Get the bonus coin amount with caching (24 hours cache).
     */
    suspend fun getBonusCoinAmount(): Int

    /**
     * Query the bonus coin amount and save it to cache.
     */
    suspend fun queryAndSaveBonusCoinAmount(): Int
}
