/*
 * Defers fetching the owner's Koin default CreationExtras until invoke, calling defaultExtras
 * afresh on every call for the purchase resolver.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.viewmodel.defaultExtras

class ChatDetailPurchaseDefaultExtras(
    private val owner: ViewModelStoreOwner
) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras = defaultExtras(owner)
}
