/*
 * Wraps a Koin lookup of CoroutineScope as a no-argument function, so the scope is resolved only
 * when invoked.
 */
package com.norlenex.ai.compose.chat

import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatDetailInjectCoroutineScope(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<CoroutineScope> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how CoroutineScope is
     * declared in Koin.
     */
    override operator fun invoke(): CoroutineScope = (scope.get(CoroutineScope::class, qualifier, parameters))
}
