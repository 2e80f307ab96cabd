/*
 * Fetches config data from ApiService and maps the JSON replies to ConfigItem models through the
 * mapper extensions. The class holds no state and calls ApiService.getInstance() on every query.
 * The three config queries catch any failure, log it under TAG, and fall back to an empty list or
 * null. The AB test query lets its failures reach the caller.
 */
package com.norlenex.ai.compose.config.data.source

import com.norlenex.ai.compose.config.data.mapper.listToModel
import com.norlenex.ai.compose.config.data.mapper.toModel
import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.config.AbTestBean
import com.norlenex.ai.network.model.config.ConfigWrapperModel
import kotlinx.serialization.json.JsonObject

/**
 * API-based implementation of ConfigDataSource.
 *
 * Fetches configuration data from remote API endpoints.
 */
class ApiConfigDataSource : ConfigDataSource {

    override suspend fun queryAbConfig(timing: Int): AbTestBean {
        return ApiService.getInstance().abConfig(timing).getDataAssertNoErrorsNotNull()
    }

    override suspend fun queryConfigList(type: Int): List<ConfigItem> {
        // A null data list is read as empty; on failure getOrNull yields null, and the final
        // orEmpty turns that into an empty list.
        return runCatching {
            ApiService.getInstance().getConfigList(type)
                .getDataAssertNoErrors<List<JsonObject>>().orEmpty()
        }.onFailure { cause ->
            AppLogger.e(TAG, cause) { "Get config list error for type: $type, cause: ${cause.message}\n" }
        }.getOrNull()?.listToModel(type).orEmpty()
    }

    override suspend fun queryConfig(type: Int): ConfigItem? {
        return runCatching {
            ApiService.getInstance().getConfig(type)
                .getDataAssertNoErrors<JsonObject>()
        }.onFailure { cause ->
            AppLogger.e(TAG, cause) { "Get config error for type: $type, cause: ${cause.message}\n" }
        }.getOrNull()?.toModel(type)
    }

    override suspend fun queryMultiConfig(types: List<Int>): List<ConfigItem> {
        return runCatching {
            ApiService.getInstance().getMultiConfig(types)
                .getDataAssertNoErrors<List<ConfigWrapperModel>>().orEmpty()
        }.onFailure { cause ->
            AppLogger.e(TAG, cause) { "Get multi config error for types: $types\n" }
        }.getOrNull()?.map {
            // Each item keeps the type from its own wrapper, not from the request list, and
            // wrappers with a null value are dropped, so two wrappers with one null value give one
            // item.
            it.value?.toModel(it.type)
        }?.filterNotNull().orEmpty()
    }

    companion object {
        private const val TAG = "ApiConfigDataSource"
    }
}
