/*
 * Maps each user model to its VIP plan interval and forwards null when the user itself is null.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.export.IntervalType
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.FlowCollector

class VipIntervalCollector(
    private val downstream: FlowCollector<IntervalType?>,
) : FlowCollector<UserModel?> {
    override suspend fun emit(value: UserModel?) {
        downstream.emit(value?.vipInterval)
    }
}
