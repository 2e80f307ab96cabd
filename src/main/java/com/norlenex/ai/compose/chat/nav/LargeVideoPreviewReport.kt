/*
 * Suspend callback for the large video preview that starts an unlock-info request for the message,
 * then copies the message's reported reaction into the shared liked and disliked flags.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.runtime.MutableState
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LargeVideoPreviewReport(
    private val vm: ChatDetailVM,
    private val route: ChatDetailRoute.LargeVideoPreview,
    private val isLiked: MutableState<Boolean>,
    private val isDisliked: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Launched as a child of the given scope so the unlock request runs alongside the report
        // lookup instead of delaying it.
        scope.launch {
            vm.requestUnlockVideoInfo(route.messageId)
        }
        val reportedLike = vm.isMessageReported(route.messageId)
        // A null result clears both flags; true sets only liked and false only disliked, so both
        // are never true together.
        isLiked.value = reportedLike == true
        isDisliked.value = reportedLike == false
    }
}
