/*
 * Joins a network data source with local storage: plain reads go to storage, the AB query goes to
 * the network without saving, and the query-and-save methods fetch configs and merge them into the
 * stored list by type.
 */
package com.norlenex.ai.compose.config.data

import com.norlenex.ai.compose.config.data.source.ConfigDataSource
import com.norlenex.ai.compose.config.data.storage.ConfigStorage
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.network.model.config.AbTestBean
import kotlinx.coroutines.flow.Flow

class ConfigRepo(
    private val configDataSource: ConfigDataSource,
    private val configStorage: ConfigStorage
) {
    val configsFlow: Flow<List<ConfigItem>>
        get() = configStorage.configsFlow

    /**
     * The result is passed back without being stored.
     */
    suspend fun queryAbConfig(timing: Int): AbTestBean? {
        return configDataSource.queryAbConfig(timing)
    }

    suspend fun getConfigs(): List<ConfigItem> {
        return configStorage.getConfigs()
    }

    /**
     * Every stored item of this type is replaced by the fetched result. A failed fetch gives an
     * empty result, and the stored items then stay. Only the fetched items are returned.
     */
    suspend fun queryAndSaveConfigs(type: ConfigConstants): List<ConfigItem> {
        val typeVal = type.type
        // List types are fetched as a list; other types return one item or null, which becomes a
        // one- or zero-element list.
        val configs: List<ConfigItem> = if (type.isList) {
            configDataSource.queryConfigList(typeVal)
        } else {
            val item = configDataSource.queryConfig(typeVal)
            if (item != null) listOf(item) else emptyList()
        }
        
        if (configs.isEmpty()) return configs
        val oldList = configStorage.getConfigs()
        // Example: stored [A type 1, B type 2] and fetched [C type 2] saves [A, C], with other
        // types kept ahead of the new items.
        val filteredList = oldList.filter { it.type != typeVal }
        val resultList = filteredList + configs
        configStorage.saveConfigs(resultList)
        return configs
    }

    suspend fun queryAndSaveConfigList(types: List<ConfigConstants>): List<ConfigItem> {
        val combinedList = mutableListOf<ConfigItem>()
        val oldList = configStorage.getConfigs().toMutableList()
        
        val typeInts = types.map { it.type }
        // All requested types are fetched in a single call.
        val configs = configDataSource.queryMultiConfig(typeInts)
        combinedList += configs
        
        // 用新拉取的配置替换本地同类型的配置
        // A failed fetch gives an empty list; the stored configs then stay.
        if (configs.isEmpty()) return combinedList
        // Drops stored items of every requested type, even types the response lacks: requesting 1
        // and 2 with a reply holding only type 1 also removes stored type 2 items.
        oldList.removeAll { typeInts.contains(it.type) }
        oldList += configs
        configStorage.saveConfigs(oldList)
        
        // Holds only the fetched configs, not the merged stored list.
        return combinedList
    }

    suspend fun updateConfigs(configs: List<ConfigItem>) {
        configStorage.saveConfigs(configs)
    }

    suspend fun getConfigsByType(type: Int): List<ConfigItem> {
        return configStorage.getConfigsByType(type)
    }
}
