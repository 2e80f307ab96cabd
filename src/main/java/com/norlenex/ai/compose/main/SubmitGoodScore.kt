/*
 * Sends a "good" user score with no feedback text. The result is ignored and any failure is only
 * logged, so no message reaches the UI.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.review.UserScoreRequest

internal suspend fun MainViewModel.submitGoodScore() {
    runCatching {
        ApiService.getInstance().submitUserScore(
            UserScoreRequest(
                selected = "good",
            )
        ).getDataAssertNoErrors()
    }.onFailure { error ->
        AppLogger.e("MainViewModel", error) { "Failed to submit user score" }
    }
}
