/*
 * Maps each user to its VIP flag and forwards it downstream, with the same results as
 * VipFlowOneCollector.
 */
package com.norlenex.ai.compose.bot

class VipFlowTwoCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>
) : kotlinx.coroutines.flow.FlowCollector<com.norlenex.ai.user.export.model.UserModel?> {
    override suspend fun emit(value: com.norlenex.ai.user.export.model.UserModel?) {
        // A null user yields false.
        val isVip = value?.isVip ?: false
        collector.emit(isVip)
    }
}
