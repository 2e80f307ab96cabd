/*
 * Sends the reveal option to the server and mirrors it into the view model only when the request
 * succeeds.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.common.CommonBooleanResult

/**
 * 修改【服务端下发的消息内容】配置（是否匿名）
 */
suspend fun updateOptionRevealChatMessage(vm: ChatDetailVM, enabled: Boolean) {
    runCatching {
        // The result value is discarded. Any exception from the request or the error assertion
        // goes to onFailure, so the option keeps its old value.
        ApiService.getInstance().chatMessageReveal(enabled).getDataAssertNoErrorsNotNull<CommonBooleanResult>().result

    }.onSuccess {
        vm._optionRevealChatMessage.value = enabled
    }.onFailure {
        AppLogger.e("ChatDetailVM", it) { "Set chat message reveal status failed" }
    }
}
