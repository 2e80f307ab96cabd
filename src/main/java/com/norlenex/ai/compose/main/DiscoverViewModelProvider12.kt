/*
 * Resolves a DiscoverViewModel through Koin when invoked. It pairs a fixed key, qualifier and
 * parameters with a store, extras and scope taken from suppliers.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import com.norlenex.ai.compose.discover.data.DiscoverViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

class DiscoverViewModelProvider12(
    private val viewModelStore: Function0<ViewModelStore>,
    private val key: String,
    private val extras: Function0<CreationExtras>,
    private val qualifier: Qualifier?,
    private val scope: Function0<Scope>,
    private val parameters: ParametersDefinition?,
) : Function0<DiscoverViewModel> {
    /**
     * The three suppliers are called on every invoke, left to right, so no store, extras or scope
     * is captured at construction.
     */
    override fun invoke(): DiscoverViewModel =
        resolveViewModel(DiscoverViewModel::class, viewModelStore.invoke(), key, extras.invoke(), qualifier, scope.invoke(), parameters)
}
