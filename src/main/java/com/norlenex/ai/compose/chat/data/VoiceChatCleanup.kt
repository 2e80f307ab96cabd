/*
 * Runs voice chat cleanup and then restoreCurrentName, and calls onVoiceChatClosed only when
 * feedback is requested.
 */
package com.norlenex.ai.compose.chat.data

internal suspend fun ChatDetailVM.runVoiceChatCleanup(needShowFeedback: Boolean) {
    cleanupVoiceChat()
    restoreCurrentName()
    if (needShowFeedback) {
        onVoiceChatClosed()
    }
}
