package com.norlenex.ai.compose.feed.data.model

import kotlinx.serialization.Serializable

/**
 * 计价配置项。
 */
@Serializable
data class PricingConfigItem(
    val mediaType: String = "",
    val mediaScale: String = "",
    val price: Int = 0,
    val iconUrl: String = "",
)
