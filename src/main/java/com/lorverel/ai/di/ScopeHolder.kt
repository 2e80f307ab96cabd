/*
 * Lets an owner expose the Koin Scope that its dependencies are resolved from.
 */
package com.lorverel.ai.di

import org.koin.core.scope.Scope

interface ScopeHolder {
    val scope: Scope
}
