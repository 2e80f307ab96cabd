/*
 * Adapts a collector of user ids into a collector of user models by forwarding each model's id.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.user.export.model.UserModel
import kotlinx.coroutines.flow.FlowCollector

class UserIdEmitter(
    private val collector: FlowCollector<String?>,
) : FlowCollector<UserModel?> {
    override suspend fun emit(value: UserModel?) {
        collector.emit(value?.id)
    }
}
