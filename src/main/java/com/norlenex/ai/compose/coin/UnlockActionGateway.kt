/*
 * Gives unlock action counts per CoinChannel in three ways: as a flow of the whole map, as a
 * suspend load for one channel, and as a synchronous cached read.
 */
package com.norlenex.ai.compose.coin

import com.norlenex.ai.compose.coin.model.CoinChannel
import com.norlenex.ai.compose.coin.model.UnlockActionCount
import kotlinx.coroutines.flow.Flow

interface UnlockActionGateway {
    val countsFlow: Flow<Map<CoinChannel, UnlockActionCount>>

    suspend fun loadUnlockActionCount(
        channel: CoinChannel
    ): Result<UnlockActionCount?>

    fun getUnlockActionCount(
        channel: CoinChannel
    ): UnlockActionCount?
}
