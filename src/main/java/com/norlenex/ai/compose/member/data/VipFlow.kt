/*
 * Exposes a nullable user stream as VIP booleans. Each collect call wraps the downstream collector
 * in VipCollector before collecting upstream.
 */
package com.norlenex.ai.compose.member.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VipFlow(
    private val upstream: Flow<UserModel?>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            VipCollector(collector)
        )
    }
}
