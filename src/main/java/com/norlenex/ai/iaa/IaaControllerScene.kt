/*
 * Links the scene names used on the wire to the app's IaaScene values. Chat and ChatLimit both map
 * to ChatFreeLimit, so the mapping is one-way for that scene: fromAppScene returns ChatLimit,
 * never Chat. Wire names are normalized before an exact match.
 */
package com.norlenex.ai.iaa

import com.lorverel.ai.middleware.iaa.IaaScene
import java.util.Locale

internal enum class IaaControllerScene(
    val wireName: String,
    val appScene: IaaScene,
) {
    Chat(wireName = "CHAT", appScene = IaaScene.ChatFreeLimit),
    ChatLimit(wireName = "CHAT_LIMIT", appScene = IaaScene.ChatFreeLimit),
    MakeUpCoin(wireName = "MAKE_UP_COIN", appScene = IaaScene.CoinShortage),
    DailyTask(wireName = "DAILY_TASK", appScene = IaaScene.DailyTaskAd),
    DailyBonus(wireName = "DAILY_BONUS", appScene = IaaScene.DailyBonusDouble),
    ChatExit(wireName = "CHAT_EXIT", appScene = IaaScene.InterstitialChatExit),
    ChatBanner(wireName = "CHAT_BANNER", appScene = IaaScene.ChatBanner),
    ;

    companion object {
        /**
         * The when has no else branch, so each IaaScene value needs its own branch here.
         */
        fun fromAppScene(scene: IaaScene): IaaControllerScene =
            when (scene) {
                IaaScene.ChatFreeLimit -> ChatLimit
                IaaScene.CoinShortage -> MakeUpCoin
                IaaScene.DailyTaskAd -> DailyTask
                IaaScene.DailyBonusDouble -> DailyBonus
                IaaScene.ChatBanner -> ChatBanner
                IaaScene.InterstitialChatExit -> ChatExit
            }

        fun fromWireName(value: String?): IaaControllerScene? {
            // Locale.ROOT keeps case conversion locale-independent; " chat_limit " becomes
            // "CHAT_LIMIT" and matches ChatLimit, while null or blank input returns null.
            val normalized = value?.trim()?.uppercase(Locale.ROOT).orEmpty()
            if (normalized.isEmpty()) return null
            // Unrecognized names also yield null.
            return entries.firstOrNull { scene -> scene.wireName == normalized }
        }
    }
}
