/*
 * Sends the intimacy-tips choice to the server, storing it locally only after the call succeeds.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull

suspend fun updateOptionReceiveIntimacy(vm: ChatDetailVM, enabled: Boolean) {
    val result = runCatching {
        ApiService.getInstance().intimacyTips(enabled).getDataAssertNoErrorsNotNull().result
    }
    result.onSuccess {
        vm._optionReceiveIntimacy.value = enabled
    }.onFailure {
        // A failure leaves the stored option unchanged and is only logged.
        AppLogger.e("ChatDetailVM", it) { "Set intimacy tips status failed" }
    }
}
