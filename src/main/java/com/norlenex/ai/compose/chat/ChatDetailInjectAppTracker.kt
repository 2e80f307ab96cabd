/*
 * Wraps a Koin lookup of AppTracker as a no-argument function, so the tracker is resolved only
 * when invoked.
 */
package com.norlenex.ai.compose.chat

import com.norlenex.ai.compose.track.AppTracker
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ChatDetailInjectAppTracker(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<AppTracker> {
    /**
     * Every call runs scope.get again, so reuse of one instance depends on how AppTracker is
     * declared in Koin.
     */
    override operator fun invoke(): AppTracker = (scope.get(AppTracker::class, qualifier, parameters))
}
