/*
 * Holds the progress of one onboarding chat: the round index, the finished and first-image-guide
 * flags, the local message list, the running score and two ID-keyed score maps. The defaults
 * describe a fresh start. OnboardingChatStorage writes each field under its own key and rebuilds
 * the state from those keys.
 */
package com.norlenex.ai.compose.onboarding.data

import com.norlenex.ai.compose.chat.data.model.ItemChatHistoryModel

data class OnboardingChatState(
    val currentRound: Int = 0,
    val isFinished: Boolean = false,
    /** 是否已显示第一张图的引导文案 */
    val hasShownFirstImageGuide: Boolean = false,
    /** Onboarding 内的本地消息列表 */
    val localMessages: List<ItemChatHistoryModel> = emptyList(),
    /** 累积好感度分数 */
    val currentTotalScore: Int = 0,
    /** 待结算的图片好感分，按 ID 索引 */
    val pendingImageIntimacyMap: Map<String, Int> = emptyMap(),
    /** Bot 消息 ID -> 好感分 */
    val botMessageIntimacyMap: Map<String, Int> = emptyMap(),
)
