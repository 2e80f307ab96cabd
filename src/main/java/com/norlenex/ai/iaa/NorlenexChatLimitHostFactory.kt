/*
 * Builds a chat-limit ad host for one activity and one user session by wiring a remote IAA
 * backend, a local banner policy, ad-network gateways and event tracking into an IaaChatLimitHost.
 * Each create call closes the gateway from the previous call first, so one factory keeps at most
 * one of its gateways open. The token, identity, test-mode revision and API environment are
 * captured when the host is built. isCurrent compares those captured values with the live ones
 * before queries, permission loads and tracking. A mismatch, a user change, or the activity being
 * destroyed closes the gateway.
 */
package com.norlenex.ai.iaa

import android.app.Activity
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.norlenex.ai.AdjustIaaValueEventTracker
import com.norlenex.ai.GrowthIaaEventTracker
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdTestMode
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitAdTestState
import com.norlenex.ai.compose.iaa.chatlimit.ChatLimitTestAdType
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitAdGateway
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitContext
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitHost
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitHostFactory
import com.norlenex.ai.growth.track.GrowthTracker
import com.norlenex.ai.middleware.common.session.PendingSessionHolder
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.KVStorageFactory
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.IaaSessionApi
import com.norlenex.ai.network.extensions.getDataAssertNoErrorsNotNull
import com.norlenex.ai.network.model.chat.NetworkSendMsgPermit
import com.norlenex.ai.user.export.UserGateway
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.AdsSdkProxy
import com.lorverel.ai.ads.applovin.MaxAdFactory
import com.lorverel.ai.ads.applovin.MaxBannerAdSlots
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaFactory
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaRuntimeConfig
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider
import com.lorverel.ai.middleware.iaa.IaaUserProvider
import com.lorverel.ai.mobile.ads.AdMobFactory

import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.combine

/**
 * The mutable fields below are plain properties with no locking, shared by every host this factory
 * creates.
 */
internal class NorlenexChatLimitHostFactory(
    private val apiService: ApiService,
    private val userGateway: UserGateway,
    private val storageFactory: KVStorageFactory,
    private val runtimeConfig: IaaRuntimeConfig,
    private val sceneConfigProvider: IaaSceneConfigProvider,
    private val applicationScope: CoroutineScope,
    private val growth: GrowthTracker,
    private val adjust: AdjustIaaValueEventTracker,
    private val identitySnapshot: () -> IaaAdIdentitySnapshot?,
) : IaaChatLimitHostFactory {
    /**
     * Gateway from the latest create call; the next create closes it, and that gateway's onClose
     * sets this back to null.
     */
    private var activeAds: IaaChatLimitAdGateway? = null
    /**
     * In-memory banner policy tied to one test-mode revision; asking for a different revision
     * builds a new policy with empty memory.
     */
    private var debugBannerPolicy: Pair<Long, LocalChatLimitBannerPolicy>? = null
    /**
     * Keyed by productionEnvironment, so the production API and the non-production API each get
     * one persisted policy, reused across create calls.
     */
    private val storedBannerPolicies = mutableMapOf<Boolean, LocalChatLimitBannerPolicy>()

    private fun bannerPolicyFor(
        isTest: Boolean,
        revision: Long,
        productionEnvironment: Boolean,
    ): LocalChatLimitBannerPolicy {
        if (isTest) {
            // The cached policy is reused only when the revisions match: a policy cached at
            // revision 3 is returned for a request at 3, while a request at 4 falls through and
            // replaces the cache.
            debugBannerPolicy
                ?.takeIf { (cachedRevision, _) -> cachedRevision == revision }
                ?.second
                ?.let { return it }
            // Test banner state lives only in this map, so it is lost whenever the test policy is
            // replaced.
            val memory = mutableMapOf<String, String>()
            return createBannerPolicy(
                object : LocalChatLimitBannerStore {
                    override fun read(ownerKey: String): String? = memory[ownerKey]
                    override fun write(ownerKey: String, value: String) {
                        memory[ownerKey] = value
                    }
                },
            ).also { debugBannerPolicy = revision to it }
        }
        return storedBannerPolicies.getOrPut(productionEnvironment) {
            val environment = if (productionEnvironment) "production" else "test"
            // lazy delays opening storage until the first read or write, so building the policy
            // touches no storage.
            val storage = lazy {
                storageFactory.create("com.norlenex.ai.chat_ad_free_banner.$environment")
            }
            createBannerPolicy(object : LocalChatLimitBannerStore {
                // A missing key yields the sentinel default, which is mapped to null, so the
                // policy sees absence rather than a placeholder string.
                override fun read(ownerKey: String): String? =
                    storage.value.getString(ownerKey, LocalStateSentinel).takeIf { it != LocalStateSentinel }
                override fun write(ownerKey: String, value: String) {
                    storage.value.putString(ownerKey, value)
                    // Reads the value back after writing it; a mismatch throws
                    // IllegalStateException, which the interstitial-completion callback in create
                    // catches and logs.
                    check(storage.value.getString(ownerKey, LocalStateSentinel) == value) {
                        "Local Banner state was not persisted."
                    }
                }
            })
        }
    }

    /**
     * dayKey turns an epoch-millisecond timestamp into an ISO yyyy-MM-dd date in the device's
     * current time zone, so the same instant can map to different days in different zones.
     */
    private fun createBannerPolicy(
        store: LocalChatLimitBannerStore,
    ): LocalChatLimitBannerPolicy = LocalChatLimitBannerPolicy(
        store = store,
        dayKey = {
            Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDate().toString()
        },
    )

    private companion object {
        // Default value for storage reads; a stored value equal to it reads back as absent, so
        // real banner state must never equal it.
        const val LocalStateSentinel = "\u0000"
    }

    override fun create(
        activity: Activity,
        context: IaaChatLimitContext,
        isCurrentSession: () -> Boolean,
        canPresent: () -> Boolean,
    ): IaaChatLimitHost {
        // Closing the previous gateway runs its onClose, which marks it disposed, cancels its
        // scope and removes its lifecycle observer.
        activeAds?.close()
        // Captured once; a later revision of the live test state makes this host stale.
        val testState = ChatLimitAdTestMode.state.value
        // Test ad mode is switched off here; the test branches below are never taken.
        val isTest = false
        val expectedToken = userGateway.token
        val expectedIdentity = identitySnapshot() ?: IaaAdIdentitySnapshot(null, null, false)
        // A session API is captured only when the token is non-blank, the identity is complete,
        // the caller's session is current, and the pending-session token resolves to the same
        // token. Otherwise iaaSessionApi stays null and every isCurrent check returns false.
        val captureSession = expectedToken.isNotBlank() &&
            expectedIdentity.isComplete() &&
            isCurrentSession() &&
            PendingSessionHolder.resolveToken { userGateway.token } == expectedToken
        val iaaSessionApi = if (captureSession) apiService.captureIaaSession() else null
        // Captured so that a later switch between production and non-production APIs invalidates
        // this host.
        val productionEnvironment = apiService.isProductionApi()
        // Local flag shared by the lambdas below; onClose sets it, and each isCurrent call reads
        // it at call time.
        var disposed = false
        val clock = IaaFactory.systemClock()
        val remoteBackend = NorlenexRemoteIaaBackend(
            apiService = apiService,
            clock = clock,
            runtimeConfig = runtimeConfig,
            sceneConfigProvider = sceneConfigProvider,
            capturedApi = iaaSessionApi,
            chatScene = IaaControllerScene.Chat,
        )
        val localBannerPolicy = bannerPolicyFor(
            isTest = isTest,
            revision = testState.revision,
            productionEnvironment = productionEnvironment,
        )
        // Forwards every backend call to remoteBackend, except interstitial completion, which is
        // also recorded in the local banner policy.
        val backend = object : ChatLimitAdBackend by remoteBackend {
            override suspend fun onInterstitialCompleted(sessionId: String) {
                remoteBackend.onInterstitialCompleted(sessionId)
                // UNDISPATCHED starts the recording on the calling thread at once, and join makes
                // the caller wait for it. Because the job belongs to applicationScope, cancelling
                // the caller does not cancel the write.
                applicationScope.launch(start = CoroutineStart.UNDISPATCHED) {
                    try {
                        localBannerPolicy.recordInterstitialCompleted(context.ownerKey, sessionId)
                    } catch (error: CancellationException) {
                        // Cancellation is rethrown so coroutine cancellation still propagates; any
                        // other failure, including the persistence check, is only logged.
                        throw error
                    } catch (exception: Exception) {
                        AppLogger.w("ChatAdPolicy") { "Local interstitial completion could not be persisted." }
                    }
                }.join()
            }
        }
        // Growth events get a placement derived from each event's ad format through
        // chatLimitPlacement; no debug tracker is attached.
        val events = ChatLimitEventTracker(
            identity = expectedIdentity,
            growth = GrowthIaaEventTracker(
                growth, userGateway, applicationScope,
            ) { chatLimitPlacement(it.adFormat) },
            adjust = adjust::trackWithPlacement,
            productGrowth = growth,
            scope = applicationScope,
            debug = null,
        )
        // Wraps the snapshot taken at creation, so the provider keeps reporting that identity even
        // if the signed-in user changes. The flow watcher below closes the gateway in that case.
        val identity = expectedIdentity
            .let {
                object : IaaUserProvider {
                    override suspend fun getUserId(): String? =
                        if (isTest) null else it.userId
                    override suspend fun getDeviceId(): String? =
                        if (isTest) null else it.deviceId
                    override suspend fun getIsSubscribed(): Boolean? =
                        if (isTest) false else it.isSubscribed
                    override suspend fun getIdentitySnapshot(): IaaAdIdentitySnapshot =
                        if (isTest) IaaAdIdentitySnapshot(null, null, false) else it
                }
            }
        // Main.immediate scope owned by this host; onClose cancels it, which also stops the
        // user-flow watcher.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        // An activity that is not a LifecycleOwner gives null here, so canPresent is always false
        // and no destroy observer is registered.
        val hostLifecycle = (activity as? LifecycleOwner)?.lifecycle
        var lifecycleObserver: DefaultLifecycleObserver? = null
        // canQuery rechecks isCurrent on every query. canUse requires the runtime switch and a
        // complete captured identity. canPresent also needs the activity at least RESUMED. onClose
        // turns every later isCurrent check false, clears activeAds, and detaches the observer.
        val ads = NorlenexChatLimitAdGateway(
            backend = backend,
            gateways = {
                val config = if (isTest) {
                    AdsConfig(
                        "ca-app-pub-0000000000000000~0000000000",
                        ChatLimitTestAdType.Rewarded.adUnitId,
                        ChatLimitTestAdType.Interstitial.adUnitId,
                        useTestAds = true,
                    )
                } else {
                    // Resolved from Koin each time the gateways lambda runs, not when create runs.
                    DI.koin.get<AdsConfig>()
                }
                buildMap {
                    // AdMob is registered in both branches; AppLovin MAX is added only when isTest
                    // is false.
                    put(
                        IaaProvider.Admob,
                        AdMobFactory.createActivityGateway(
                            activity = activity,
                            adsConfig = config,
                            sdkProxy = DI.koin.get<AdsSdkProxy>(),
                            rewardedAdSlots = AdMobFactory.createRewardedAdSlots(),
                            interstitialAdSlots = AdMobFactory.createInterstitialAdSlots(),
                            bannerAdSlots = AdMobFactory.createBannerAdSlots(),
                        ),
                    )
                    if (!isTest) {
                        put(
                            IaaProvider.AppLovinMax,
                            MaxAdFactory.createActivityGateway(
                                activity = activity,
                                bannerAdSlots = DI.koin.get<MaxBannerAdSlots>(),
                            ),
                        )
                    }
                }
            },
            userProvider = { identity },
            idFactory = IaaFactory.uuidIdFactory(),
            eventTracker = { events ?: ChatLimitTestEventTracker },
            clock = clock,
            canQuery = {
                isCurrent(
                    disposed, captureSession, isCurrentSession, expectedToken,
                    expectedIdentity, testState, productionEnvironment, activity,
                    isTest, iaaSessionApi,
                )
            },
            canUse = { runtimeConfig.enabled && expectedIdentity.isComplete() },
            canPresent = { canPresent() && hostLifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true },
            onClose = { disposed = true; activeAds = null; scope.cancel(); lifecycleObserver?.let { hostLifecycle?.removeObserver(it) } },
        )
        // Set before the observer exists; onClose reads lifecycleObserver when it runs, so a close
        // after the assignment below also removes the observer.
        activeAds = ads
        lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                ads.close()
            }
        }
        // Registered only after ads and the observer are assigned, so onDestroy always has a
        // gateway to close.
        lifecycleObserver?.let { hostLifecycle?.addObserver(it) }
        // UNDISPATCHED begins collecting on the current thread before create returns, rather than
        // after a later dispatch.
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            // Recomputed on every user or test-state emission. The result is false when the user
            // id differs from the captured one, the test revision changes, or any isCurrent
            // condition fails, and then the gateway is closed. Closing cancels this scope, which
            // ends the collection.
            combine(userGateway.userFlow, ChatLimitAdTestMode.state) { user, liveState ->
                isCurrent(
                    disposed, captureSession, isCurrentSession, expectedToken, expectedIdentity,
                    testState, productionEnvironment, activity, isTest, iaaSessionApi,
                ) &&
                    user?.id == expectedIdentity.userId &&
                    liveState.revision == testState.revision
            }.collect { current -> if (!current) ads.close() }
        }
        // loadPermission throws ChatLimitOfferUnavailableException for a stale host; outside test
        // mode, isCurrent already requires a non-null session API, so requireNotNull holds.
        // isBannerEligible reads the live snapshot and returns true only for the same user with
        // isSubscribed exactly false, so a null snapshot gives false. track drops events once the
        // host is stale.
        return IaaChatLimitHost(
            ads = ads,
            policy = NorlenexChatLimitPolicyGateway(
                scope = applicationScope,
                api = iaaSessionApi,
                owner = context,
                isCurrentSession = {
                    isCurrent(
                        disposed, captureSession, isCurrentSession, expectedToken, expectedIdentity,
                        testState, productionEnvironment, activity, isTest, iaaSessionApi,
                    )
                },
                isTest = isTest,
                bannerPolicy = localBannerPolicy,
                isBannerEligible = {
                    val current = identitySnapshot()
                    current?.userId == expectedIdentity.userId && current?.isSubscribed == false
                },
            ),
            loadPermission = {
                if (!isCurrent(
                        disposed, captureSession, isCurrentSession, expectedToken, expectedIdentity,
                        testState, productionEnvironment, activity, isTest, iaaSessionApi,
                    )
                ) throw ChatLimitOfferUnavailableException()
                if (isTest) NetworkSendMsgPermit(allowSend = true) else requireNotNull(iaaSessionApi).getSendMsgPermit().getDataAssertNoErrorsNotNull()
            },
            track = { name, params ->
                if (isCurrent(
                        disposed, captureSession, isCurrentSession, expectedToken, expectedIdentity,
                        testState, productionEnvironment, activity, isTest, iaaSessionApi,
                    )
                ) if (isTest) Log.d("ChatLimitAdTest", "$name $params") else events?.trackUi(name, params)
            },
            isTest = isTest,
        )
    }

    /**
     * Re-reads the live token, identity, test revision, API environment and activity state, and
     * compares them with the captured values. For example, after the activity starts finishing,
     * isFinishing becomes true and the whole check returns false. The lambda passes the disposed
     * var's value at each call, so a closed host fails every later check.
     */
    private fun isCurrent(
        disposed: Boolean, captureSession: Boolean, isCurrentSession: () -> Boolean,
        token: String, identity: IaaAdIdentitySnapshot, testState: ChatLimitAdTestState,
        productionEnvironment: Boolean, activity: Activity, isTestSession: Boolean, sessionApi: IaaSessionApi?,
    ) = !disposed && captureSession && isCurrentSession() && userGateway.token == token &&
        identitySnapshot()?.userId == identity.userId &&
        ChatLimitAdTestMode.state.value.revision == testState.revision &&
        apiService.isProductionApi() == productionEnvironment &&
        !activity.isFinishing && !activity.isDestroyed && (isTestSession || sessionApi != null)
}
