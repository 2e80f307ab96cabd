/*
 * Exposes a nullable user stream as Google subscription booleans. Each collect call collects
 * upstream through a new GoogleSubscriptionActiveCollector wrapped around the given collector.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GoogleSubscriptionActiveFlow(
    private val upstream: Flow<UserModel?>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            GoogleSubscriptionActiveCollector(collector)
        )
    }
}
