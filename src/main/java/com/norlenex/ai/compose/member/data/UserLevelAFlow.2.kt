package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserLevelAFlow(
    private val upstream: Flow<UserModel?>
) : Flow<Boolean> {

    /**
     * Ends when upstream completes, and rethrows whatever upstream throws.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            UserLevelACollector(collector)
        )
    }
}
