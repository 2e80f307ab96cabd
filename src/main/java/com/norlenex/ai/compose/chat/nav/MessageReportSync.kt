/*
 * Suspend callback for the large image preview that copies the message's reported reaction into
 * the shared liked and disliked flags.
 */
package com.norlenex.ai.compose.chat.nav

import androidx.compose.runtime.MutableState
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import kotlinx.coroutines.CoroutineScope

internal class MessageReportSync(
    private val vm: ChatDetailVM,
    private val route: ChatDetailRoute.LargeImagePreview,
    private val isLiked: MutableState<Boolean>,
    private val isDisliked: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Null sets both flags to false; true sets only liked and false only disliked.
        val reportedLike = vm.isMessageReported(route.messageId)
        isLiked.value = reportedLike == true
        isDisliked.value = reportedLike == false
    }
}
