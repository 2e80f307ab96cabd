/*
 * Thin ChatDetailVM extension that forwards to updateCoin with no extra logic.
 */
package com.norlenex.ai.compose.chat.data

internal fun ChatDetailVM.updateCoinAfterPurchase() {
    updateCoin()
}
