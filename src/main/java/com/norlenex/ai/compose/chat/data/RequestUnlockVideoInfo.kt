/*
 * Fetches the video unlock coin info for a message into the view model, logging failures instead
 * of rethrowing them.
 */
package com.norlenex.ai.compose.chat.data

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull

suspend fun requestUnlockVideoInfo(messageId: String, vm: ChatDetailVM) {
    // On failure, the stored unlock info is left unchanged.
    runCatching {
        ApiService.getInstance().getVideoCoins(messageId).getDataAssertNoErrorsNotNull()
    }.onSuccess { info ->
        vm._videoUnlockInfo.value = info
    }.onFailure { error ->
        AppLogger.e("ChatDetailVM", error) { "Request unlock video info failed" }
    }
}
