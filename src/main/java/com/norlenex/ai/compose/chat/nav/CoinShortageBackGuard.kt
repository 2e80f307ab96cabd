/*
 * Suspend callback that leaves the coin-shortage screen when its ad scene cannot offer a reward,
 * clearing the view model's pending action first; the passed scope is unused.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.lorverel.ai.middleware.iaa.IaaSceneState
import kotlinx.coroutines.CoroutineScope

internal class CoinShortageBackGuard(
    private val sceneState: IaaSceneState?,
    private val vm: ChatDetailVM,
    private val backStack: ChatDetailScreenBackStack
) : suspend (CoroutineScope) -> Unit {
    /**
     * A null scene state skips the check entirely, so nothing is cleared and the back stack is
     * left unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // 广告场景不可展示或没有奖励金币时，清掉待处理动作并返回
        if (
            sceneState != null &&
            (!sceneState.canShow || sceneState.rewardCoins == null)
        ) {
            vm.clearPendingCoinShortageIaaAction()
            backStack.back()
        }
    }
}
