/*
 * Declares the config API the app depends on: network fetches that also persist configs, reads of
 * the stored configs as a flow or by type, a write of a given list, and an AB query keyed by
 * timing.
 */
package com.norlenex.ai.compose.config

import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.network.model.config.AbTestBean
import kotlinx.coroutines.flow.Flow

interface ConfigGateway {
    // 配置列表
    val configsFlow: Flow<List<ConfigItem?>>

    // 查询AB随机数
    suspend fun queryAbConfig(timing: Int): AbTestBean?

    // 拉取配置并保存在本地
    suspend fun queryAndSaveConfigs(type: ConfigConstants): List<ConfigItem?>?

    // 拉取配置列表并保存在本地
    suspend fun queryAndSaveConfigList(types: List<ConfigConstants>): List<ConfigItem?>
    /**
     * A null type, the default, reads every stored config instead of one type's.
     */
    suspend fun getConfigs(type: ConfigConstants? = null): List<ConfigItem?>
    suspend fun updateConfigs(configs: List<ConfigItem>)
    suspend fun getConfigListByType(type: ConfigConstants): List<ConfigItem?>?
}
