/*
 * Passes each chat detail route that a flow emits to the view model as its screenshot route, in
 * emission order.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import kotlinx.coroutines.flow.FlowCollector

private class ChatDetailRouteCollector(
    private val vm: ChatDetailVM,
) : FlowCollector<ChatDetailRoute> {
    override suspend fun emit(value: ChatDetailRoute) {
        vm.updateScreenshotRoute(value)
    }
}
