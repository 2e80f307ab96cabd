/*
 * Groups definitions under the Activity scope name, which createActivityScope gives to the scopes
 * it creates.
 */
package com.norlenex.ai.mobile.di

import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.ScopeDSL

fun Module.activityScope(init: ScopeDSL.() -> Unit) {
    scope(named(ActivityScope)) {
        init()
    }
}
