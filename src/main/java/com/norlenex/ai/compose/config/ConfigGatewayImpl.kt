/*
 * Implements ConfigGateway by passing each call straight to ConfigRepo, so all fetch, merge and
 * storage rules live there; the only logic here is choosing between the typed and untyped read.
 */
package com.norlenex.ai.compose.config

import com.norlenex.ai.compose.config.data.ConfigRepo
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.ConfigItem
import com.norlenex.ai.network.model.config.AbTestBean
import kotlinx.coroutines.flow.Flow

class ConfigGatewayImpl(private val repo: ConfigRepo) : ConfigGateway {

    /**
     * Flow is covariant, so the repo's non-null element list satisfies the nullable-element type
     * the interface declares; the repo getter is read once at construction.
     */
    override val configsFlow: Flow<List<ConfigItem>> = repo.configsFlow

    override suspend fun queryAbConfig(timing: Int): AbTestBean? {
        return repo.queryAbConfig(timing)
    }

    override suspend fun queryAndSaveConfigs(type: ConfigConstants): List<ConfigItem?>? {
        return repo.queryAndSaveConfigs(type)
    }

    override suspend fun queryAndSaveConfigList(types: List<ConfigConstants>): List<ConfigItem?> {
        return repo.queryAndSaveConfigList(types)
    }

    /**
     * ConfigConstants is reduced to its int type for the lookup; null falls through to the full
     * stored list.
     */
    override suspend fun getConfigs(type: ConfigConstants?): List<ConfigItem?> {
        if (type != null) {
            return repo.getConfigsByType(type.type)
        } else {
            return repo.getConfigs()
        }
    }

    override suspend fun updateConfigs(configs: List<ConfigItem>) {
        repo.updateConfigs(configs)
    }

    /**
     * Gives the same result as getConfigs with a non-null type.
     */
    override suspend fun getConfigListByType(type: ConfigConstants): List<ConfigItem?>? {
        return repo.getConfigsByType(type.type)
    }


}
