/*
 * Holds one onboarding bot's profile and turns its guide messages into a chat script keyed by the
 * bot id. Each message with at least one reply becomes a round, in the original order, and
 * messages without replies are dropped.
 */
package com.norlenex.ai.compose.onboarding

import com.norlenex.ai.compose.onboarding.data.OnboardingChatScript
import com.norlenex.ai.compose.onboarding.data.OnboardingRound
import com.norlenex.ai.network.model.login.ChatGuideMessage

/**
 * 引导流程中的 Bot 数据模型。
 *
 * 由 [ChatGuideBotVO] 转换而来，并将 guideMessages 映射为 [OnboardingChatScript]。
 */
data class OnboardingBotModel(
    val id: String,
    val name: String,
    val avatarUrl: String,
    val tags: List<String>,
    val intro: String,
    val greetingVideo: String = "",
    val guideMessages: List<ChatGuideMessage> = emptyList(),
) {
    /**
     * 将 guideMessages 转换为一个 [OnboardingChatScript]，
     * 仅保留 replies 非空的消息作为轮次。
     */
    fun toOnboardingChatScript(): OnboardingChatScript {
        // An empty imgUrl becomes null, so a round holds either a non-empty image URL or none;
        // e.g. three messages where the second has no replies give two rounds.
        val rounds = guideMessages
            .filter { it.replies.isNotEmpty() }
            .map { message ->
                OnboardingRound(
                    message.content,
                    message.replies,
                    message.imgUrl.ifEmpty { null },
                    message.intimacyRatio,
                )
            }
        // The script reuses the bot id as its own id.
        return OnboardingChatScript(
            id,
            rounds,
        )
    }
}
