/*
 * Implements CoinGateway by passing channel calls to CoinRepo and obtain-channel and benefit calls
 * to CoinConfigProxy. The bonus coin amount is handled here, with a 24-hour cache whose amount and
 * timestamp live in the repo. getBonusCoinAmount checks the stored timestamp and either returns
 * the cached amount or calls queryAndSaveBonusCoinAmount, which fetches from ApiService and stores
 * the result.
 */
package com.norlenex.ai.compose.coin

import com.norlenex.ai.compose.coin.data.CoinBenefitsModel
import com.norlenex.ai.compose.coin.data.CoinConfigProxy
import com.norlenex.ai.compose.coin.data.CoinRepo
import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.coin.model.CoinChannelModel
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.goods.GoodsHelper
import kotlin.time.Clock
import kotlinx.coroutines.flow.Flow

class CoinGatewayImpl(
    private val repo: CoinRepo,
    private val coinConfigProxy: CoinConfigProxy,
    private val apiService: ApiService,
) : CoinGateway {
    override val coinChannelsFlow = repo.coinChannelsFlow

    override suspend fun queryAndSaveCoinChannels(): List<CoinChannelModel> {
        return repo.queryAndSaveCoinChannels()
    }

    override suspend fun getCoinChannels(): List<CoinChannelModel> {
        return repo.getCoinChannels()
    }

    override suspend fun updateCoinChannels(channels: List<CoinChannelModel>) {
        repo.updateCoinChannels(channels)
    }

    override suspend fun getCoinsRequiredForChannel(channel: CoinChannel): Int? {
        // Returns the coin count of the first stored channel equal to the given one, or null when
        // none matches.
        return repo.getCoinChannels().find { it.channel == channel }?.countOfCoins
    }

    override suspend fun getCoinsObtainChannel(): List<CoinChannelModel> {
        return coinConfigProxy.getCoinsObtainChannel()
    }

    override suspend fun queryAndSaveCoinsObtainChannel(): List<CoinChannelModel> {
        return coinConfigProxy.queryAndCacheCoinsObtainChannel()
    }

    override suspend fun getCoinsBenefits(): List<CoinBenefitsModel> {
        return coinConfigProxy.getCoinsBenefits()
    }

    override suspend fun queryAndSaveCoinsBenefits(): List<CoinBenefitsModel> {
        return coinConfigProxy.queryAndSaveCoinsBenefits()
    }

    override suspend fun getBonusCoinAmount(): Int {
        val lastUpdateTime = repo.getCachedBonusCoinLastUpdateTime() ?: 0L
        val now = Clock.System.now().toEpochMilliseconds()

        // Check if cache is expired (24 hours = 24 * 60 * 60 * 1000 milliseconds)
        val cacheExpiryTime = 24L * 60 * 60 * 1000

        // A missing timestamp counts as 0 and forces a query. For example, with lastUpdateTime
        // 1,000 and now 86,401,001 the gap is 86,400,001, which exceeds 86,400,000, so the amount
        // is refetched. A gap of exactly 86,400,000 still uses the cache.
        return if (lastUpdateTime == 0L || now - lastUpdateTime > cacheExpiryTime) {
            // Cache expired or never set, query and save
            queryAndSaveBonusCoinAmount()
        } else {
            // Return cached value
            repo.getCachedBonusCoinAmount() ?: 0
        }
    }

    override suspend fun queryAndSaveBonusCoinAmount(): Int {
        // Any error from the request or the repo writes returns the cached amount, or 0 if none,
        // and leaves the timestamp unchanged, so the next call retries.
        return try {
            val response = apiService.getCoinsPurchaseMonthsGift(
                GoodsHelper.createCoinGoodsRequest()
            )
            // Null data becomes 0, and that 0 is cached and timestamped like a real amount.
            val giftCoins = response.getDataAssertNoErrors() ?: 0

            // Save to cache
            repo.setCachedBonusCoinAmount(giftCoins)
            // The timestamp is written after the amount, so a failed amount write never marks the
            // cache as fresh.
            repo.setCachedBonusCoinLastUpdateTime(Clock.System.now().toEpochMilliseconds())

            giftCoins
        } catch (e: Throwable) {
            // If the request fails, return cached value
            repo.getCachedBonusCoinAmount() ?: 0
        }
    }
}
