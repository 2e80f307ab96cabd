/*
 * Boots the process in a fixed order. It builds the config from the installed package, then starts
 * logging, Firebase and Koin with every feature module plus the local bindings. Next it wires
 * ApiService callbacks and starts the tracker, VolcEngine, age-signal and ad SDKs. Lifecycle
 * callbacks keep a count of started activities: the step from 0 to 1 counts as coming to the
 * foreground and runs launch tracking and the usage timer, and the step from 1 to 0 reports close
 * and stops that work. Async work runs in applicationScope, whose SupervisorJob keeps one failed
 * child from cancelling the others.
 */
package com.norlenex.ai

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import coil3.ImageLoader
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.google.firebase.FirebaseApp
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.ads.AdsConfig
import com.lorverel.ai.ads.applovin.MaxAdFactory
import com.lorverel.ai.iaa.koin.adsActivityModule
import com.lorverel.ai.iaa.koin.adsModule
import com.lorverel.ai.iaa.koin.createIaaModule
import com.lorverel.ai.iaa.koin.iaaActivityModule
import com.lorverel.ai.middleware.iaa.IaaAdIdentitySnapshot
import com.lorverel.ai.middleware.iaa.IaaBackend
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaFactory
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaRuntimeConfig
import com.lorverel.ai.middleware.iaa.IaaSceneConfigProvider
import com.lorverel.ai.middleware.iaa.IaaUserProvider
import com.norlenex.ai.common.AppConfigModel
import com.norlenex.ai.common.app.AppForegroundKit
import com.norlenex.ai.common.commonModule
import com.norlenex.ai.compose.chat.component.ChatBannerAdHost
import com.norlenex.ai.compose.iaa.chatlimit.IaaChatLimitHostFactory
import com.norlenex.ai.compose.repoViewModel
import com.norlenex.ai.compose.track.AppTracker
import com.norlenex.ai.compose.track.screenshot.ScreenshotEventReporter
import com.norlenex.ai.compose.viewModelModule
import com.norlenex.ai.gateway.AgeSignalsGatewayImpl
import com.norlenex.ai.growth.track.GrowthCommonFieldsProvider
import com.norlenex.ai.growth.track.GrowthTrackConfig
import com.norlenex.ai.growth.track.createGrowthTrackModule
import com.norlenex.ai.iaa.NorlenexChatLimitHostFactory
import com.norlenex.ai.iaa.NorlenexIaaSceneConfigProvider
import com.norlenex.ai.iaa.NorlenexRemoteIaaBackend
import com.norlenex.ai.middleware.common.cache.MemoryCache
import com.norlenex.ai.middleware.common.middlewareCommonModules
import com.norlenex.ai.middleware.common.session.PendingSessionHolder
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.activityScope
import com.norlenex.ai.mobile.di.module
import com.norlenex.ai.mobile.logger.AppLogger
import com.norlenex.ai.mobile.storage.storageModule
import com.norlenex.ai.network.ApiService
import com.norlenex.ai.network.DebugApiEnvironment
import com.norlenex.ai.network.gateway.AgeSignalsGateway
import com.norlenex.ai.network.model.ServerInitRequest
import com.norlenex.ai.payment.method.paymentMethodActivityModule
import com.norlenex.ai.payment.paymentActivityModule
import com.norlenex.ai.track.Tracker
import com.norlenex.ai.track.VolcEngineAvailability
import com.norlenex.ai.track.dataObserverCallback
import com.norlenex.ai.track.trackModule
import com.norlenex.ai.user.export.UserGateway
import com.norlenex.ai.user.userModule
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.onClose

/**
 * Keeps a single storage object for the given file and exposes that same object as the install
 * metadata store. The install-state resolver is then built from the store and the install-time
 * supplier.
 */
fun createIaaValueEventStorageModule(
    storageFile: File,
    systemInstallTimes: () -> SystemInstallTimes?,
): Module = module {
    single { NoBackupIaaValueEventStorage(storageFile) }
    // The event storage also serves as the install metadata store
    single<IaaValueInstallMetadataStore> { get<NoBackupIaaValueEventStorage>() }
    // Gets the store through its interface binding, so the resolver works on the same object
    // created above.
    single { IaaValueInstallStateResolver(get<IaaValueInstallMetadataStore>(), systemInstallTimes) }
}

/**
 * The application: starts logging, the DI graph, the network and the SDKs, and follows the
 * activities to report launches, app use and app close.
 */
class MainApplication : Application() {
    /**
     * Outlives every screen; failures are logged by AppScopeExceptionHandler instead of crashing.
     */
    val applicationScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main + AppScopeExceptionHandler(CoroutineExceptionHandler.Key))

    /**
     * Each of these three is resolved from the Koin root scope on first read, not when the
     * application is constructed. Every read in this class happens after DI.start in onCreate.
     */
    val userGateway: UserGateway by lazy(UserGatewayInjector(DI.koin.scopeRegistry.rootScope, null, null))
    val appTracker: AppTracker by lazy(AppTrackerInjector(DI.koin.scopeRegistry.rootScope, null, null))
    val tracker: Tracker by lazy(TrackerInjector(DI.koin.scopeRegistry.rootScope, null, null))

    /** The per-minute usage report while the app is in the foreground. */
    var appListenTimer: Job? = null

    /** The last resumed activity, kept until it is destroyed. */
    var foregroundActivity: Activity? = null

    /** False until the first launch of this process has been tracked. */
    var isFirstActivityCreated: Boolean = false

    /** Identity of the current user for IAA value events, refreshed on every user change. */
    @Volatile
    var iaaValueIdentitySnapshot: IaaAdIdentitySnapshot? = null

    /**
     * Counts activities that are started but not yet stopped, so 0 means the app is in the
     * background. For example, A starts (count 1, foreground), B starts (2), then A stops (1), and
     * nothing is reported.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Built first because the logger, the DI modules and the SDK setup all read it.
        val appConfigModel = createAppConfigModel()

        AppLogger.initLogger(appConfigModel.debug)
        // Initializes Firebase only when no app exists yet, so an app that is already initialized
        // is not created twice.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this)
        }
        // Checked again so the Crashlytics writer is added only once a Firebase app really exists.
        if (FirebaseApp.getApps(this).isNotEmpty()) {
            AppLogger.addLogWriter(CrashlyticsLogWriter())
        }

        // Must run before anything reads the lazy gateways or calls DI.koin, including the
        // launches further down.
        DI.start(
            listOf(
                appModule(appConfigModel),
                commonModule,
                storageModule,
                userModule,
                middlewareCommonModules,
                trackModule,
                createGrowthTrackModule(VolcEngineGrowthEventListener()),
                repoViewModel,
                viewModelModule,
                paymentMethodActivityModule,
                paymentActivityModule,
                adsModule,
                adsActivityModule,
                iaaActivityModule,
                createIaaModule(useMockBackend = false, useNoOpEventTracker = false),
                createIaaValueEventStorageModule(
                    File(noBackupFilesDir, IAA_VALUE_EVENT_FILE),
                    SystemInstallTimesProvider(this),
                ),
            )
        )

        // create must come before the getInstance calls that the callbacks and DI singles make
        // later.
        ApiService.create(this)
        // Each token lookup goes through PendingSessionHolder.resolveToken, which receives a
        // lambda that reads the gateway's current token.
        ApiService.setupTokenFactory { PendingSessionHolder.resolveToken { userGateway.token } }
        // The logout callback does not clear anything itself; it launches the clearing on
        // applicationScope.
        ApiService.setupLogoutListener { applicationScope.launch { clearStartupState() } }
        ApiService.setupPayRegionFactory { MemoryCache.payRegion }

        // Runs without blocking onCreate. The install metadata store gets the current wall-clock
        // time only after initTracker has returned.
        applicationScope.launch {
            tracker.initTracker(this@MainApplication, appConfigModel, userGateway.getUserId())
            DI.koin.get<IaaValueInstallMetadataStore>().recordFirstAdjustInitAtMs(System.currentTimeMillis())
        }
        // Runs synchronously; its failures are caught inside and only recorded.
        initVolcEngine(appConfigModel)
        // The gateway gets a lambda, so it reads whichever activity is in the foreground when it
        // is called, and that may be null.
        AgeSignalsGatewayImpl.register(this) { foregroundActivity }
        MaxAdFactory.initSdk(this, MAX_SDK_KEY)

        registerActivityLifecycleCallbacks(
            ActivityLifecycleCallbacksImpl(
                activityStarted = { onActivityStarted() },
                activityResumed = { foregroundActivity = it },
                activityStopped = { onActivityStopped() },
                activityDestroyed = { if (foregroundActivity === it) foregroundActivity = null },
            )
        )
        // Collects in its own coroutine so onCreate returns right away. The collection lasts as
        // long as the flow keeps emitting and the scope is alive.
        applicationScope.launch {
            userGateway.userFlow.collect(IaaIdentityCollector(this@MainApplication))
        }
    }

    /** Ends the foreground work: the usage report stops until the app comes back. */
    fun stop() {
        // Does nothing when no timer is running. Setting the field to null lets the next
        // foreground start create a new timer.
        appListenTimer?.cancel()
        appListenTimer = null
    }

    private fun onActivityStarted() {
        // Incremented before the check, so only the move from 0 to 1 goes past the return below.
        startedActivities++
        if (startedActivities != 1) return
        // The app came to the foreground.
        applicationScope.launch {
            // Read here because trackStartUpLaunch sets isFirstActivityCreated to true. Reading it
            // afterwards would lose the first-launch state.
            val firstLaunch = !isFirstActivityCreated
            // On its own: the launch tracking waits for Adjust's id, which may come late or never.
            if (firstLaunch) launch { sendServerInit() }
            // Not held up by the server-init child launched above; both are on the main dispatcher
            // and each suspension lets the other run.
            trackStartUpLaunch()
            startAppListenTimer()
        }
    }

    private fun onActivityStopped() {
        // Decremented before the check, so only the move from 1 to 0 reports a close.
        startedActivities--
        if (startedActivities != 0) return
        // The app went to the background.
        applicationScope.launch {
            // The close is reported before the timer stops, so the usage report is still running
            // while the close is tracked.
            trackAppCloseIfLoggedIn()
            stopForegroundWork(this@MainApplication)
        }
    }

    /** Reports the age signals once per process start. */
    private suspend fun sendServerInit() {
        // Age signals are checked again on each call. A failure is only logged, so the init is not
        // retried in this process.
        runCatching {
            ApiService.getInstance().serverInit(ServerInitRequest(AgeSignalsGateway.checkAgeSignals()))
        }.onFailure { AppLogger.e(TAG, it) { "Server init failed" } }
    }

    /**
     * The observer is added before AppLog.init, so it is already attached while init runs. Any
     * exception from either call ends in markUnavailable.
     */
    private fun initVolcEngine(appConfigModel: AppConfigModel) {
        runCatching {
            AppLog.addDataObserver(
                dataObserverCallback {
                    // A null ssid becomes an empty string, which uploadSsid then skips.
                    onIdLoaded { _, _, ssid ->
                        applicationScope.launch { uploadSsid(ssid.orEmpty()) }
                    }
                    // Uploads only when the remote id reports a change.
                    onRemoteIdGet { changed, _, _, _, _, _, newSsid ->
                        if (changed) applicationScope.launch { uploadSsid(newSsid.orEmpty()) }
                    }
                }
            )
            AppLog.init(this, InitConfig(VOLC_ENGINE_APP_ID, appConfigModel.appChannel))
            // Reached only when both the observer registration and init returned without throwing.
            VolcEngineAvailability.markInitialized()
        }.onFailure {
            VolcEngineAvailability.markUnavailable()
            AppLogger.e(TAG, it) { "VolcEngine init failed" }
        }
    }

    /**
     * Built from the installed package; the debug flag is the package's debuggable flag, and a
     * debug build also shows the dev panels (so its API base URL can be switched, see
     * DebugApiEnvironment).
     */
    private fun createAppConfigModel(): AppConfigModel {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        // The debuggable bit of the installed package decides the debug flag. That flag also
        // drives isInternalBuild, showDevPanel, showDebugDevPanel and the inverse of
        // useProductionApi.
        val debug = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // This same string fills both buildType and packageType.
        val buildType = if (debug) "debug" else "release"
        return AppConfigModel(
            appName = applicationInfo.loadLabel(packageManager).toString(),
            appVersionName = packageInfo.versionName.orEmpty(),
            appChannel = APP_CHANNEL,
            applicationId = packageName,
            appVersionCode = packageInfo.longVersionCode.toInt(),
            debug = debug,
            buildType = buildType,
            googleGenWebClientId = GOOGLE_WEB_CLIENT_ID,
            isInternalBuild = debug,
            packageType = buildType,
            reversion = 0,
            useProductionApi = !debug,
            showDevPanel = debug,
            showDebugDevPanel = debug,
        )
    }

    /**
     * The bindings that the modules request and none of them defines.
     */
    private fun appModule(appConfigModel: AppConfigModel): Module = module {
        // Application and Context resolve to the same instance.
        single<Application> { this@MainApplication }
        single<Context> { this@MainApplication }
        single { appConfigModel }
        single<CoroutineScope> { applicationScope }
        // Koin singles are created on first request, so this call runs after ApiService.create in
        // onCreate unless something resolves it during DI.start.
        single { ApiService.getInstance() }
        // The base URL is resolved once, when the single is first created. Later changes to the
        // debug environment do not reach this config.
        single {
            GrowthTrackConfig(
                appId = GROWTH_APP_ID,
                baseUrl = DebugApiEnvironment.resolveApiBaseUrl(this@MainApplication, appConfigModel),
            )
        }
        single<GrowthCommonFieldsProvider> {
            // The six get() calls are resolved by the constructor's parameter types.
            NorlenexGrowthCommonFieldsProvider(get(), get(), get(), get(), get(), get())
        }
        single<ImageLoader> { ImageLoader.Builder(this@MainApplication).build() }
        // Test ads follow the package's debuggable flag.
        single {
            AdsConfig(
                appId = ADS_APP_ID,
                rewardedAdUnitId = "",
                useTestAds = appConfigModel.debug,
            )
        }
        single { IaaRuntimeConfig() }
        single<IaaSceneConfigProvider> { NorlenexIaaSceneConfigProvider(get()) }
        single<IaaBackend> { NorlenexRemoteIaaBackend(ApiService.getInstance(), get(), get(), get()) }
        single<IaaUserProvider> { AppIaaUserProvider(this@MainApplication) }
        single<ScreenshotEventReporter> { GrowthScreenshotEventTracker(get(), get(), get()) }
        // resolve() runs once, when this single is created, so the processor keeps the install
        // state from that moment. The identity lambda reads the volatile field on each call, so it
        // sees every refresh.
        single {
            AdjustIaaValueEventTracker(
                IaaValueEventProcessor(
                    get<NoBackupIaaValueEventStorage>(),
                    get<IaaValueInstallStateResolver>().resolve(),
                ),
                TrackerAdjustIaaValueReporter(get()),
                get(),
                { iaaValueIdentitySnapshot },
            )
        }
        // Sends each event to the growth tracker and to the Adjust tracker. The Adjust tracker is
        // fetched by its concrete type, so this reuses the single above.
        single<IaaEventTracker> {
            CompositeIaaEventTracker(
                listOf(GrowthIaaEventTracker(get(), get(), get()), get<AdjustIaaValueEventTracker>())
            )
        }
        // As with the Adjust tracker, the identity is read through a lambda at call time rather
        // than captured once.
        single<IaaChatLimitHostFactory> {
            NorlenexChatLimitHostFactory(
                ApiService.getInstance(), get(), get(), get(), get(), get(), get(), get(),
            ) { iaaValueIdentitySnapshot }
        }
        // Creates one banner host per activity scope. The host is closed when that scope closes.
        activityScope {
            scoped {
                // The get() calls in this lambda run when the host invokes it. Both gateway names
                // must be bound in the activity scope, or Koin throws there.
                ChatBannerAdHost(get()) { repository ->
                    IaaFactory.bannerAdCoordinator(
                        repository = repository,
                        bannerGateways = mapOf(
                            IaaProvider.Admob to get<AdsActivityGateway>(named("admob")),
                            IaaProvider.AppLovinMax to get<AdsActivityGateway>(named("applovin_max")),
                        ),
                        idFactory = get(),
                        eventTracker = get(),
                        clock = get(),
                        externalScope = get(),
                        userProvider = get(),
                        processLedger = get(),
                        foregroundFlow = AppForegroundKit.isForegroundFlow,
                    )
                }
            }.onClose { it?.close() }
        }
    }

    private companion object {
        const val TAG = "MainApplication"
        /**
         * The file name inside noBackupFilesDir that the IAA value event storage is given.
         */
        const val IAA_VALUE_EVENT_FILE = "iaa_value_events.properties"
        const val APP_CHANNEL = "google"

        // This build carries no real SDK keys or ids.
        const val GOOGLE_WEB_CLIENT_ID = "000000000000-norlenex.apps.googleusercontent.com"
        const val ADS_APP_ID = "ca-app-pub-0000000000000000~0000000000"
        const val MAX_SDK_KEY = "norlenex-max-sdk-key"
        const val VOLC_ENGINE_APP_ID = "000000"
        const val GROWTH_APP_ID = "norlenex"
    }
}
