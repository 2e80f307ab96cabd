package com.norlenex.ai.compose.track.screenshot

/**
 * Supplies the current trackable page's params for screenshot tracking.
 */
interface ScreenshotPageContextProvider {
    /** Snapshot of the current trackable page's screenshot params, or null when no page is currently tracked. */
    fun currentScreenshotParams(): ScreenshotTrackParams?
}
