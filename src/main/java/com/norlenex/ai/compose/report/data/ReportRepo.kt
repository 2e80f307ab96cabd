/*
 * Fetches a scene's report reasons from the API, caches them per scene in memory, and returns
 * those matching the requested language.
 */
package com.norlenex.ai.compose.report.data

import com.norlenex.ai.compose.report.ReportType
import com.norlenex.ai.compose.report.data.model.ReportReason
import com.norlenex.ai.export.resolveLanguageTag
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.supportLanguages
import java.util.Locale

class ReportRepo(private val api: ApiService) {
    /**
     * Holds all languages' reasons per scene, sorted by sort; filled only after a successful
     * fetch.
     */
    private val cache = mutableMapOf<ReportType, List<ReportReason>>()

    suspend fun getReportReasons(scene: ReportType, language: Locale): List<ReportReason> {
        // 优先使用内存缓存
        val cached = cache[scene]
        // An empty cached list counts as a miss, so empty results are refetched each call.
        val allReasons = if (cached.isNullOrEmpty()) {
            runCatching {
                val response = api.getLanguageReportSceneInfo(scene.scene).getDataAssertNoErrorsNotNull()
                val mapped = response.map { it.toModel() }.sortedBy { it.sort }
                cache[scene] = mapped
                mapped
            }.onFailure { error ->
                AppLogger.e("ReportRepo", error) { "getReportReasons error" }
            }.getOrElse {
                // 拉取失败时降级使用缓存（通常为空）
                cache[scene] ?: emptyList()
            }
        } else {
            cached
        }

        // Tags outside supportLanguages fall back to "en".
        val tag = resolveLanguageTag(language).let { if (it in supportLanguages) it else "en" }
        // Filtering after caching lets one fetch serve every language.
        return allReasons.filter { it.language == tag }
    }
}
