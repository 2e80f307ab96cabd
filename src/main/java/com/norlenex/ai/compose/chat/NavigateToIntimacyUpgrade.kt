/*
 * Delayed navigation step used after an intimacy level-up. The wait runs inside the caller's
 * coroutine, so cancelling that coroutine within the two seconds skips the navigation.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.comp.component.pag.PAGCompositionSpec
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack

import kotlin.time.Duration.Companion.seconds

import kotlinx.coroutines.delay

/**
 * Waits `2.seconds`, then navigates to `ChatDetailRoute.IntimacyUpgrade` with the given spec.
 */
internal class NavigateToIntimacyUpgrade(
    private val chatBackStack: ChatDetailScreenBackStack,
    private val spec: PAGCompositionSpec.Remote,
) {
    suspend operator fun invoke() {
        // 延迟 2 秒后跳转亲密度升级页
        delay(2.seconds)
        chatBackStack.navigateTo(ChatDetailRoute.IntimacyUpgrade(spec))
    }
}
