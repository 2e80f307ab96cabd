/*
 * Wires the IAA middleware together. The clock, id factory and scene config feed a mock backend,
 * and the backend feeds a repository. The repository, the per-provider gateway maps, a user
 * provider, a tracker, a clock and an external coroutine scope then build the rewarded,
 * interstitial and banner coordinators. Every method only forwards its arguments to a constructor
 * or returns a fixed implementation, and the object holds no state itself. Build the backend
 * before the repository, and the repository before any coordinator.
 */
package com.lorverel.ai.middleware.iaa

import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.middleware.iaa.internal.MockIaaBackend
import com.lorverel.ai.middleware.iaa.internal.MockIaaSceneConfigProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object IaaFactory {
    fun systemClock(): IaaClock = SystemIaaClock

    fun uuidIdFactory(): IaaIdFactory = UuidIaaIdFactory

    fun noOpEventTracker(): IaaEventTracker = NoOpIaaEventTracker()

    fun mockSceneConfigProvider(): IaaSceneConfigProvider = MockIaaSceneConfigProvider()

    /**
     * Takes its scene config from the provider passed in, such as one from
     * mockSceneConfigProvider(), instead of creating its own.
     */
    fun mockBackend(
        runtimeConfig: IaaRuntimeConfig,
        sceneConfigProvider: IaaSceneConfigProvider,
        clock: IaaClock,
        idFactory: IaaIdFactory,
    ): IaaBackend =
        MockIaaBackend(
            runtimeConfig = runtimeConfig,
            sceneConfigProvider = sceneConfigProvider,
            clock = clock,
            idFactory = idFactory,
        )

    fun repository(backend: IaaBackend): IaaRepository = IaaRepositoryImpl(backend = backend)

    /**
     * Each call builds a separate store, so to share one store between coordinators, pass the same
     * instance to each.
     */
    fun preparedAdStore(): IaaPreparedAdStore = IaaPreparedAdStore()

    fun bannerProcessLedger(): IaaBannerProcessLedger = IaaBannerProcessLedger()

    /**
     * Without an explicit preparedAdStore, this coordinator gets its own new store, created on
     * each call, and not the one returned by preparedAdStore().
     */
    fun rewardedAdCoordinator(
        repository: IaaRepository,
        rewardedGateways: Map<IaaProvider, AdsActivityGateway>,
        userProvider: IaaUserProvider,
        idFactory: IaaIdFactory,
        eventTracker: IaaEventTracker,
        clock: IaaClock,
        externalScope: CoroutineScope,
        preparedAdStore: IaaPreparedAdStore = IaaPreparedAdStore(),
    ): IaaRewardedAdCoordinator =
        IaaRewardedAdCoordinatorImpl(
            repository = repository,
            rewardedGateways = rewardedGateways,
            userProvider = userProvider,
            idFactory = idFactory,
            eventTracker = eventTracker,
            clock = clock,
            externalScope = externalScope,
            preparedAdStore = preparedAdStore,
        )

    /**
     * Uses the same store default as the rewarded coordinator; foregroundFlow defaults to a flow
     * that stays true, so the coordinator sees true unless a real flow is supplied.
     */
    fun interstitialAdCoordinator(
        repository: IaaRepository,
        interstitialGateways: Map<IaaProvider, AdsActivityGateway>,
        userProvider: IaaUserProvider,
        idFactory: IaaIdFactory,
        eventTracker: IaaEventTracker,
        clock: IaaClock,
        externalScope: CoroutineScope,
        preparedAdStore: IaaPreparedAdStore = IaaPreparedAdStore(),
        foregroundFlow: StateFlow<Boolean> = MutableStateFlow(true),
    ): IaaInterstitialAdCoordinator =
        IaaInterstitialAdCoordinatorImpl(
            repository = repository,
            interstitialGateways = interstitialGateways,
            userProvider = userProvider,
            idFactory = idFactory,
            eventTracker = eventTracker,
            clock = clock,
            externalScope = externalScope,
            preparedAdStore = preparedAdStore,
            foregroundFlow = foregroundFlow,
        )

    /**
     * Unlike the other coordinators, this one takes no store and requires a processLedger, such as
     * one from bannerProcessLedger(); foregroundFlow defaults to a constant true.
     */
    fun bannerAdCoordinator(
        repository: IaaRepository,
        bannerGateways: Map<IaaProvider, AdsActivityGateway>,
        idFactory: IaaIdFactory,
        eventTracker: IaaEventTracker,
        clock: IaaClock,
        externalScope: CoroutineScope,
        userProvider: IaaUserProvider,
        processLedger: IaaBannerProcessLedger,
        foregroundFlow: StateFlow<Boolean> = MutableStateFlow(true),
    ): IaaBannerAdCoordinator =
        IaaBannerAdCoordinatorImpl(
            repository = repository,
            bannerGateways = bannerGateways,
            idFactory = idFactory,
            eventTracker = eventTracker,
            clock = clock,
            externalScope = externalScope,
            foregroundFlow = foregroundFlow,
            userProvider = userProvider,
            processLedger = processLedger,
        )
}
