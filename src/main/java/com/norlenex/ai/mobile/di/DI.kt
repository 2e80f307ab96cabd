package com.norlenex.ai.mobile.di

import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.mp.KoinPlatformTools

/**
 * DI entry point backed directly by a single [Koin] instance
 * (not KoinApplication/GlobalContext).
 */
object DI : KoinComponent {
    /**
     * A private Koin instance that holds only the modules passed to start.
     */
    @JvmField
    val koin: Koin = Koin()

    override fun getKoin(): Koin = koin

    fun start(modules: List<Module>) {
        koin.loadModules(modules)
    }

    /**
     * Always resolves from the root scope, never from an activity scope.
     */
    inline fun <reified T : Any> get(): T = koin.scopeRegistry.rootScope.get()

    inline fun <reified T : Any> inject(): Lazy<T> =
        lazy(KoinPlatformTools.defaultLazyMode()) { koin.scopeRegistry.rootScope.get<T>() }

    /**
     * The scope name defaults to the id; only definitions declared under that name apply.
     */
    fun getOrCreateScope(scopeId: String, scopeName: String = scopeId, source: Any? = null): Scope =
        koin.getOrCreateScope(scopeId, named(scopeName), source)

    /**
     * The id defaults to the name and must not clash with another open scope.
     */
    fun createScope(scopeName: String, scopeId: String = scopeName, source: Any? = null): Scope =
        koin.createScope(scopeId, named(scopeName), source)

    inline fun <reified T : Any> Scope.get(): T = get()
}
