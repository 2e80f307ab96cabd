/*
 * Maps every IaaScene to its ad placement; the when has no else branch, so adding a scene fails to
 * compile until it is mapped here.
 */
package com.lorverel.ai.middleware.iaa

fun IaaScene.toAdPlacement(): IaaAdPlacement =
    when (this) {
        IaaScene.ChatBanner -> IaaAdPlacement.BannerChatTop
        IaaScene.InterstitialChatExit -> IaaAdPlacement.InterstitialChatExit
        IaaScene.ChatFreeLimit -> IaaAdPlacement.ChatLimitBanner
        IaaScene.DailyBonusDouble -> IaaAdPlacement.DailyCheckinDouble
        IaaScene.CoinShortage -> IaaAdPlacement.CoinShortagePopup
        IaaScene.DailyTaskAd -> IaaAdPlacement.TaskCenterWatch
    }
