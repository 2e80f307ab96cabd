/*
 * No-argument function value that has the view model refresh after a successful purchase.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.chat.data.ChatDetailVM

class PurchaseRefreshRef(private val receiver: ChatDetailVM) : () -> Unit {
    override fun invoke() {
        receiver.refreshAfterPurchaseSuccess()
    }
}
