/*
 * Outcome of a send: Success, or Failure with a message and optional code.
 */
package com.norlenex.ai.growth.track

sealed class GrowthTrackResult {
    data object Success : GrowthTrackResult()
    data class Failure(
        val code: Int? = null,
        val message: String,
    ) : GrowthTrackResult()
}
