/*
 * Maps each upstream user to its VIP state, so a null user emits false downstream rather than
 * null.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.FlowCollector

class VipCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val user = value as UserModel?
        downstream.emit(
            user?.isVip == true
        )
    }
}
