package com.norlenex.ai.network.model.coin

import kotlinx.serialization.Serializable

/**
 * Daily bonus state with separate record lists for ordinary and VIP users.
 */
@Serializable
data class NetworkDailyBonusResponse(
    val index: Int = 0,
    val isNeedDailyCoinsSignin: Boolean = false,
    val isVipUser: Boolean = false,
    val ordinaryDailyCoinsRecordList: List<NetworkDailyCoinsRecord> = emptyList(),
    val vipDailyCoinsRecordList: List<NetworkDailyCoinsRecord> = emptyList(),
)
