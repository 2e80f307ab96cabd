/*
 * Converts a network report-scene info model into a ReportReason by copying id, language, sort and
 * tag.
 */
package com.norlenex.ai.compose.report.data

import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.network.model.report.NetworkLanguageReportSceneInfoModel

internal fun NetworkLanguageReportSceneInfoModel.toModel() = ReportReason(
    id = id,
    language = language,
    sort = sort,
    tag = tag,
)
