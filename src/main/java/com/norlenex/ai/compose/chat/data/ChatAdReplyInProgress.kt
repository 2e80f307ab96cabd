/*
 * Treats the four ad-reply generation flags (direct, batch direct, vertical swap and batch
 * vertical swap) as one busy state, returning true when any of them is set.
 */
package com.norlenex.ai.compose.chat.data

class ChatAdReplyInProgress {
    operator fun invoke(
        isGeneratingAdReply: Boolean,
        isGeneratingBatchDirectAdReply: Boolean,
        isGeneratingVerticalSwapAdReply: Boolean,
        isGeneratingBatchVerticalSwapAdReply: Boolean
    ): Boolean = isGeneratingAdReply
            || isGeneratingBatchDirectAdReply
            || isGeneratingVerticalSwapAdReply
            || isGeneratingBatchVerticalSwapAdReply
}
