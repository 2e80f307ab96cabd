/*
 * Returns a fixed, hard-coded IaaSceneConfig for each IaaScene. The limits, reward amounts and ad
 * unit ids are private constants in the companion object, grouped by scene. Nothing is read from
 * the network or from storage, so repeated calls for the same scene give equal configs. Because
 * the `when` is used as an expression without an else branch, adding a new IaaScene value stops
 * this class from compiling until a branch is written for it.
 */
package com.norlenex.ai.middleware.iaa.internal

import com.norlenex.ai.middleware.iaa.IaaScene
import com.norlenex.ai.middleware.iaa.IaaSceneConfig
import com.norlenex.ai.middleware.iaa.IaaSceneConfigProvider

class MockIaaSceneConfigProvider : IaaSceneConfigProvider {

    /**
     * The function is declared suspend but never suspends; its result depends only on the scene
     * passed in.
     */
    override suspend fun getSceneConfig(scene: IaaScene): IaaSceneConfig {
        // Each branch sets only the fields its scene uses; any field not passed keeps the default
        // that IaaSceneConfig declares.
        return when (scene) {
            // 聊天免费额度限制
            IaaScene.ChatFreeLimit -> IaaSceneConfig(
                scene = scene,
                dailyLimit = CHAT_FREE_LIMIT_DAILY_LIMIT,
                rewardCoins = CHAT_FREE_LIMIT_REWARD_COINS,
                rewardChatReduceSeconds = CHAT_FREE_LIMIT_REDUCE_SECONDS,
                adUnitId = CHAT_FREE_LIMIT_AD_UNIT_ID,
            )

            // 金币不足
            IaaScene.CoinShortage -> IaaSceneConfig(
                scene = scene,
                dailyLimit = COIN_SHORTAGE_DAILY_LIMIT,
                rewardCoins = COIN_SHORTAGE_REWARD_COINS,
                adUnitId = COIN_SHORTAGE_AD_UNIT_ID,
            )

            // 每日任务广告
            IaaScene.DailyTaskAd -> IaaSceneConfig(
                scene = scene,
                dailyLimit = DAILY_TASK_AD_DAILY_LIMIT,
                rewardCoins = DAILY_TASK_AD_REWARD_COINS,
                adUnitId = DAILY_TASK_AD_UNIT_ID,
            )

            // 每日奖励翻倍
            IaaScene.DailyBonusDouble -> IaaSceneConfig(
                scene = scene,
                dailyLimit = DAILY_BONUS_DOUBLE_DAILY_LIMIT,
                rewardCoins = DAILY_BONUS_DOUBLE_REWARD_COINS,
                adUnitId = DAILY_BONUS_DOUBLE_AD_UNIT_ID,
            )

            // 聊天退出插屏
            IaaScene.InterstitialChatExit -> IaaSceneConfig(
                scene = scene,
                dailyLimit = INTERSTITIAL_DAILY_LIMIT,
                adUnitId = INTERSTITIAL_AD_UNIT_ID,
            )
        }
    }

    /**
     * Each block of constants below feeds exactly one `when` branch above, so changing a scene's
     * reward means editing only its block.
     */
    private companion object {
        // ── 聊天免费额度限制 ──
        private const val CHAT_FREE_LIMIT_DAILY_LIMIT = 3
        private const val CHAT_FREE_LIMIT_REWARD_COINS = 5
        /**
         * The value is in seconds (3600), matching the unit of the rewardChatReduceSeconds
         * parameter it is passed to.
         */
        private const val CHAT_FREE_LIMIT_REDUCE_SECONDS = 60 * 60 // 1小时
        private const val CHAT_FREE_LIMIT_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000001"

        // ── 金币不足 ──
        private const val COIN_SHORTAGE_DAILY_LIMIT = 3
        /**
         * Same coin reward and daily limit as the chat-free-limit scene, but this scene sets no
         * chat-time reduction.
         */
        private const val COIN_SHORTAGE_REWARD_COINS = 5
        private const val COIN_SHORTAGE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000002"

        // ── 每日任务广告 ──
        private const val DAILY_TASK_AD_DAILY_LIMIT = 2
        /**
         * The daily limit of 2 is lower than the 3 used by the chat and coin scenes.
         */
        private const val DAILY_TASK_AD_REWARD_COINS = 5
        private const val DAILY_TASK_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000003"

        // ── 每日奖励翻倍 ──
        private const val DAILY_BONUS_DOUBLE_DAILY_LIMIT = 1
        /**
         * Twice the 5-coin reward of the other rewarded scenes, offset by a daily limit of only 1.
         */
        private const val DAILY_BONUS_DOUBLE_REWARD_COINS = 10
        private const val DAILY_BONUS_DOUBLE_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000004"

        // ── 聊天退出插屏 ──
        private const val INTERSTITIAL_DAILY_LIMIT = 5
        // Google AdMob 官方插屏广告测试单元 ID
        private const val INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    }
}
