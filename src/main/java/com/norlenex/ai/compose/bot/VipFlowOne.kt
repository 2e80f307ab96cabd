/*
 * Cold flow that collects the user source on each collection and emits each user's VIP flag
 * through VipFlowOneCollector.
 */
package com.norlenex.ai.compose.bot

class VipFlowOne(
    private val source: kotlinx.coroutines.flow.Flow<com.norlenex.ai.user.export.model.UserModel?>
) : kotlinx.coroutines.flow.Flow<Boolean> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) {
        source.collect(VipFlowOneCollector(collector))
    }
}
