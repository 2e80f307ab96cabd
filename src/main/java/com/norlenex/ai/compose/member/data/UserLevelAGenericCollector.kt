/*
 * Emits true downstream only for users whose level is UserLevel.A. Any other level, or a null
 * user, emits false.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserLevel
import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.FlowCollector

class UserLevelACollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val user = value as UserModel?
        downstream.emit(
            user?.userLevel == UserLevel.A
        )
    }
}
