/*
 * Routes to the insufficient-coins screen only when the VIP topic shortage flag is set and a
 * selected topic has a price, passing that topic's name and coin cost.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.runtime.State
import com.norlenex.ai.compose.chat.data.model.TopicModel
import com.norlenex.ai.compose.chat.nav.ChatDetailRoute
import com.norlenex.ai.compose.chat.nav.ChatDetailScreenBackStack

/** Shows the insufficient-coins screen for the selected paid topic. */
private fun showInsufficientCoinsForTopic(
    chatBackStack: ChatDetailScreenBackStack,
    vipTopicCoinShortageVisible: State<Boolean>,
    topicList: State<List<TopicModel>>,
) {
    if (!vipTopicCoinShortageVisible.value) return
    // Only the first selected topic costing more than zero coins counts; if there is none, nothing
    // happens.
    val selectedTopic = topicList.value.find { it.isSelected && it.coins > 0 }
        ?: return
    chatBackStack.navigateTo(
        ChatDetailRoute.InsufficientCoins(
            selectedTopic.topic,
            selectedTopic.coins
        )
    )
}
