package com.norlenex.ai.compose.i18n.data.source

import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel

interface I18NDataSource {

    /**
     * ApiI18NDataSource returns null on failure instead of throwing.
     */
    suspend fun queryTexts(request: GetTextsRequest): List<I18nTextModel>?

}
