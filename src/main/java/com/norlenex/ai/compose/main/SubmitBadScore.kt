/*
 * Sends a "bad" user score with the typed feedback to the server. On success it posts a thanks
 * message for the UI, and on any failure it only logs.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.comp.component.text.StringResourceParam
import com.norlenex.ai.export.EmitTriggerWithParam
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.review.UserScoreRequest
import com.norlenex.ai.resources.R

internal suspend fun MainViewModel.submitBadScore(message: String) {
    // Any exception from the request or from getDataAssertNoErrors is caught here, which skips the
    // thanks message.
    runCatching {
        ApiService.getInstance().submitUserScore(
            UserScoreRequest(
                feedback = message,
                selected = "bad",
            )
        ).getDataAssertNoErrors()
    }.onSuccess {
        _displayMessage.value = EmitTriggerWithParam(StringResourceParam.IdString(R.string.review_dislike_thanks))
    }.onFailure { error ->
        AppLogger.e("MainViewModel", error) { "Failed to submit user score" }
    }
}
