/*
 * A callback object that passes each clothes string straight to the view model's selectClothes.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM

internal class ChatDetailSelectClothes(
    private val receiver: ChatDetailVM,
) : (String) -> Unit {

    override fun invoke(clothes: String) {
        receiver.selectClothes(clothes)
    }
}
