/*
 * A function object that resolves Tracker from the given Koin scope, with an optional qualifier
 * and parameters. It serves as a lazy initializer, so the lookup runs on first read.
 */
package com.norlenex.ai

import com.norlenex.ai.track.Tracker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class TrackerInjector(
    private val scope:Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> Tracker {
    override fun invoke(): Tracker {
       return scope.get(clazz = Tracker::class,
            qualifier = qualifier,
            parameters = parameters
            )
    }
}
