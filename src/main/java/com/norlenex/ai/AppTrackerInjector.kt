/*
 * A function object that looks up AppTracker in the given Koin scope, with an optional qualifier
 * and parameters. Used as a lazy initializer, it does the lookup only when the property is first
 * read.
 */
package com.norlenex.ai

import com.norlenex.ai.compose.track.AppTracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class AppTrackerInjector(
    private val scope:Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> AppTracker {
    override fun invoke(): AppTracker {
       return scope.get(clazz = AppTracker::class,
            qualifier = qualifier,
            parameters = parameters
            )
    }
}
