/*
 * Function object that forwards each intimacy-page level button click, with its IntimacyBtnType,
 * to ChatDetailVM.trackIntimacyPageLevelClick.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.track.export.id.IntimacyBtnType

class IntimacyPageLevelClick(private val receiver: ChatDetailVM) : (IntimacyBtnType) -> Unit {
    override fun invoke(btnType: IntimacyBtnType) {
        receiver.trackIntimacyPageLevelClick(btnType)
    }
}
