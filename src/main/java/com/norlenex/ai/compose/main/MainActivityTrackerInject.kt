/*
 * Defers fetching Tracker from a Koin scope until invoked, passing along the stored qualifier and
 * parameters.
 */
package com.norlenex.ai.compose.main

import com.norlenex.ai.track.Tracker
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 延迟注入 Tracker
 */
internal class MainActivityTrackerInject(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Tracker {
    /**
     * Looks it up again on each call, because nothing is cached.
     */
    override fun invoke(): Tracker = scope.get(Tracker::class, qualifier, parameters)
}
