/*
 * Unlike the reference helpers, this calls trackProDiscountChatBannerView immediately on each
 * invocation.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

fun trackProDiscountBannerView(vm: ChatDetailVM) {
    vm.trackProDiscountChatBannerView()
}
