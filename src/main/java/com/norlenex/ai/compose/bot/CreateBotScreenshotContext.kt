/*
 * Builds screenshot tracking parameters for the avatar pick page of bot creation, or returns null
 * when that page isn't showing.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.track.screenshot.ScreenshotPage
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams

fun createBotScreenshotParams(
    step: CreateBotStep,
    botId: String?,
    isAvatarSheetVisible: Boolean,
    avatarUrls: List<String>,
): ScreenshotTrackParams? {
    // Parameters are produced only on the Image step with the avatar sheet visible.
    if (step != CreateBotStep.Image) return null
    if (!isAvatarSheetVisible) return null
    return ScreenshotTrackParams(
        page = ScreenshotPage.CreateAvatarPick,
        botId = botId,
        picUrls = avatarUrls,
    )
}
