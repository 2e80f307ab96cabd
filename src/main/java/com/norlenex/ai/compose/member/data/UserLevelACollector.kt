/*
 * Turns each user model into whether its level is A. A null user maps to false, not null.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.FlowCollector

class UserLevelACollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<UserModel?> {
    override suspend fun emit(value: UserModel?) {
        downstream.emit(value?.userLevel == UserLevel.A)
    }
}
