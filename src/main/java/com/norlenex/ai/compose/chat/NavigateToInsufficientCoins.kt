/*
 * When the VIP topic coin-shortage flag is on, opens the insufficient-coins route for a qualifying
 * topic and passes that topic and its coin count.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.State

import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack

internal suspend fun navigateToInsufficientCoins(
    chatBackStack: ChatDetailScreenBackStack,
    vipTopicCoinShortageVisible: Boolean,
    topicList: List<TopicModel>,
) {
    if (vipTopicCoinShortageVisible) {
        // Takes the first selected topic with a positive coin cost. If no topic qualifies, the
        // call returns without navigating.
        val selected = topicList.firstOrNull { it.isSelected && it.coins > 0 } ?: return
        chatBackStack.navigateTo(ChatDetailRoute.InsufficientCoins(selected.topic, selected.coins))
    }
}
