/*
 * A two-argument callback object that forwards a clothes value and its unlock type to the view
 * model's clothes view tracking.
 */
package com.norlenex.ai.compose.chat.nav

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.DressUpUnlockType

internal class ChatDetailTrackClothesView(
    private val receiver: ChatDetailVM,
) : (String, DressUpUnlockType) -> Unit {

    override fun invoke(clothes: String, unlockType: DressUpUnlockType) {
        receiver.trackDressUpClothesView(clothes, unlockType)
    }
}
