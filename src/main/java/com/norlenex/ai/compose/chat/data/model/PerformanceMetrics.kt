package com.norlenex.ai.compose.chat.data.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 对话耗时统计。
 *
 * @property userSpeakingMs 用户说话耗时，单位毫秒，对应 user-speaking-ms。
 * @property apiProcessingMs 接口处理耗时，单位毫秒，对应 api-processing-ms。
 * @property totalMs 总耗时，单位毫秒，对应 total-ms。
 */
@Serializable
data class PerformanceMetrics(
    @SerialName("user-speaking-ms")
    val userSpeakingMs: Long,
    @SerialName("api-processing-ms")
    val apiProcessingMs: Long,
    @SerialName("total-ms")
    val totalMs: Long
)
