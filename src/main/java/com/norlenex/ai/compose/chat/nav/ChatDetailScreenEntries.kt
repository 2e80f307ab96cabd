/*
 * Dress-up screen helpers. One records a page view, then loads the dress-up items and the refund
 * info. The other waits 1.5 seconds, then opens the coin page for VIP users or the membership page
 * for others, tagged with a source string.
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

internal fun onDressUpPageShown(vm: ChatDetailVM) {
    vm.trackDressUpPageView()
    vm.loadDressUpData()
    vm.loadDressUpRefundInfo()
}

private suspend fun showDressUpPopup(
    isVip: Boolean,
    context: Context,
    vm: ChatDetailVM,
    item: DressUpItem
) {
    // delay suspends, so cancelling the caller's coroutine during the wait means no page opens.
    delay(1.5.seconds)
    // Every type other than CLOTHES is tagged as a background popup.
    val from = if (item.type == DressUpType.CLOTHES) {
        "dress_up_cloth_popup"
    } else {
        "dress_up_background_popup"
    }
    if (isVip) {
        CoinActivity.start(context, true, vm.botId, from)
    } else {
        MemberActivity.start(context, vm.botId, needAutoClose = true, fromName = from)
    }
}
