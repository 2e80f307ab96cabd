/*
 * Serializable record holding a Long coin amount, a signed flag and an integer period.
 */
package com.norlenex.ai.network.model.coin

import kotlinx.serialization.Serializable

@Serializable
data class NetworkDailyCoinsRecord(
    val coinsAmount: Long,
    val isSigned: Boolean,
    val period: Int
)
