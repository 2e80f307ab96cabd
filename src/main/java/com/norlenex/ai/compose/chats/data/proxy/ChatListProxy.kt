/*
 * Wraps three chat-history server calls: deleting a dialogue, choosing which message branch is
 * active, and editing a bot message. Each suspend method builds its request, calls the ApiService
 * singleton, checks the response with getDataAssertNoErrors, and reports the outcome through the
 * given ApiCallback rather than throwing. No state is kept between calls.
 */
package com.norlenex.ai.compose.chats.data.proxy

import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.ApiCallback
import com.norlenex.ai.network.model.chat.ChooseMessageRequest
import com.norlenex.ai.network.model.chat.EditBotMessageRequest
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel

class ChatListProxy {

    /**
     * Query server data must be performed in a coroutine
     */
    suspend fun deleteChat(id: String, callback: ApiCallback<Unit>) {
        // An empty id is rejected before any network call and reaches the callback as an
        // IllegalArgumentException.
        if (id.isEmpty()) {
            callback.onError(
                IllegalArgumentException(
                    "Id is empty, please re-enter this page"
                )
            )
        } else {
            // runCatching sends any exception from the request or the error check to onError, so
            // callers only need to handle the callback.
            runCatching {
                ApiService.getInstance()
                    .deleteUserDialogue(id)
                    .getDataAssertNoErrors()
            }.onSuccess {
                // The response data is discarded, so success only means the server reported no
                // errors.
                callback.onSuccess(Unit)
            }.onFailure {
                callback.onError(it)
            }
        }
    }

    suspend fun chooseMessage(
        dialogueId: String,
        activeMessageId: String,
        fromMessageId: String,
        disableMessageIds: List<String>,
        callback: ApiCallback<Unit>
    ) {
        runCatching {
            val chooseMessageRequest = ChooseMessageRequest(
                dialogueId = dialogueId,
                activeMessageId = activeMessageId,
                fromMessageId = fromMessageId,
                disableMessageIds = disableMessageIds
            )
            ApiService.getInstance()
                .chooseMessage(chooseMessageRequest)
                .getDataAssertNoErrors()
        }.onSuccess {
            callback.onSuccess(Unit)
        }.onFailure {
            callback.onError(it)
        }
    }

    suspend fun editBotMessage(
        messageId: String,
        editedMsg: String,
        deleteImage: Boolean = false,
        callback: ApiCallback<NetworkItemChatHistoryModel>
    ) {
        runCatching {
            val editBotMessageRequest = EditBotMessageRequest(
                deleteImage = deleteImage,
                editedMsg = editedMsg,
                messageId = messageId
            )
            // The !! turns a null data payload into a NullPointerException, which runCatching
            // passes to callback.onError instead of onSuccess.
            ApiService.getInstance()
                .editBotMessage(editBotMessageRequest)
                .getDataAssertNoErrors()!!
        }.onSuccess {
            callback.onSuccess(it)
        }.onFailure {
            callback.onError(it)
        }
    }
}
