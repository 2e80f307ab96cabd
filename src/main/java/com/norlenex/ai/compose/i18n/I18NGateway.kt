/*
 * Declares the contract for localized texts: a stream and snapshots of stored texts, the current
 * language, lookups by language or key, and suspending calls that fetch or replace them.
 */
package com.norlenex.ai.compose.i18n

import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel
import kotlinx.coroutines.flow.Flow

interface I18NGateway {

    val textsFlow: Flow<List<I18nTextModel>>?

    val currentLanguage: String?

    suspend fun queryAndSaveTexts(request: GetTextsRequest): List<I18nTextModel>

    fun getTexts(language: String? = null): List<I18nTextModel>

    fun getTextByKey(key: String, language: String? = null): I18nTextModel?

    suspend fun updateTexts(texts: List<I18nTextModel>?)

}
