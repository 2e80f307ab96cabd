package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 使用者為 VIP、等級介於 A～B（含 A、B）且方案為週／月／年時為 `true`。
 *
 * 從 [UserModel] 上游 flow 映射為 [Boolean]。等級區間以 [UserLevel] 的比較順序判斷。
 */
class VipEligibleFlow(
    private val upstream: Flow<UserModel?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collection subscribes upstream anew; every upstream value, null included, emits
        // exactly one Boolean.
        upstream.collect(VipEligibleCollector(collector))
    }
}
