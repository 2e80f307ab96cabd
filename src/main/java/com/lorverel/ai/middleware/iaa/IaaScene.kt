/*
 * Lists the ad business scenes, each with a canonical value and optional legacy aliases that
 * fromValue maps back to the scene.
 */
package com.lorverel.ai.middleware.iaa

/**
 * 广告业务场景。
 */
enum class IaaScene(val value: String, private vararg val legacyValues: String) {
    ChatFreeLimit("iaa.chat_limit", "CHAT_FREE_LIMIT", "rosy.chat_limit"),
    CoinShortage("iaa.coin_shortage", "COIN_SHORTAGE", "rosy.coin_shortage"),
    DailyTaskAd("iaa.daily_task", "DAILY_TASK_AD", "rosy.mission_ad"),
    DailyBonusDouble("iaa.daily_bonus_double", "DAILY_BONUS_DOUBLE", "rosy.daily_signin_double"),
    InterstitialChatExit("iaa.interstitial.chat_exit"),
    ChatBanner("iaa.chat_banner");

    companion object {
        fun fromValue(value: String): IaaScene? {
            return entries.firstOrNull {
                // Accepts the canonical value, the constant name or any legacy alias; the first
                // match in declaration order wins, and an unknown string gives null.
                it.value == value || it.name == value || it.legacyValues.contains(value)
            }
        }
    }
}
