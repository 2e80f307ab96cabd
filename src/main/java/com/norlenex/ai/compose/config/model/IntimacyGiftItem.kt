/*
 * Holds one intimacy gift as a data class with empty or zero defaults, and builds it from the
 * network gift model by renaming fields and widening coins to Long.
 */
package com.norlenex.ai.compose.config.model

import com.norlenex.ai.network.model.intimacy.NetworkIntimacyGiftModel

/**
 * 亲密度礼物项
 */
data class IntimacyGiftItem(
    val id: String = "",
    val imageUrl: String = "",
    val title: String = "",
    val xpReward: Int = 0,
    val coinCost: Long = 0,
    val limitTimes: Int = 0,
    val buyTimes: Int = 0,
    val animationUrl: String? = null,
)

/**
 * Maps icon to imageUrl and intimacyScore to xpReward; the other fields carry over under the same
 * names.
 */
fun NetworkIntimacyGiftModel.toIntimacyGiftItem(): IntimacyGiftItem {
    return IntimacyGiftItem(
        id = this.id,
        imageUrl = this.icon,
        title = this.title,
        xpReward = this.intimacyScore,
        coinCost = this.coins.toLong(),
        limitTimes = this.limitTimes,
        buyTimes = this.buyTimes,
        animationUrl = this.animationUrl,
    )
}
