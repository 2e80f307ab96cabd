/*
 * Daily bonus actions keyed by Int; fromValue returns null for any unknown value.
 */
package com.norlenex.ai.network.model.coin

/**
 * 每日奖励动作类型
 */
enum class DailyBonusActionType(val value: Int) {
    CLOSE_POPUP(1),
    CLAIM_CREDITS(2);

    companion object {
        fun fromValue(value: Int): DailyBonusActionType? = entries.find { it.value == value }
    }
}
