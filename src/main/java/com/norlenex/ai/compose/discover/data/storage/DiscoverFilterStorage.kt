/*
 * Stores one discover filter model as JSON under a single key, running every read and write on the
 * IO dispatcher. Save and clear return failures as a Result, while load logs failures and falls
 * back to a default model.
 */
package com.norlenex.ai.compose.discover.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.compose.discover.data.model.DiscoverFilterUIModel
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.withContext

private const val PREF_KEY_FILTER_SETTINGS = "filter_settings"

class DiscoverFilterStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers,
) {
    /**
     * Lazy, so the factory runs only at the first save, load or clear.
     */
    private val kvStorage: KVStorage by lazy {
        kvStorageFactory.create("${appConfigModel.applicationId}_discover_filter")
    }

    suspend fun saveFilterSettings(filterModel: DiscoverFilterUIModel): Result<Unit> = withContext(dispatchers.io) {
        runCatching {
            val jsonString = globalJson.encodeToString(filterModel)
            kvStorage.putString(PREF_KEY_FILTER_SETTINGS, jsonString)
        }.onFailure { e ->
            AppLogger.e(e) { "Failed to save discover filter settings: ${e.message}" }
        }
    }

    suspend fun getFilterSettings(): DiscoverFilterUIModel {
        return withContext(dispatchers.io) {
            runCatching {
                // A missing key and a cleared entry both read as empty, giving the default model
                // without decoding.
                val jsonString = kvStorage.getString(PREF_KEY_FILTER_SETTINGS, "")
                if (jsonString.isEmpty()) {
                    DiscoverFilterUIModel()
                } else {
                    globalJson.decodeFromString<DiscoverFilterUIModel>(jsonString)
                }
            }.onFailure { e ->
                AppLogger.e(e) { "Failed to load discover filter settings: ${e.message}" }
            }.getOrElse {
                // Read or decode errors yield the default model instead of propagating.
                DiscoverFilterUIModel()
            }
        }
    }

    suspend fun clearFilterSettings(): Result<Unit> = withContext(dispatchers.io) {
        runCatching {
            // Writes an empty string instead of removing the key, and loading maps that to the
            // default model.
            kvStorage.putString(PREF_KEY_FILTER_SETTINGS, "")
        }.onFailure { e ->
            AppLogger.e(e) { "Failed to clear discover filter settings: ${e.message}" }
        }
    }
}
