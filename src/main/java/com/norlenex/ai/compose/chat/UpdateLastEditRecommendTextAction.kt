/*
 * Forwards a nullable string to the view model's updateLastEditRecommendText on every call.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class UpdateLastEditRecommendTextAction(
    private val vm: ChatDetailVM,
) : (String?) -> Unit {
    override fun invoke(text: String?) {
        vm.updateLastEditRecommendText(text)
    }
}
