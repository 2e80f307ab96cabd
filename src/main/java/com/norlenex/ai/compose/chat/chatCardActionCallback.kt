/*
 * Returns onCardAction bound to this view model, taking a string and a card.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.ChatCard

private fun ChatDetailVM.chatCardActionCallback(): (
    (String, ChatCard) -> Unit
) = ::onCardAction
