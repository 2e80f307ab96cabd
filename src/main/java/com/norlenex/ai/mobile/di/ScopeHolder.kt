/*
 * Exposes a Koin scope from any type that implements it.
 */
package com.norlenex.ai.mobile.di

import org.koin.core.scope.Scope

interface ScopeHolder {
    val scope: Scope
}
