/*
 * Turns a user-model flow into an id flow by wrapping each collector in UserIdEmitter, so null
 * models yield null.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserIdFlow(
    private val upstream: Flow<UserModel?>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(UserIdEmitter(collector))
    }
}
