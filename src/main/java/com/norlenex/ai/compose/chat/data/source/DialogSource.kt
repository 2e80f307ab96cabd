/*
 * Holds one chat dialogue's state as StateFlows and fills them from network calls. enterDialogue
 * validates the bot id, calls the enter endpoint, maps the result, settles which dialogue id to
 * keep, then refreshes the bot image unlock flag before clearing the loading flag. Failures while
 * entering go to onEnterDialogError and return null, while failures of the unlock and banner
 * lookups are only logged and keep the previous values. restartDialogue clears the dialogue, id
 * and unlock flag so the next enterDialogue starts fresh.
 */
package com.norlenex.ai.compose.chat.data.source

import com.norlenex.ai.compose.chat.data.mapper.toDialogDetailModel
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.extensions.isValidServerId
import com.norlenex.ai.network.model.chat.EnterDialogueRequest
import com.norlenex.ai.network.model.chat.NetworkItemChatHistoryModel
import com.norlenex.ai.network.model.common.LogRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Responsible for:
 * - enter / restart dialogue
 * - bot image unlock status
 * - bot unlock banner list
 */
class DialogSource {

    // region flows

    private val _isLoading = MutableStateFlow(false)
    /**
     * True only while enterDialogue runs; each return after loading starts sets it back to false.
     */
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _dialogue = MutableStateFlow<DialogDetailModel?>(null)
    val dialogue: StateFlow<DialogDetailModel?> = _dialogue.asStateFlow()

    /**
     * An empty string means no dialogue, and enterDialogue treats an empty id after entering as an
     * error.
     */
    private val _dialogueId = MutableStateFlow("")
    val dialogueId: StateFlow<String> = _dialogueId.asStateFlow()

    private val _botUnlockImage = MutableStateFlow(false)
    val botUnlockImage: StateFlow<Boolean> = _botUnlockImage.asStateFlow()

    private val _botUnlockBannerList = MutableStateFlow<List<String>>(emptyList())
    val botUnlockBannerList: StateFlow<List<String>> = _botUnlockBannerList.asStateFlow()

    /**
     * Called for an invalid bot id, a failed enter request, or an empty resolved id; does nothing
     * by default.
     */
    var onEnterDialogError: (Throwable) -> Unit = {}
    // endregion


    /**
     * Enter or create a dialogue with the given bot.
     *
     * @param botId bot id
     * @param dialogueId existing dialogue to resume, null / empty to create a new one
     * @param storyId story id
     * @param isCreate whether to create a new dialogue
     * @param from source channel
     * @return enter dialogue resp, or null on failure
     */
    suspend fun enterDialogue(
        botId: String,
        dialogueId: String? = null,
        storyId: String? = null,
        isCreate: Boolean = false,
        from: String? = null
    ): DialogDetailModel? {
        // Rejected before loading starts, so isLoading and the other flows keep their values.
        if (!botId.isValidServerId()) {
            AppLogger.e(TAG) { "Enter dialogue blocked, invalid botId: $botId" }
            onEnterDialogError.invoke(IllegalArgumentException("botId is invalid"))
            return null
        }
        _isLoading.value = true
        // Reset so an unlock flag from an earlier bot is not shown until checkBotImageUnlockStatus
        // reports again.
        _botUnlockImage.value = false

        val enterResult = runCatching {
            if (!dialogueId.isNullOrEmpty()) {
                // A passed id is published before the request; if the request fails, it is cleared
                // back to empty.
                _dialogueId.value = dialogueId
            }
            ApiService.getInstance().v1EnterDialogue(
                EnterDialogueRequest(
                    botId = botId,
                    dialogueId = dialogueId,
                    isCreate = isCreate,
                    storyId = storyId,
                    from = from
                )
            ).getDataAssertNoErrorsNotNull()
        }

        // getOrElse returns from the whole function on any exception thrown inside runCatching,
        // including one from getDataAssertNoErrorsNotNull.
        val enterModel = enterResult.getOrElse {
            _dialogueId.value = ""
            AppLogger.e(TAG, it) { "Enter dialogue failed" }
            onEnterDialogError.invoke(it)
            _isLoading.value = false
            return null
        }.toDialogDetailModel()
        _dialogue.value = enterModel

        // Only take the server's id when no existing dialogue was passed in
        val resolvedDialogueId = enterModel.dialogueId
            .takeIf { dialogueId.isNullOrEmpty() }
            ?.apply { _dialogueId.value = this }

        // 检查会话有效性
        if (_dialogueId.value.isEmpty()) {
            // Reached when neither the caller nor the server gave an id; the report is sent before
            // the error callback runs.
            reportException(exception = NullPointerException("DialogueId is null or empty when enter dialog, value is ${_dialogueId.value}"), message = null, existModel = null, messagePrefix = "Enter dialog")
            onEnterDialogError.invoke(NullPointerException("Dialogue id is empty, please try again."))
            _isLoading.value = false
            return null
        }

        // Runs while isLoading is still true; its failure is only logged and does not fail
        // entering.
        checkBotImageUnlockStatus(botId)

        _isLoading.value = false
        // The dialogue flow keeps the unmodified model, but the returned copy carries the server
        // id only for new dialogues. For example, resuming "d1" makes resolvedDialogueId null, so
        // the return has an empty dialogueId while the dialogueId flow holds "d1".
        return enterModel.copy(
            dialogueId = resolvedDialogueId ?: ""
        )
    }

    /**
     * 报告异常日志
     */
    private suspend fun reportException(message: String?, messagePrefix: String?, existModel: NetworkItemChatHistoryModel?, exception: Throwable?) {
        // Produces text such as "Enter dialog failed, exception message: ..., first stack: ..."; a
        // raw message and content are cut to 50 characters, and a null prefix is appended as
        // "null".
        val content = buildString {
            append(messagePrefix)
            append(" failed")
            message?.let {
                append(", raw message: ${it.take(50)}")
            }
            existModel?.let {
                append(", text: ${it.content.take(50)}")
            }
            exception?.let {
                append(", exception message: ${it.message}")
                append(", first stack: ${it.stackTrace.firstOrNull()}")
            }
        }

        // Errors from sending the log are discarded, so reporting never interrupts enterDialogue.
        runCatching { ApiService.getInstance().log(LogRequest(content)).getDataAssertNoErrors() }
    }

    suspend fun loadBotUnlockBannerList(botId: String) {
        runCatching {
            ApiService.getInstance().getBotImagesPurchaseInfo(botId)
                .getDataAssertNoErrorsNotNull()
        }.onSuccess {
            // Replaces the whole banner list; on failure the previous list stays.
            _botUnlockBannerList.value = it.bannerList
        }.onFailure {
            AppLogger.e(TAG, it) { "Load bot unlock banner list failed" }
        }
    }

    /**
     * Leaves isLoading and the banner list untouched.
     */
    fun restartDialogue() {
        _dialogue.value = null
        _dialogueId.value = ""
        _botUnlockImage.value = false
    }

    // ==================== Unlock image ====================

    /**
     * Check whether the bot's image is unlocked.
     */
    suspend fun checkBotImageUnlockStatus(botId: String) {
        runCatching {
            // The !! turns a null result into an exception handled by onFailure, so the flag keeps
            // its previous value.
            ApiService.getInstance().checkBotUnlockImage(botId).getDataAssertNoErrors()!!
        }.onSuccess {
            _botUnlockImage.value = it
        }.onFailure {
            AppLogger.e(TAG, it) { "Check bot image unlock status failed" }
        }
    }

    /**
     * Sets the flag without a server check; the next check or enterDialogue overwrites it.
     */
    fun updateBotUnlockImageStatus(unlocked: Boolean) {
        _botUnlockImage.value = unlocked
    }

    private companion object {
        const val TAG = "DialogSource"
    }
}
