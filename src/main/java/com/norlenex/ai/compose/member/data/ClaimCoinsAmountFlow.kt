/*
 * Turns a stream of nullable users into their claim coins amounts. Each collect call wraps the
 * downstream collector in ClaimCoinsAmountCollector and collects upstream through it.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ClaimCoinsAmountFlow(
    private val upstream: Flow<UserModel?>
) : Flow<Int?> {

    override suspend fun collect(collector: FlowCollector<Int?>) {
        upstream.collect(
            ClaimCoinsAmountCollector(collector)
        )
    }
}
