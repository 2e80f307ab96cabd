package com.norlenex.ai.compose.i18n.data.source

import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel

internal class ApiI18NDataSource : I18NDataSource {
    override suspend fun queryTexts(request: GetTextsRequest): List<I18nTextModel>? {
        // Any thrown error becomes null, and a null payload an empty list, so callers can tell a
        // failure from having no texts.
        return try {
            ApiService.getInstance().getTexts(request).getDataAssertNoErrors() ?: emptyList()
        } catch (t: Throwable) {
            AppLogger.e("ApiI18NDataSource", t) { "Get i18n texts error\n" }
            null
        }
    }
}
