/*
 * Declares a gateway for looking up feed media pricing by media type and scale, plus enum
 * extensions that turn each MediaType and MediaScale value into its lowercase config name string.
 */
package com.norlenex.ai.compose.feed.data.pricing

import com.norlenex.ai.compose.feed.data.model.MediaScale
import com.norlenex.ai.compose.feed.data.model.MediaType
import com.norlenex.ai.compose.feed.data.model.PricingConfigItem

/**
 * Feed 媒体计价网关。
 *
 * 按「媒体类型 × 档位」查询价格配置。
 */
interface FeedPricingGateway {
    suspend fun ensureLoaded()
    suspend fun priceOf(type: MediaType, scale: MediaScale): Int?
    suspend fun itemOf(type: MediaType, scale: MediaScale): PricingConfigItem?
    suspend fun iconUrlOf(type: MediaType, scale: MediaScale): String?
    suspend fun refresh()
}

internal fun MediaType.configName(): String =
    when (this) {
        MediaType.IMAGE -> "image"
        MediaType.VIDEO -> "video"
        MediaType.TEXT -> ""
    }

/**
 * Because this when is an expression over an enum, it must be exhaustive, so adding a MediaScale
 * value will not compile until a branch is added here.
 */
internal fun MediaScale.configName(): String =
    when (this) {
        MediaScale.GREEN -> "green"
        MediaScale.BLUE -> "blue"
        MediaScale.ORANGE -> "orange"
        MediaScale.PURPLE -> "purple"
    }
