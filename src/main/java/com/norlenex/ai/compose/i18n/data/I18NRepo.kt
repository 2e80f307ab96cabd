/*
 * Joins a remote data source with local storage: every read comes from storage, while
 * queryAndSaveTexts fetches from the source and writes the result into storage.
 */
package com.norlenex.ai.compose.i18n.data

import com.norlenex.ai.compose.i18n.data.source.I18NDataSource
import com.norlenex.ai.compose.i18n.data.storage.I18NStorage
import com.norlenex.ai.network.model.i18n.GetTextsRequest
import com.norlenex.ai.network.model.i18n.I18nTextModel
import kotlinx.coroutines.flow.Flow

class I18NRepo(
    private val i18nDataSource: I18NDataSource,
    private val i18nStorage: I18NStorage
) {

    /**
     * These getters ask storage on each access instead of caching.
     */
    val textsFlow: Flow<List<I18nTextModel>> get() = i18nStorage.textsFlow

    val texts: List<I18nTextModel> get() = i18nStorage.texts

    val currentLanguage: String? get() = i18nStorage.currentLanguage

    fun getTextsByLanguage(language: String): List<I18nTextModel> {
        return i18nStorage.getTextsByLanguage(language)
    }

    /**
     * A failed query and an empty result both return an empty list, but only the empty result
     * calls saveTexts, with an empty list.
     */
    suspend fun queryAndSaveTexts(request: GetTextsRequest): List<I18nTextModel> {
        // Whatever the source returns is saved; a failure gives null, which leaves the stored texts
        // as they are.
        return i18nDataSource.queryTexts(request)?.also {
            i18nStorage.saveTexts(it)
        }.orEmpty()
    }

    /**
     * Writes straight to storage with no remote call, handing a null list on to saveTexts as it
     * is.
     */
    suspend fun updateTexts(texts: List<I18nTextModel>?) {
        i18nStorage.saveTexts(texts)
    }
}
