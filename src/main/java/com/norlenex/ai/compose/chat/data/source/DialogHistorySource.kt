/*
 * Fetches a dialogue's chat history from the shared API client in the given language. It returns
 * the unwrapped list produced by getDataAssertNoErrorsNotNull.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.chat.ChatHistoryRequest
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel

internal suspend fun fetchDialogHistory(
    requestModel: ChatHistoryRequest,
    language: String
): List<NetworkItemChatHistoryModel> {
    return ApiService.getInstance().v1ChatHistory(
        requestModel,
        language
    ).getDataAssertNoErrorsNotNull()
}
