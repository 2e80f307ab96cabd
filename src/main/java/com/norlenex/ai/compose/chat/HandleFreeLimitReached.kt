/*
 * Reacts to the free-limit dialog flag. When the flag is set, it shows the localized limit-reached
 * toast and opens the VIP unlock entry with MemberEntryType.MESSAGE_LIMIT. It then hides the
 * dialog through the view model. When the flag is false, the call does nothing.
 */
package com.norlenex.ai.compose.chat

import android.content.Context

import androidx.compose.runtime.State

import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R

internal suspend fun handleFreeLimitReached(
    toaster: Toaster,
    context: Context,
    onUnlockVip: (MemberEntryType, Boolean, String) -> Unit,
    vm: ChatDetailVM,
    isFreeLimitDialogVisible: State<Boolean>,
) {
    if (isFreeLimitDialogVisible.value) {
        toaster.showToast(context.getString(R.string.chat_free_limit_reached_toast))
        onUnlockVip(MemberEntryType.MESSAGE_LIMIT, true, "none_msg_send")
        vm.hideFreeLimitDialog()
    }
}
