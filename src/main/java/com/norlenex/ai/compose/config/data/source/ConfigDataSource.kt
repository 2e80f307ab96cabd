/*
 * Declares suspend queries for config data, returned as ConfigItem models or an AbTestBean.
 */
package com.norlenex.ai.compose.config.data.source

import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.network.model.config.AbTestBean

/**
 * Source of config data.
 */
interface ConfigDataSource {
    suspend fun queryAbConfig(timing: Int): AbTestBean
    suspend fun queryConfigList(type: Int): List<ConfigItem>
    /**
     * Nullable, so implementations can return null when no config is obtained.
     */
    suspend fun queryConfig(type: Int): ConfigItem?
    suspend fun queryMultiConfig(types: List<Int>): List<ConfigItem>
}
