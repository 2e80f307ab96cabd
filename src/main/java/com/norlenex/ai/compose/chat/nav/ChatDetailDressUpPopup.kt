/*
 * Waits 1.5 seconds and then opens a purchase screen for the chat's bot: the coin screen if the
 * user is VIP, the membership screen if not. Both paths pass the same auto-close flag and a source
 * label chosen from the item's dress-up type. Because show suspends, it must run in a coroutine.
 * If that coroutine is cancelled during the delay, neither screen opens.
 */
package com.norlenex.ai.compose.chat.nav

import android.content.Context
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.model.DressUpItem
import com.norlenex.ai.compose.chat.data.model.DressUpType
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds

internal class ChatDetailDressUpPopup(
    private val isVip: Boolean,
    private val context: Context,
    private val vm: ChatDetailVM,
    private val item: DressUpItem,
) {

    suspend fun show() {
        delay(1.5.seconds)
        if (isVip) {
            // Any type other than CLOTHES gets the background label, not only backgrounds.
            val source = if (item.type == DressUpType.CLOTHES) {
                "dress_up_cloth_popup"
            } else {
                "dress_up_background_popup"
            }
            CoinActivity.start(
                context = context,
                needAutoClose = true,
                botId = vm.botId,
                fromName = source,
            )
        } else {
            val source = if (item.type == DressUpType.CLOTHES) {
                "dress_up_cloth_popup"
            } else {
                "dress_up_background_popup"
            }
            MemberActivity.start(
                context,
                vm.botId,
                fromName = source,
                needAutoClose = true,
            )
        }
    }
}
