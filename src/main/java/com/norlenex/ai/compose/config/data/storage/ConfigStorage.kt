/*
 * Keeps the whole ConfigItem list as one JSON string under a single key in a lazily created
 * key-value store. configsFlow and getConfigs both decode through mapToConfigs, which gives an
 * empty list for empty or undecodable text. saveConfigs overwrites the entire list, so a single
 * item is changed by reading, editing and saving the full list.
 */
package com.norlenex.ai.compose.config.data.storage

import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.coroutine.AppDispatchers
import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorage
import com.norlenex.ai.mobile.storage.KVStorageFactory
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.builtins.ListSerializer

/**
 * The one key under which the full encoded list is stored.
 */
private const val PREF_KEY_CONFIGS = "sys_configs"

/**
 * 统一配置存储管理器。
 *
 * [kv] 实例通过 [KVStorageFactory] 以懒加载方式创建。
 */
class ConfigStorage(
    kvStorageFactory: KVStorageFactory,
    appConfigModel: AppConfigModel,
    private val dispatchers: AppDispatchers
) {
    /**
     * The store is opened on first access, named from the application id plus "_config".
     */
    internal val kv: KVStorage by lazy {
        kvStorageFactory.create(appConfigModel.applicationId + "_config")
    }

    /**
     * 配置列表数据流，由底层 KV 存储的字符串流映射而来。
     */
    val configsFlow: Flow<List<ConfigItem>> by lazy {
        kv.getStringFlow(PREF_KEY_CONFIGS, "").map { configJson ->
            mapToConfigs(configJson)
        }
    }

    internal fun mapToConfigs(configJson: String): List<ConfigItem> {
        if (configJson.isEmpty()) {
            return emptyList()
        }
        // A decode failure is logged and treated as no configs rather than thrown.
        return runCatching {
            globalJson.decodeFromString<List<ConfigItem>>(configJson)
        }.onFailure { e ->
            AppLogger.e(e) { e.message.orEmpty() }
        }.getOrNull() ?: emptyList()
    }

    /**
     * 获取所有配置项（一次性读取）。
     */
    suspend fun getConfigs(): List<ConfigItem> = withContext(dispatchers.io) {
        val configJson = kv.getString(PREF_KEY_CONFIGS, "")
        if (configJson.isEmpty()) return@withContext emptyList()

        return@withContext mapToConfigs(configJson)
    }

    /**
     * 保存配置列表。
     */
    suspend fun saveConfigs(configs: List<ConfigItem>): Unit = withContext(dispatchers.io) {
        // The explicit list serializer encodes every item, replacing the previous JSON.
        val jsonString = globalJson.encodeToString(
            ListSerializer(ConfigItem.serializer()),
            configs
        )
        kv.putString(PREF_KEY_CONFIGS, jsonString)
    }

    /**
     * 根据类型获取配置列表。
     */
    suspend fun getConfigsByType(type: Int): List<ConfigItem> = withContext(dispatchers.io) {
        // The full list is decoded on each call and filtered in memory.
        getConfigs().filter { it.type == type }
    }
}
