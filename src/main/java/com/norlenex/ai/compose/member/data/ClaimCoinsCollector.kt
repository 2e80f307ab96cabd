/*
 * Adapts a collector of user models into one of claimable coin amounts, passing null through when
 * the user is null.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel

import kotlinx.coroutines.flow.FlowCollector

class ClaimCoinsCollector(
    private val downstream: FlowCollector<Int?>,
) : FlowCollector<UserModel?> {
    override suspend fun emit(value: UserModel?) {
        downstream.emit(value?.claimCoinsAmount)
    }
}
