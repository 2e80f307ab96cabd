/*
 * Suspend callback that records a role-play page view through the view model each time it is
 * invoked; the scope is unused.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import kotlinx.coroutines.CoroutineScope

internal class RolePlayPageViewTracker(
    private val vm: ChatDetailVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.trackRolePlayPageView()
    }
}
