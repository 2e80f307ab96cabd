/*
 * Supplies the owner's viewModelStore, reading the property on each invoke instead of capturing it
 * at construction.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ChatDetailPurchaseViewModelStore(
    private val owner: ViewModelStoreOwner
) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore = (owner.viewModelStore)
}
