/*
 * Presents a user-model flow as a flow of VIP plan intervals. Each collect re-collects upstream
 * through VipIntervalCollector.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * 從上游的 [UserModel?] flow 映射出目前 VIP 方案類型（[IntervalType?]）。
 */
class VipIntervalFlow(
    private val upstream: Flow<UserModel?>,
) : Flow<IntervalType?> {
    override suspend fun collect(collector: FlowCollector<IntervalType?>) {
        upstream.collect(VipIntervalCollector(collector))
    }
}

/**
 * Produces the same values as VipIntervalFlow, using the library map operator in place of a custom
 * collector.
 */
private fun Flow<UserModel?>.vipIntervalFlow(): Flow<IntervalType?> = map { it?.vipInterval }
