/*
 * Supplies a fixed, hard-coded IAA configuration for each ad scene; nothing is loaded, even though
 * the method is a suspend function. Each branch of the when builds one IaaSceneConfig and passes
 * only the fields that scene needs, so any parameter left out keeps its default in IaaSceneConfig.
 * The values come from the private constants below, so tuning a scene means editing a constant
 * rather than the branch.
 */
package com.lorverel.ai.middleware.iaa.internal

import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneConfig
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider

class MockIaaSceneConfigProvider : IaaSceneConfigProvider {

    override suspend fun getSceneConfig(scene: IaaScene): IaaSceneConfig {
        // The when is used as an expression, so it must cover every IaaScene value; adding a scene
        // fails to compile until a branch is added here.
        return when (scene) {
            // ChatFreeLimit 对应“免费聊天耗尽 -> 广告换免费”，当前示例是看一次广告恢复 1 小时冷却。
            IaaScene.ChatFreeLimit -> IaaSceneConfig(
                scene = scene,
                rewardCoins = CHAT_FREE_LIMIT_REWARD_COINS,
                reduceSeconds = CHAT_FREE_LIMIT_REDUCE_SECONDS,
                dailyLimit = CHAT_FREE_LIMIT_DAILY_LIMIT
            )

            // CoinShortage 对应“金币不足 -> 广告补金币”。
            IaaScene.CoinShortage -> IaaSceneConfig(
                scene = scene,
                rewardCoins = COIN_SHORTAGE_REWARD_COINS,
                dailyLimit = COIN_SHORTAGE_DAILY_LIMIT
            )

            // DailyTaskAd 对应“每日任务 -> 看广告赚 5 金币”。
            IaaScene.DailyTaskAd -> IaaSceneConfig(
                scene = scene,
                rewardCoins = DAILY_TASK_AD_REWARD_COINS,
                dailyLimit = DAILY_TASK_AD_DAILY_LIMIT
            )

            // DailyBonusDouble 对应“领完每日奖励 -> 广告翻倍，额外换 10 金币”。
            IaaScene.DailyBonusDouble -> IaaSceneConfig(
                scene = scene,
                rewardCoins = DAILY_BONUS_DOUBLE_REWARD_COINS,
                dailyLimit = DAILY_BONUS_DOUBLE_DAILY_LIMIT
            )

            // InterstitialChatExit 对应“点击聊天返回键 -> 弹 Interstitial 插屏广告”。
            IaaScene.InterstitialChatExit -> IaaSceneConfig(
                scene = scene,
                // Google Mobile Ads SDK 官方 Interstitial 测试广告单元。
                rewardedAdUnitId = INTERSTITIAL_AD_UNIT_ID,
                dailyLimit = INTERSTITIAL_DAILY_LIMIT
            )

            // ChatBanner 对应聊天页顶部背景 Banner。
            IaaScene.ChatBanner -> IaaSceneConfig(
                scene = scene,
                dailyLimit = Int.MAX_VALUE
            )
        }
    }

    /**
     * Daily limit and coin reward for each scene; for example, DailyTaskAd allows 2 views a day at
     * 5 coins each.
     */
    private companion object {
        const val CHAT_FREE_LIMIT_DAILY_LIMIT = 3
        const val CHAT_FREE_LIMIT_REWARD_COINS = 5
        const val COIN_SHORTAGE_DAILY_LIMIT = 3
        const val COIN_SHORTAGE_REWARD_COINS = 5
        const val DAILY_TASK_AD_DAILY_LIMIT = 2
        const val DAILY_TASK_AD_REWARD_COINS = 5
        const val DAILY_BONUS_DOUBLE_DAILY_LIMIT = 1
        const val DAILY_BONUS_DOUBLE_REWARD_COINS = 10
        const val INTERSTITIAL_DAILY_LIMIT = 5
        /**
         * 60 * 60 = 3600 seconds, which is the one-hour cooldown reduction that the ChatFreeLimit
         * branch describes.
         */
        const val CHAT_FREE_LIMIT_REDUCE_SECONDS = 60 * 60
        /**
         * Only the InterstitialChatExit branch sets an ad unit ID; every other scene keeps the
         * default from IaaSceneConfig.
         */
        const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    }
}
