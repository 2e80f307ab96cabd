/*
 * Maps each user to a VIP flag and passes it to the downstream collector.
 */
package com.norlenex.ai.compose.bot

class VipFlowOneCollector(
    private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>
) : kotlinx.coroutines.flow.FlowCollector<com.norlenex.ai.user.export.model.UserModel?> {
    override suspend fun emit(value: com.norlenex.ai.user.export.model.UserModel?) {
        // Starts as false, so a null user emits false.
        var isVipResult = false
        if (value != null && value.isVip) {
            isVipResult = true
        }
        collector.emit(isVipResult)
    }
}
