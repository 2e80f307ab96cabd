/*
 * Fetches every channel's count in one API call and stores the map in a state flow. Each load
 * replaces the whole map, so countsFlow collectors see all channels change whichever channel was
 * asked for. getUnlockActionCount only reads what the last successful load stored, and gives null
 * before any load.
 */
package com.norlenex.ai.compose.coin

import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.coin.model.UnlockActionCount
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class UnlockActionGatewayImpl : UnlockActionGateway {
    private val _counts = MutableStateFlow<Map<CoinChannel, UnlockActionCount>>(emptyMap())
    override val countsFlow: StateFlow<Map<CoinChannel, UnlockActionCount>> = _counts.asStateFlow()

    override suspend fun loadUnlockActionCount(channel: CoinChannel): Result<UnlockActionCount?> {
        return try {
            val response = ApiService.getInstance().getCoinChannelCounts()
            // Null data becomes an empty list, which empties the map and makes the result
            // success(null).
            val array = response.getDataAssertNoErrors() ?: emptyList()
            // Channels the client does not know are dropped
            val countCache = array
                .mapNotNull { item ->
                    val enumValue = CoinChannel.entries.find { it.name == item.channel } ?: return@mapNotNull null
                    enumValue to UnlockActionCount(count = item.count)
                }
                .associate { it }
            _counts.value = countCache
            // A channel missing from the response gives success(null), not a failure.
            Result.success(_counts.value[channel])
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not wrapped as a failure Result. On any failure
            // the stored map stays as it was.
            throw e
        } catch (e: Throwable) {
            AppLogger.e("UnlockActionGateway", e) { "loadUnlockActionCount failed: $channel" }
            Result.failure(e)
        }
    }

    override fun getUnlockActionCount(channel: CoinChannel): UnlockActionCount? {
        return _counts.value[channel]
    }
}
