/*
 * Builds search-page screenshot tracking parameters from the query and the bot ids of visible
 * results.
 */
package com.norlenex.ai.compose.search

import com.norlenex.ai.compose.track.screenshot.ScreenshotPage
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams

fun searchScreenshotParams(
    searchText: String,
    visibleResultBotIds: List<String>
): ScreenshotTrackParams {
    // Trimming makes a whitespace-only query empty, which sends no bot ids and a null search
    // content.
    val keyword = searchText.trim()
    return ScreenshotTrackParams(
        page = ScreenshotPage.SearchPage,
        botIdList = if (keyword.isEmpty()) emptyList() else visibleResultBotIds,
        searchContent = keyword.ifEmpty { null }
    )
}
