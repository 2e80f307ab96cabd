/*
 * Declares a read of the free image generation config and a forced reload, both suspending and
 * returning a non-null config.
 */
package com.norlenex.ai.compose.bot

import com.norlenex.ai.compose.config.model.FreeGenerationConfig

/**
 * 免费生图 配置网关
 *
 * 从 ConfigGateway 加载 FreeGenerationConfig，解析失败时返回默认值。
 */
interface FreeGenerationGateway {
    suspend fun getFreeGenerationConfig(): FreeGenerationConfig
    suspend fun refreshFreeGenerationConfig(): FreeGenerationConfig
}
