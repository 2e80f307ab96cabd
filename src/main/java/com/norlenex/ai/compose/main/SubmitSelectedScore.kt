/*
 * Sends a user score whose selected label is passed exactly as the caller gives it, with no
 * feedback. Failures are only logged, and success shows nothing.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.review.UserScoreRequest

internal suspend fun MainViewModel.submitSelectedScore(selected: String) {
    runCatching {
        ApiService.getInstance().submitUserScore(
            UserScoreRequest(
                selected = selected,
            )
        ).getDataAssertNoErrors()
    }.onFailure { error ->
        AppLogger.e("MainViewModel", error) { "Failed to submit user score" }
    }
}
