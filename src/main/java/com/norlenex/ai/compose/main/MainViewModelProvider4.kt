/*
 * Obtains a MainViewModel from Koin on demand, using the given key to find its entry in the store
 * returned by the store supplier.
 */
package com.norlenex.ai.compose.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import org.koin.viewmodel.resolveViewModel

class MainViewModelProvider4(
    private val viewModelStore: Function0<ViewModelStore>,
    private val key: String,
    private val extras: Function0<CreationExtras>,
    private val qualifier: Qualifier?,
    private val scope: Function0<Scope>,
    private val parameters: ParametersDefinition?,
) : Function0<MainViewModel> {
    /**
     * The extras and scope suppliers are invoked on each call, after the store supplier.
     */
    override fun invoke(): MainViewModel =
        resolveViewModel(MainViewModel::class, viewModelStore.invoke(), key, extras.invoke(), qualifier, scope.invoke(), parameters)
}
