/*
 * Suspend callback that starts loading the photo unlock price, suspends until that load ends, then
 * records the unlock gallery popup view.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.PhotoUnlockCoinState
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class PhotoUnlockCoinWarmup(
    private val vm: ChatDetailVM
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        vm.loadPhotoUnlockCoin()
        // 等待解锁金额加载结束（成功或失败）后再统计画廊弹窗曝光
        vm.photoUnlockCoinState.first { state ->
            state is PhotoUnlockCoinState.Loaded || state is PhotoUnlockCoinState.Failed
        }
        vm.trackUnlockGalleryPopupView()
    }
}
