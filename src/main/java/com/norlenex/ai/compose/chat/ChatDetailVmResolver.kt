/*
 * Resolves a ChatDetailVM through Koin from suppliers for the store, extras and scope, so none of
 * them is read until invoke.
 */
package com.norlenex.ai.compose.chat

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.norlenex.ai.compose.chat.data.ChatDetailVM
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

class ChatDetailVmResolver(
    private val viewModelStore: () -> ViewModelStore,
    private val key: String?,
    private val extras: () -> CreationExtras,
    private val qualifier: Qualifier?,
    private val scope: () -> Scope,
    private val parameters: ParametersDefinition?
) : Function0<ChatDetailVM> {
    override fun invoke(): ChatDetailVM {
        // Store, extras and scope are pulled at this moment; an existing ChatDetailVM under the
        // key in that store is reused, otherwise one is created.
        return resolveViewModel(
            ChatDetailVM::class,
            viewModelStore(),
            key,
            extras(),
            qualifier,
            scope(),
            parameters
        )
    }
}
