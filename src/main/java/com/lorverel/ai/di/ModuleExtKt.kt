/*
 * Declares Koin definitions under the "Activity" qualifier that DI uses to open per-activity
 * scopes.
 */
package com.lorverel.ai.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

fun Module.activityScope(init: ScopeDSL.() -> Unit) {
    scope(named(ActivityScope), init)
}
