/*
 * Suspend callback that asks the view model to load intimacy gifts and then intimacy tasks, in
 * that order, without using the passed scope.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import kotlinx.coroutines.CoroutineScope

internal class IntimacyDataLoader(
    private val vm: ChatDetailVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.loadIntimacyGifts()
        vm.loadIntimacyTasks()
    }
}
