/*
 * Presents a user-model flow as a Boolean flow of level-A membership. Each collect re-collects
 * upstream through UserLevelACollector.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 從上游的 [UserModel?] flow 映射出是否為 A 級會員。
 */
class UserLevelAFlow(
    private val upstream: Flow<UserModel?>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(UserLevelACollector(collector))
    }
}
