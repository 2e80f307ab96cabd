/*
 * Wires in-app advertising into Koin dependency injection. App-wide singletons hold the SDK proxy
 * and the per-format ad slot stores. Each activity scope builds one gateway per ad network, then
 * rewarded, interstitial and banner coordinators that each receive both gateways keyed by
 * IaaProvider. createIaaModule supplies the shared clock, id factory, repository, prepared-ad
 * store and banner ledger, with optional mock or no-op parts, and these singletons outlive any one
 * activity.
 */
package com.lorverel.ai.iaa.koin

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.applovin.MaxAdFactory
import com.lorverel.ai.ads.applovin.MaxBannerAdSlots
import com.norlenex.ai.common.app.AppForegroundKit
import com.norlenex.ai.mobile.di.activityScope
import com.norlenex.ai.mobile.di.module
import com.lorverel.ai.middleware.iaa.IaaBackend
import com.lorverel.ai.middleware.iaa.IaaBannerAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaBannerProcessLedger
import com.lorverel.ai.middleware.iaa.IaaClock
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaFactory
import com.lorverel.ai.middleware.iaa.IaaIdFactory
import com.lorverel.ai.middleware.iaa.IaaInterstitialAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaPreparedAdStore
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaRepository
import com.lorverel.ai.middleware.iaa.IaaRewardedAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider
import com.lorverel.ai.mobile.ads.AdMobFactory
import com.lorverel.ai.mobile.ads.BannerAdSlots
import com.lorverel.ai.mobile.ads.InterstitialAdSlots
import com.lorverel.ai.mobile.ads.RewardedAdSlots
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.onClose

val adsModule: Module = module {
    // Both get() calls resolve from the whole Koin graph; if a requested type has no definition,
    // resolution fails when the proxy is first requested.
    single<AdsSdkProxy> { AdMobFactory.createSdkProxy(get(), get()) }
    single<RewardedAdSlots> { AdMobFactory.createRewardedAdSlots() }
    single<InterstitialAdSlots> { AdMobFactory.createInterstitialAdSlots() }
    single<BannerAdSlots> { AdMobFactory.createBannerAdSlots() }
    // MAX keeps its own banner slot store, separate from BannerAdSlots, and only the MAX gateway
    // below receives it.
    single<MaxBannerAdSlots> { MaxAdFactory.createBannerAdSlots(get()) }
}

val adsActivityModule: Module = module {
    activityScope {
        // Both gateways share the type AdsActivityGateway, so the qualifiers are what tell them
        // apart; coordinator lookups must use the same two name strings.
        scoped<AdsActivityGateway>(named("admob")) {
            AdMobFactory.createActivityGateway(
                activity = get(),
                adsConfig = get(),
                sdkProxy = get(),
                rewardedAdSlots = get(),
                interstitialAdSlots = get(),
                bannerAdSlots = get()
            )
        }
        // The MAX gateway takes only the activity and banner slots, with no SDK proxy or config.
        scoped<AdsActivityGateway>(named("applovin_max")) {
            MaxAdFactory.createActivityGateway(
                activity = get(),
                bannerAdSlots = get()
            )
        }
    }
}

val iaaActivityModule: Module = module {
    activityScope {
        // Scoped, so each activity scope gets one coordinator, and it shares the same two gateway
        // instances with the other coordinators in that scope.
        scoped<IaaRewardedAdCoordinator> {
            IaaFactory.rewardedAdCoordinator(
                repository = get(),
                rewardedGateways = mapOf(
                    IaaProvider.Admob to get<AdsActivityGateway>(named("admob")),
                    IaaProvider.AppLovinMax to get<AdsActivityGateway>(named("applovin_max"))
                ),
                userProvider = get(),
                idFactory = get(),
                eventTracker = get(),
                clock = get(),
                externalScope = get(),
                preparedAdStore = get()
            )
        }
        // The onClose hook closes this coordinator when its activity scope closes; the foreground
        // flow is read from AppForegroundKit rather than injected.
        scoped<IaaInterstitialAdCoordinator> {
            IaaFactory.interstitialAdCoordinator(
                repository = get(),
                interstitialGateways = mapOf(
                    IaaProvider.Admob to get<AdsActivityGateway>(named("admob")),
                    IaaProvider.AppLovinMax to get<AdsActivityGateway>(named("applovin_max"))
                ),
                userProvider = get(),
                idFactory = get(),
                eventTracker = get(),
                clock = get(),
                externalScope = get(),
                preparedAdStore = get(),
                foregroundFlow = AppForegroundKit.isForegroundFlow
            )
        }.onClose { it?.close() }
        // processLedger resolves to a single, so ledger state is shared across activity scopes
        // while the coordinator itself is closed with each scope.
        scoped<IaaBannerAdCoordinator> {
            IaaFactory.bannerAdCoordinator(
                repository = get(),
                bannerGateways = mapOf(
                    IaaProvider.Admob to get<AdsActivityGateway>(named("admob")),
                    IaaProvider.AppLovinMax to get<AdsActivityGateway>(named("applovin_max"))
                ),
                idFactory = get(),
                eventTracker = get(),
                clock = get(),
                externalScope = get(),
                userProvider = get(),
                processLedger = get(),
                foregroundFlow = AppForegroundKit.isForegroundFlow
            )
        }.onClose { it?.close() }
    }
}

/**
 * Defaults give a fully mocked setup. For example, createIaaModule(useMockBackend = false)
 * registers neither backend nor scene config provider, yet keeps the no-op tracker, so IaaBackend
 * must then come from another module.
 */
fun createIaaModule(
    useMockBackend: Boolean = true,
    useNoOpEventTracker: Boolean = true,
    registerMockSceneConfigProvider: Boolean = useMockBackend
): Module = module {
    single<IaaClock> { IaaFactory.systemClock() }
    single<IaaIdFactory> { IaaFactory.uuidIdFactory() }
    if (registerMockSceneConfigProvider) {
        single<IaaSceneConfigProvider> { IaaFactory.mockSceneConfigProvider() }
    }
    if (useNoOpEventTracker) {
        single<IaaEventTracker> { IaaFactory.noOpEventTracker() }
    }
    if (useMockBackend) {
        // If useMockBackend is true but registerMockSceneConfigProvider is false, the
        // sceneConfigProvider get() needs a definition from another module.
        single<IaaBackend> {
            IaaFactory.mockBackend(
                runtimeConfig = get(),
                sceneConfigProvider = get(),
                clock = get(),
                idFactory = get()
            )
        }
    }
    single<IaaRepository> {
        IaaFactory.repository(backend = get())
    }
    // Being a single, the same store is handed to coordinators in every activity scope.
    single<IaaPreparedAdStore> {
        IaaFactory.preparedAdStore()
    }
    single<IaaBannerProcessLedger> {
        IaaFactory.bannerProcessLedger()
    }
}
