/*
 * Passes a dress-up page view tracking request on to the chat detail view model.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ChatDetailDressUpPageTracker(
    private val vm: ChatDetailVM,
) {
    fun track() {
        vm.trackDressUpPageView()
    }
}
