package com.norlenex.ai.compose.track.screenshot

/**
 * Sink for detected screenshot events.
 */
interface ScreenshotEventReporter {
    /**
     * Called only when page params exist and no dialog overlay suppressed the capture.
     */
    fun report(params: ScreenshotTrackParams)
}
