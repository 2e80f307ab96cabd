package com.norlenex.ai.network.model.iaa

import kotlinx.serialization.Serializable

/**
 * 是否可看激励广告响应。
 */
@Serializable
data class IaaCanWatchAdVO(
    val canWatch: Boolean? = null,
    val watchedCount: Long? = null,
    val limitCount: Int? = null,
    val enabled: Boolean? = null,
    val rewardCoins: Int? = null,
    val reduceSeconds: Int? = null,
    val adUnitId: String? = null,
    val adPlatform: String? = null,
    val adType: String? = null
)
