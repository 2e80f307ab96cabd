/*
 * Serializable enum of report outcomes; kotlinx encodes each constant by its name.
 */
package com.norlenex.ai.network.model.report

import kotlinx.serialization.Serializable

@Serializable
enum class BotReportEnum {
    NOTHING,
    REPORT_ONLY,
    REPORT_AND_DELETE
}
