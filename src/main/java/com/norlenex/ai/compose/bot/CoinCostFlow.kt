/*
 * Cold flow that collects the user source each time it is collected and maps every user to a coin
 * cost through CoinCostCollector.
 */
package com.norlenex.ai.compose.bot

class CoinCostFlow(
    private val source: kotlinx.coroutines.flow.Flow<com.norlenex.ai.user.export.model.UserModel?>,
    private val viewModel: CreateBotViewModel
) : kotlinx.coroutines.flow.Flow<Int?> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Int?>) {
        source.collect(CoinCostCollector(collector, viewModel))
    }
}
