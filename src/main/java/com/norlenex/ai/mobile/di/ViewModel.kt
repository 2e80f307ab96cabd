/*
 * Resolves ViewModels from Koin, either inside composition or lazily from a ViewModelStoreOwner.
 * Both paths pass the class, owner's store, key, extras, qualifier, scope and parameters to
 * resolveViewModel, which looks the instance up in that store.
 */
package com.norlenex.ai.mobile.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * Throws IllegalStateException when no owner is passed and none is provided in the composition.
 */
@Composable
inline fun <reified T : ViewModel> injectViewModel(
    qualifier: Qualifier? = null,
    owner: ViewModelStoreOwner =
        checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        },
    key: String? = null,
    extras: CreationExtras = defaultExtras(owner),
    scope: Scope = LocalDiScope.current,
    noinline parameters: ParametersDefinition? = null,
): T {
    // Keyed on every argument, so a different owner, scope, key or parameters lambda causes a
    // fresh resolve.
    return remember(qualifier, owner, key, extras, scope, parameters) {
        resolveViewModel(
            vmClass = T::class,
            viewModelStore = owner.viewModelStore,
            key = key,
            extras = extras,
            qualifier = qualifier,
            scope = scope,
            parameters = parameters
        )
    }
}

/**
 * Defers resolution until first access, and the lazy is unsynchronized, so it must only be read
 * from a single thread.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.lazyInjectViewModel(
    qualifier: Qualifier? = null,
    key: String? = null,
    noinline extras: () -> CreationExtras = { defaultExtras(this) },
    noinline viewModelStore: () -> ViewModelStore = { this.viewModelStore },
    noinline scope: () -> Scope = { DI.koin.scopeRegistry.rootScope },
    noinline parameters: ParametersDefinition? = null,
): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) {
    // The default scope is the root scope, not LocalDiScope, because this lambda runs outside
    // composition.
    resolveViewModel(
        vmClass = T::class,
        viewModelStore = viewModelStore(),
        key = key,
        extras = extras(),
        qualifier = qualifier,
        scope = scope(),
        parameters = parameters
    )
}
