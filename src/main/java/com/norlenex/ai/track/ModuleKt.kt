/*
 * Registers Koin singletons for the session provider, attribution provider and tracker.
 * TrackerImpl needs AppConfigModel and Context bound in the Koin graph.
 */
package com.norlenex.ai.track

import android.content.Context
import com.norlenex.ai.common.AppConfigModel
import org.koin.dsl.module

val trackModule = module {
    single<AppTrackingSessionProvider> { UuidAppTrackingSessionProvider() }
    single<AdvertisingAttributionProvider> { AdjustAdvertisingAttributionProvider() }
    single <Tracker> { TrackerImpl(get<AppConfigModel>(), get<Context>()) }
}
