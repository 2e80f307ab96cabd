/*
 * After a two-second pause, reacts only to a used-up-coins error: it prepares the view model with
 * the message's details, then opens a purchase screen.
 */
package com.norlenex.ai.compose.chat

import android.content.Context
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.member.CoinActivity
import com.norlenex.ai.compose.member.MemberActivity
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.network.model.isCoinUsedUp
import kotlinx.coroutines.delay
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal suspend fun showCoinShortageUpsell(
    error: Throwable,
    vm: ChatDetailVM,
    messageId: String,
    isMomentImage: Boolean,
    copyVariantId: String,
    isGreeting: Boolean,
    isVip: Boolean,
    context: Context,
) {
    // The delay suspends, so if the caller's coroutine is cancelled during the wait, the upsell
    // never runs.
    delay(2.toDuration(DurationUnit.SECONDS))
    // Any other error does nothing after the wait.
    if (error.isCoinUsedUp()) {
        // This runs before either screen starts, so the view model already has the message
        // context.
        vm.prepareSingleImageCoinShortageIaaAfterPurchase(
            messageId = messageId,
            isMomentImage = isMomentImage,
            copyVariantId = copyVariantId,
            isGreeting = isGreeting,
        )
        // VIP users go to the coin screen; everyone else gets the membership screen with the
        // coin-shortage entry type.
        if (isVip) {
            CoinActivity.start(
                context = context,
                needAutoClose = true,
                botId = vm.botId,
                fromName = "selfie_mosaic",
            )
        } else {
            MemberActivity.start(
                context = context,
                botId = vm.botId,
                botAvatar = vm.avatarUrl.value,
                entryType = MemberEntryType.COINS_SHORTAGE,
                needAutoClose = true,
                fromName = "photo",
            )
        }
    }
}
