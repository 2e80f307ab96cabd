/*
 * Helpers for the chat detail screen that turn rewarded-ad results into toasts, read and write
 * Compose state holders, save the chat avatar, start a weekly-offer purchase from a banner tap and
 * switch the chat panel. They keep no state of their own: the caller passes in the state holders,
 * view models, coroutine scope and toaster each time.
 */
package com.norlenex.ai.compose.chat

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.image.ImageDownloadHelper
import com.norlenex.ai.comp.component.toast.Toaster
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import com.norlenex.ai.compose.chat.data.model.DialogDetailModel
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdFeedback
import com.norlenex.ai.payment.export.GoodsModel
import com.norlenex.ai.resources.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun onChatAdFeedback(
    scope: CoroutineScope,
    toaster: Toaster,
    context: Context,
    feedback: ChatLimitAdFeedback,
) {
    // Each of the four feedback values maps to its own string resource, always shown as a long
    // toast.
    scope.launch {
        when (feedback) {
            ChatLimitAdFeedback.FREE_AD_EARNED -> {
                toaster.show(
                    context.getString(R.string.ads_reward_success_toast),
                    Toast.LENGTH_LONG,
                )
            }

            ChatLimitAdFeedback.NO_FILL -> {
                toaster.show(
                    context.getString(R.string.ads_no_fill_toast),
                    Toast.LENGTH_LONG,
                )
            }

            ChatLimitAdFeedback.LOAD_FAILED -> {
                toaster.show(
                    context.getString(R.string.ads_load_failed_toast),
                    Toast.LENGTH_LONG,
                )
            }

            ChatLimitAdFeedback.NOT_READY -> {
                toaster.show(
                    context.getString(R.string.ads_not_ready_toast),
                    Toast.LENGTH_LONG,
                )
            }
        }
    }
}

/**
 * Exposes a Dp state as a plain Float, so setting 12f stores 12.dp and reading it back gives 12f.
 */
private var MutableState<Dp>.dpValue: Float
    get() = value.value
    set(value) {
        this.value = value.dp
    }

private fun MutableState<GoodsModel>.getGoodsModel(): GoodsModel? = value

private fun BoxScope.onWeeklyOfferBannerClick(
    currentGoodsModel: MutableState<GoodsModel>,
    viewModel: ChatPurchaseViewModel,
    context: Context,
    scope: CoroutineScope,
    toaster: Toaster,
) {
    currentGoodsModel.getGoodsModel()?.let { currentGoods ->
        viewModel.trackProDiscountChatBannerClick(currentGoods.id, (currentGoods.nowPrice / 100F).toString())
        // The banner flag is set before the purchase starts, so the view model can tell that this
        // purchase came from the banner.
        viewModel.setFromWeeklyOfferBanner(true)
        // If the context is not an Activity, the safe cast passes null.
        viewModel.purchaseSelectedItem(context as? Activity, currentGoods)
    } ?: scope.launch {
        toaster.show(
            "Chat banner fallback clicked, but current popup goods are not prepared yet.",
            Toast.LENGTH_LONG
        )
    }
}

private fun onChatPanelToggle(
    chatDetailVM: ChatDetailVM,
    focusManager: FocusManager,
    isChatListExpanded: State<Boolean>,
) {
    // A collapsed list is toggled to its other height, while an expanded one closes the generated
    // panel instead.
    if (!isChatListExpanded.isChatListExpanded()) {
        chatDetailVM.toggleChatListHeight()
    } else {
        chatDetailVM.closeGeneratedPanel()
    }
    // Focus is cleared on both branches, so no input field keeps focus after the panel changes.
    focusManager.clearFocus()
}
