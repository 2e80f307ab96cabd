/*
 * Registers a ViewModel in a module as a factory definition by building the Koin definition
 * objects directly.
 */
package com.norlenex.ai.mobile.di

import androidx.lifecycle.ViewModel
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Definition
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.qualifier.Qualifier

inline fun <reified T : ViewModel> Module.viewModel(
    qualifier: Qualifier? = null,
    noinline definition: Definition<T>,
): KoinDefinition<T> {
    // Bound to the root scope's qualifier rather than the activity scope, and a factory, so each
    // resolution builds a new instance.
    val beanDefinition = BeanDefinition(
        scopeQualifier = DI.koin.scopeRegistry.rootScope.scopeQualifier,
        primaryType = T::class,
        qualifier = qualifier,
        definition = definition,
        kind = Kind.Factory,
        secondaryTypes = emptyList(),
    )
    val factory = FactoryInstanceFactory(beanDefinition)
    // Only T itself is indexed because secondaryTypes is empty, so a lookup by a supertype will
    // not find this definition.
    indexPrimaryType(factory)
    return KoinDefinition(this, factory)
}
