package com.norlenex.ai.compose.coin.model

/**
 * Daily bonus record
 * @param coinsAmount Coin amount
 * @param isSigned Whether signed in
 * @param period Continuous sign-in day number
 */
data class DailyBonusRecord(
    val coinsAmount: Long,
    val isSigned: Boolean,
    val period: Int
)
