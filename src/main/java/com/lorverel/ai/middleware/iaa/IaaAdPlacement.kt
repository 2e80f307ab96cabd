/*
 * Lists ad placements, each paired with one fixed string held in wireName.
 */
package com.lorverel.ai.middleware.iaa

enum class IaaAdPlacement(val wireName: String) {
    ChatLimitBanner("adp_chat_limit"),
    CoinShortagePopup("adp_coin_shortage"),
    TaskCenterWatch("adp_task_center"),
    DailyCheckinDouble("adp_checkin_double"),
    InterstitialChatExit("adp_chat_exit"),
    BannerChatTop("adp_banner_chat_top"),
}
