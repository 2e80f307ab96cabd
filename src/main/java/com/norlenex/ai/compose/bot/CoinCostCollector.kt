/*
 * Turns each user emitted upstream into the coin cost of the rare unlock that fits their VIP
 * status, and forwards that amount, which may be null, downstream.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.coin.model.CoinChannel

class CoinCostCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Int?>,
    private val viewModel: CreateBotViewModel
) : kotlinx.coroutines.flow.FlowCollector<com.norlenex.ai.user.export.model.UserModel?> {
    override suspend fun emit(value: com.norlenex.ai.user.export.model.UserModel?) {
        val isVip = value?.isVip ?: false
        // A null user counts as non-VIP, so it gets the ordinary channel.
        val channel = if (isVip) CoinChannel.UNLOCK_RARE else CoinChannel.UNLOCK_RARE_FOR_ORDINARY
        
        val cost = viewModel.coinGateway.getCoinsRequiredForChannel(channel)
        collector.emit(cost)
    }
}
