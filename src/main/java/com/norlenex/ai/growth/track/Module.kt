/*
 * Builds a DI module that registers an OkHttp transport and a DefaultGrowthTracker as singletons,
 * passing in the caller's event listener.
 */
package com.norlenex.ai.growth.track

import com.norlenex.ai.mobile.di.module
import kotlinx.coroutines.CoroutineScope
import org.koin.core.module.Module

fun createGrowthTrackModule(
    eventListener: GrowthEventListener = GrowthEventListener.NoOp,
): Module = module {
    single<GrowthTrackTransport> {
        OkHttpGrowthTrackTransport()
    }

    // Config, common-fields provider and CoroutineScope are resolved from the container, so they
    // must be registered in another module.
    single<GrowthTracker> {
        DefaultGrowthTracker(
            config = get<GrowthTrackConfig>(),
            commonFieldsProvider = get<GrowthCommonFieldsProvider>(),
            transport = get<GrowthTrackTransport>(),
            scope = get<CoroutineScope>(),
            eventListener = eventListener,
        )
    }
}

/**
 * Default module built with the no-op event listener.
 */
val growthTrackModule = createGrowthTrackModule()
