/*
 * Sends the voice-message option to the server and updates the view model state only after the
 * request succeeds.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull

/**
 * 修改【是否接收语音消息】配置
 */
suspend fun updateOptionReceiveVoiceMessage(vm: ChatDetailVM, enabled: Boolean) {
    runCatching {
        ApiService.getInstance().setReceiveVoice(enabled).getDataAssertNoErrorsNotNull<Boolean>()

    }.onSuccess {
        // Stores the requested flag, not the returned Boolean, and leaves the state unchanged on
        // failure.
        vm._optionReceiveVoiceMessage.value = enabled
    }.onFailure {
        AppLogger.e("ChatDetailVM", it) { "Set voice message status failed" }
    }
}
