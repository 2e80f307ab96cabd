package com.norlenex.ai.compose.home.data

import com.norlenex.ai.compose.home.data.model.BotModel
import com.norlenex.ai.mobile.logger.AppLogger

private const val ADJUST_ATTR_POLL_INTERVAL_MS = 10_000L

private const val ADJUST_ATTR_POLL_DURATION_MS = 60_000L

/**
 * Caps the logged source JSON at 8,000 characters so one warning cannot grow without bound.
 */
private const val HOME_EXPOSURE_SOURCE_JSON_LOG_LIMIT = 8_000

internal fun BotModel.reportBlankHomeExposureBotId(position: Int, combinedBotId: String?) {
    // A blank JSON string is logged as "unavailable". The cap applies after that substitution.
    val sourceJson = networkSourceJson.ifBlank { "unavailable" }
        .take(HOME_EXPOSURE_SOURCE_JSON_LOG_LIMIT)
    val warningMessage = buildString {
        append("Home exposure botId is blank, combinedBotId=")
        append(combinedBotId)
        append(", id=")
        append(id)
        append(", position=")
        append(position)
        append(", requestType=")
        append(requestType)
        append(", characterName=")
        append(characterName)
        append(", sourceJson=")
        append(sourceJson)
    }
    // The same text serves as both the exception message and the log message.
    AppLogger.e(
        "HomeVM",
        IllegalStateException(warningMessage)
    ) { warningMessage }
}
