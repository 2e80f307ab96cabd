/*
 * Calls onRegenerateSuggestions on the view model each time this no-argument function is invoked.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class RegenerateSuggestionsAction(
    private val vm: ChatDetailVM,
) : () -> Unit {
    override fun invoke() {
        vm.onRegenerateSuggestions()
    }
}
