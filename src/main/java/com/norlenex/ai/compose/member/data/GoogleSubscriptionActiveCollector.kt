/*
 * Maps each upstream user to whether its Google subscription is active. A null user emits false,
 * because the safe call yields null and null is not equal to true.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.FlowCollector

class GoogleSubscriptionActiveCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val user = value as UserModel?
        downstream.emit(
            user?.googleSubscriptionActive == true
        )
    }
}
