/*
 * Loads the free image generation config by decoding the first entry of its type from
 * ConfigGateway as JSON, and keeps it in memory. Get loads once and reuses the result; refresh
 * clears and reloads. No entries or a failed decode give a default FreeGenerationConfig.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.config.ConfigGateway
import com.norlenex.ai.compose.config.model.ConfigConstants
import com.norlenex.ai.compose.config.model.FreeGenerationConfig
import com.norlenex.ai.mobile.json.globalJson
import kotlin.coroutines.cancellation.CancellationException

class FreeGenerationGatewayImpl(
    private val configGateway: ConfigGateway
) : FreeGenerationGateway {

    private var cachedConfig: FreeGenerationConfig? = null

    override suspend fun getFreeGenerationConfig(): FreeGenerationConfig {
        if (cachedConfig == null) {
            cachedConfig = loadFreeGenerationConfig()
        }
        // Cannot be null here, because loadFreeGenerationConfig returns a config on every path
        // except a rethrown exception.
        return cachedConfig!!
    }

    override suspend fun refreshFreeGenerationConfig(): FreeGenerationConfig {
        cachedConfig = null
        val config = loadFreeGenerationConfig()
        cachedConfig = config
        return config
    }

    private suspend fun loadFreeGenerationConfig(): FreeGenerationConfig {
        return try {
            val configs = configGateway.getConfigListByType(ConfigConstants.TypeCreateBotFreeImageGeneration)
            if (configs.isNullOrEmpty()) return FreeGenerationConfig()

            // A null first element throws here, which the generic catch turns into the default
            // config.
            val jsonString = configs.first()!!.jsonString
            globalJson.decodeFromString<FreeGenerationConfig>(jsonString)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            FreeGenerationConfig()
        }
    }
}
