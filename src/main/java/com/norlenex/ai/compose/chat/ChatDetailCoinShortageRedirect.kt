/*
 * After a failed creation, waits two seconds and then acts only if the error reports used-up
 * coins. In that case it asks ChatDetailVM to prepare the single-image coin-shortage follow-up for
 * after purchase, then opens an auto-closing purchase screen.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.isCoinUsedUp
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.delay

private suspend fun redirectOnCoinShortage(
    createError: Throwable,
    vm: ChatDetailVM,
    messageId: String,
    isMomentImage: Boolean,
    copyVariantId: String,
    isGreeting: Boolean,
    isVip: Boolean,
    context: android.content.Context,
) {
    // The wait suspends, so cancelling the calling coroutine here skips the whole redirect.
    delay(2.seconds)
    if (createError.isCoinUsedUp()) {
        vm.prepareSingleImageCoinShortageIaaAfterPurchase(
            messageId = messageId,
            isMomentImage = isMomentImage,
            copyVariantId = copyVariantId,
            isGreeting = isGreeting,
        )
        // VIP users go straight to the coin store; the early return keeps MemberActivity from
        // opening too.
        if (isVip) {
            CoinActivity.start(
                context,
                needAutoClose = true,
                botId = vm.botId,
                fromName = "selfie_mosaic",
            )
            return
        }
        // Non-VIP users get the membership screen with the coin-shortage entry type and the bot's
        // current avatar.
        MemberActivity.start(
            context,
            vm.botId,
            vm.avatarUrl.value,
            MemberEntryType.COINS_SHORTAGE,
            needAutoClose = true,
            fromName = "photo",
        )
    }
}
