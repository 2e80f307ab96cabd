/*
 * Resolves a ChatPurchaseViewModel through Koin from suppliers for the store, extras and scope, so
 * none of them is read until invoke.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.norlenex.ai.compose.chat.data.ChatPurchaseViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

class ChatDetailPurchaseVmResolver(
    private val viewModelStore: () -> ViewModelStore,
    private val key: String?,
    private val extras: () -> CreationExtras,
    private val qualifier: Qualifier?,
    private val scope: () -> Scope,
    private val parameters: ParametersDefinition?
) : Function0<ChatPurchaseViewModel> {
    override fun invoke(): ChatPurchaseViewModel {
        // Store, extras and scope are pulled at this moment; resolveViewModel returns the model
        // already held in that store under the key, or creates one from the scope.
        return resolveViewModel(
            ChatPurchaseViewModel::class,
            viewModelStore(),
            key,
            extras(),
            qualifier,
            scope(),
            parameters
        )
    }
}
