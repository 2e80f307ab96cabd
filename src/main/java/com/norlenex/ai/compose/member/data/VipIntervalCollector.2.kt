package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * A null user emits null downstream, so no value is skipped.
 */
private class VipIntervalCollector(private val collector: FlowCollector<IntervalType?>): FlowCollector<UserModel?> {
    override suspend fun emit(value: UserModel?) {
        collector.emit(value?.vipInterval)
    }
}
