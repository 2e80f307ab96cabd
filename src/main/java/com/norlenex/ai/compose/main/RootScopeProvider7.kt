/*
 * A stateless singleton that returns the root scope held by DI.koin's registry.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.mobile.di.DI
import org.koin.core.scope.Scope

object RootScopeProvider7 : Function0<Scope> {
    override fun invoke(): Scope = DI.koin.scopeRegistry.rootScope
}
