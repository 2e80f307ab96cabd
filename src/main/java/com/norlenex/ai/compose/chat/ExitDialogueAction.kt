/*
 * Notifies the server that this dialogue was exited, discarding any exception from the request or
 * its error check.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors

class ExitDialogueAction(
    private val dialogId: String
) {
    suspend fun run() {
        runCatching {
            ApiService.getInstance().v1ExitDialogue(dialogId).getDataAssertNoErrors()
        }
    }
}
