/*
 * Turns a screenshot report into a "screenshot_detected" growth event. The capture time is read
 * synchronously, then a coroutine on the injected scope looks up the current user and sends the
 * event. Its JSON extras hold the time, the user fields when present, and the caller's own report
 * fields.
 */
package com.norlenex.ai

import com.norlenex.ai.compose.track.screenshot.ScreenshotEventReporter
import com.norlenex.ai.compose.track.screenshot.ScreenshotTrackParams
import com.norlenex.ai.growth.track.GrowthTracker
import com.norlenex.ai.user.export.UserGateway
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class GrowthScreenshotEventTracker(
    private val growthTracker: GrowthTracker,
    private val userGateway: UserGateway,
    private val scope: CoroutineScope,
) : ScreenshotEventReporter {
    override fun report(params: ScreenshotTrackParams) {
        // The time is taken before launching, so it reflects when report was called, not when the
        // coroutine runs.
        val screenshotTime = Clock.System.now().toEpochMilliseconds()
        scope.launch {
            // If the user lookup throws, the result is null and the event is still sent, just
            // without user_id or user_level.
            val userInfo = runCatching { userGateway.getUserInfo() }.getOrNull()
            val userId = userInfo?.id.orEmpty()
            val userLevel = userInfo?.userLevel?.level
            growthTracker.track(
                eventId = SCREENSHOT_EVENT_ID,
                eventType = "",
                extraParams = buildJsonObject {
                    put("screenshot_time", screenshotTime)
                    if (userId.isNotBlank()) put("user_id", userId)
                    if (!userLevel.isNullOrBlank()) put("user_level", userLevel)
                    // Caller fields are written last, so a key such as "user_id" here replaces the
                    // value set above.
                    params.toReportFields().forEach { (key, value) -> put(key, value) }
                },
            )
        }
    }

    private companion object {
        const val SCREENSHOT_EVENT_ID = "screenshot_detected"
    }
}
