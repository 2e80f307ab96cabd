/*
 * Builds a one-line report of a failed chat step and posts it to the server log, catching every
 * error so that neither parsing nor sending throws to the caller.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.common.LogRequest
import org.json.JSONObject

suspend fun reportChatException(message: String?, messagePrefix: String, vm: ChatDetailVM, model: NetworkItemChatHistoryModel?, throwable: Throwable?) {
    // requestId stays null when message is null, is not valid JSON, or has no "result" object.
    val requestId = try {
        message?.let {
            JSONObject(it).optJSONObject("result")?.optString("requestId")
        }
    } catch (e: Throwable) {
        null
    }
    val logContent = buildString {
        append("$messagePrefix failed, requestId: $requestId, dialogueId: ${vm.dialogueId.value}")
        message?.let {
            // Only the first 50 characters of the raw message and the model text are included.
            append(", raw message: ${it.take(50)}")
        }
        model?.let {
            append(", text: ${it.content.take(50)}")
        }
        throwable?.let {
            append(", exception message: ${it.message}")
            append(", first stack: ${it.stackTrace.firstOrNull()}")
        }
    }
    // Errors from sending the log are ignored.
    try {
        ApiService.getInstance().log(LogRequest(logContent)).getDataAssertNoErrors()
    } catch (e: Throwable) {
    }
}
