/*
 * Resolves dependencies in composables from a Koin scope supplied by a composition local.
 */
package com.norlenex.ai.mobile.di

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import org.koin.core.scope.Scope

val LocalDiScope = staticCompositionLocalOf<Scope> { DI.koin.scopeRegistry.rootScope }

/**
 * Resolves once per call site, because remember has no keys, so a later change of scope is
 * ignored.
 */
@Composable
inline fun <reified T : Any> rememberInject(scope: Scope = LocalDiScope.current): T =
    remember { scope.get<T>() }
