/*
 * Maps each upstream user to its claim coins amount and passes null downstream when the user is
 * null.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.FlowCollector

class ClaimCoinsAmountCollector<T>(
    private val downstream: FlowCollector<Int?>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val user = value as UserModel?
        downstream.emit(
            user?.claimCoinsAmount
        )
    }
}
