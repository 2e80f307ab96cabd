/*
 * Holds a dress-up card's unlock and coin price state; a null coins price is never purchasable.
 */
package com.norlenex.ai.compose.chat.data.model

data class DressUpCardContent(
    val dressId: String,
    val isUnlocked: Boolean,
    val coins: Int?,
    val canPurchase: Boolean,
) {
    val isPurchasable: Boolean
        get() = !isUnlocked && canPurchase && coins != null && coins > 0 && dressId.isNotBlank()
}
