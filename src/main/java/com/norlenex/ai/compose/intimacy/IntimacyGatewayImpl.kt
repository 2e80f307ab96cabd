/*
 * Supplies intimacy grade configuration by decoding the JSON string of the first intimacy-type
 * config entry into a list of grades. It also fetches per-grade upgrade configuration from the
 * network API. The cached getter and the forced refresh both go through loadIntimacyConfig and
 * share the cachedConfig field. Load errors are logged and turned into null, while coroutine
 * cancellation is passed on.
 */
package com.norlenex.ai.compose.intimacy

import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.mobile.json.globalJson
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.extensions.getDataAssertNoErrors
import com.norlenex.ai.network.model.intimacy.IntimacyUpgradeConfig
import kotlinx.serialization.builtins.ListSerializer
import kotlin.coroutines.cancellation.CancellationException

class IntimacyGatewayImpl(
    private val configGateway: ConfigGateway
) : IntimacyGateway {

    /**
     * 缓存 IntimacyConfig，用于 getIntimacyConfig()
     */
    private var cachedConfig: IntimacyConfig? = null

    /**
     * A null result is never kept as a cached hit, so while loading fails or finds no entry, every
     * call tries again.
     */
    override suspend fun getIntimacyConfig(): IntimacyConfig? {
        if (cachedConfig == null) {
            cachedConfig = loadIntimacyConfig()
        }

        return cachedConfig
    }

    override suspend fun refreshIntimacyConfig(): IntimacyConfig? {
        // If the reload fails, the previous config is not kept and the cache ends up null.
        cachedConfig = null
        cachedConfig = loadIntimacyConfig()
        return cachedConfig
    }

    private suspend fun loadIntimacyConfig(): IntimacyConfig? {
        return try {
            // 使用 ConfigGateway.getConfigs() 获取配置
            val configItem = configGateway.getConfigs(ConfigConstants.TypeIntimacy).firstOrNull()
                ?: return null

            val intimacyGrades = if (configItem != null) {
                globalJson.decodeFromString(
                    ListSerializer(IntimacyGrade.serializer()),
                    configItem.jsonString
                ) ?: emptyList()
            } else {
                emptyList()
            }

            IntimacyConfig(grades = intimacyGrades)
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the calling coroutine is not swallowed by the generic
            // catch below and logged as a load failure.
            throw e
        } catch (e: Exception) {
            AppLogger.w("IntimacyGateway") { "Failed to load intimacy config: ${e.message}" }
            null
        }
    }

    /**
     * 获取亲密度等级升级配置
     * 
     * @param intimacyGrade 当前亲密度等级
     * @return 升级配置信息
     */
    override suspend fun getUpgradeConfig(intimacyGrade: Int): IntimacyUpgradeConfig {
        // A null data payload and any thrown error both end in an empty-map config, so callers
        // never get null.
        return runCatching {
            val response = ApiService.getInstance().getIntimacyUpgradeConfig(intimacyGrade)
            response.getDataAssertNoErrors() ?: IntimacyUpgradeConfig(emptyMap())
        }.onFailure { error ->
            AppLogger.w("IntimacyUpgradeGateway") { "Failed to get upgrade config: ${error.message}" }
        }.getOrElse {
            IntimacyUpgradeConfig(emptyMap())
        }
    }
}
