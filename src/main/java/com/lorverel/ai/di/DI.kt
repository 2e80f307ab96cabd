package com.lorverel.ai.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object DI : KoinComponent {
    /**
     * DI owns this Koin instance; every KoinComponent member resolves through it via getKoin.
     */
    private val koin = Koin()
    
    override fun getKoin(): Koin = koin

    fun start(
        modules: List<Module>
    ) {
        koin.loadModules(modules)
    }

    /**
     * Resolves from the root scope only, so definitions declared inside a scope cannot be found
     * here.
     */
    inline fun <reified T: Any> get(): T = getKoin().scopeRegistry.rootScope.get()
    inline fun <reified T: Any> inject(): Lazy<T> = getKoin().inject()
    
    /**
     * Get or create a scope by name
     */
    fun getOrCreateScope(scopeId: String, scopeName: String = scopeId, source: Any? = null): Scope {
        // The scope name defaults to the id.
        return getKoin().getOrCreateScope(scopeId, named(scopeName), source)
    }
    
    /**
     * Create a new scope
     */
    fun createScope(scopeName: String, scopeId: String = scopeName, source: Any? = null): Scope {
        // Koin rejects a second scope created with an existing scopeId.
        return getKoin().createScope(scopeId, named(scopeName), source)
    }
    
    /**
     * Get an instance of T from the specified scope
     */
    
    inline fun <reified T: Any> get(scope: Scope): T = scope.get()
}
