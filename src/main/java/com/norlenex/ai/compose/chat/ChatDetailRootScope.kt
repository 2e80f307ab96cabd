/*
 * Supplies the root scope of the Koin instance held by DI, read anew on each call.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.mobile.di.DI
import org.koin.core.scope.Scope

object ChatDetailRootScope : Function0<Scope> {
    override operator fun invoke(): Scope = (DI.koin.scopeRegistry.rootScope)
}
