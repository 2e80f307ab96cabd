/*
 * Builds the Compose-side state for an entry point that offers a rewarded ad for one scene,
 * combining the repository's per-scene state, the coordinator's preload results and the ad
 * gateway's readiness. While the entry is visible, three effects run: one refreshes the scene
 * status, one records Prepared preloads, and one tracks an inventory event and starts a preload
 * with retry. Tapping invokes onShow, which launches a single show flow at a time and reports its
 * result through the returned state and the caller's callbacks.
 */
package com.norlenex.ai.compose.iaa

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.resources.R
import com.lorverel.ai.ads.AdsActivityGateway
import com.lorverel.ai.middleware.iaa.IaaAdEvent
import com.lorverel.ai.middleware.iaa.IaaAdEventParams
import com.lorverel.ai.middleware.iaa.IaaAdSessionResult
import com.lorverel.ai.middleware.iaa.IaaEventTracker
import com.lorverel.ai.middleware.iaa.IaaProvider
import com.lorverel.ai.middleware.iaa.IaaRepository
import com.lorverel.ai.middleware.iaa.IaaRewardKind
import com.lorverel.ai.middleware.iaa.IaaRewardedAdCoordinator
import com.lorverel.ai.middleware.iaa.IaaRewardedAdPreloadResult
import com.lorverel.ai.middleware.iaa.IaaRewardedAdResult
import com.lorverel.ai.middleware.iaa.IaaScene
import com.lorverel.ai.middleware.iaa.IaaSceneState

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

import org.koin.core.qualifier.named

@Composable
fun rememberIaaRewardedAdEntryState(
    scene: IaaScene,
    visible: Boolean,
    trackEntryShown: Boolean = visible,
    preloadEnabled: Boolean = true,
    canPreload: (IaaSceneState) -> Boolean = { true },
    extraParams: () -> Map<String, String> = { emptyMap() },
    onRewardConfirmed: (IaaAdSessionResult, IaaSceneState) -> Unit = { _, _ -> },
    onResult: (IaaRewardedAdResult) -> Unit = {},
): IaaRewardedAdEntryState {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val diScope = LocalDiScope.current
    // The repository and event tracker come from the root scope and are remembered once, while the
    // coordinator is fetched again whenever the local scope changes.
    val repository = remember { DI.koin.scopeRegistry.rootScope.get<IaaRepository>() }
    val coordinator = remember(diScope) { diScope.get<IaaRewardedAdCoordinator>() }
    val eventTracker = remember { DI.koin.scopeRegistry.rootScope.get<IaaEventTracker>() }
    val sceneStates by repository.sceneStates.collectAsState()
    val state = sceneStates[scene]
    // With no scene state yet, the platform falls back to Admob, so the Admob gateway is used
    // until the state names AppLovinMax.
    val platform = state?.adPlatform ?: IaaProvider.Admob
    val adsGateway = remember(diScope, platform) {
        val qualifier = if (platform == IaaProvider.AppLovinMax) "applovin_max" else "admob"
        diScope.get<AdsActivityGateway>(named(qualifier))
    }
    // The initial value is the gateway's current readiness, so the first frame already reflects it
    // instead of a fixed default.
    val adRequestReady by adsGateway.adRequestReadiness.collectAsState(
        initial = adsGateway.isReadyForAdRequests,
    )
    val preloadResults by coordinator.preloadResults.collectAsState()
    // These wrappers let the long-lived effects and the remembered onShow call the latest lambdas
    // without restarting or re-creating them.
    val onRewardConfirmedState = rememberUpdatedState(onRewardConfirmed)
    val onResultState = rememberUpdatedState(onResult)
    val extraParamsProvider = rememberUpdatedState(extraParams)
    // A value is set only for a TimeReduction reward with reduceSeconds above zero; otherwise it
    // is null and the generic reward toast is used.
    val savedSeconds = state?.takeIf { it.rewardKind == IaaRewardKind.TimeReduction }
        ?.reduceSeconds
        ?.takeIf { it > 0 }
    val reducedToast = savedSeconds?.let { seconds ->
        stringResourceParams(
            R.string.iaa_chat_limit_reduced_toast,
            *arrayOf(
                StringResourceParamModel(
                    param = "time",
                    value = formatIaaSaveTime(seconds),
                )
            ),
        )
    }
    val successToast = reducedToast ?: stringResource(R.string.iaa_reward_granted_toast)
    val successToastState = rememberUpdatedState(successToast)
    // All local state below is keyed by scene, so switching scenes resets it.
    var isPreloading by remember(scene) { mutableStateOf(false) }
    var isShowingAd by remember(scene) { mutableStateOf(false) }
    var lastPreloadResult by remember(scene) {
        mutableStateOf<IaaRewardedAdPreloadResult?>(null)
    }
    var lastResult by remember(scene) { mutableStateOf<IaaRewardedAdResult?>(null) }
    var lastTrackedShownKey by remember(scene) { mutableStateOf<String?>(null) }
    var lastPreloadKey by remember(scene) { mutableStateOf<String?>(null) }
    // Only Prepared results from the coordinator's shared map are copied in, and only while
    // visible; other outcomes reach lastPreloadResult through the local retry loop.
    LaunchedEffect(visible, scene, preloadResults[scene]) {
        if (!visible) {
            return@LaunchedEffect
        }
        preloadResults[scene]
            ?.takeIf { it is IaaRewardedAdPreloadResult.Prepared }
            ?.let { lastPreloadResult = it }
    }
    // Hiding the entry clears both keys, so the next time it becomes visible the inventory event
    // is tracked again and a fresh preload is allowed.
    LaunchedEffect(visible, trackEntryShown, scene) {
        if (!visible) {
            lastTrackedShownKey = null
            lastPreloadKey = null
            return@LaunchedEffect
        }
        if (!trackEntryShown) {
            lastTrackedShownKey = null
        }
        // Refresh failures are absorbed so the effect ends quietly; the refreshed state is read
        // only through sceneStates.
        runCatching {
            repository.refreshSceneStatus(
                scenes = setOf(scene),
                extraParams = sceneExtraParams(extraParamsProvider, scene),
            )
        }
    }

    // Any listed key change restarts this effect and cancels a running retry loop, whose finally
    // block then clears isPreloading.
    LaunchedEffect(
        visible,
        trackEntryShown,
        preloadEnabled,
        scene,
        adRequestReady,
        state?.canShow,
        state?.watchedToday,
        state?.dailyLimit,
        state?.rewardCoins,
        state?.reduceSeconds,
    ) {
        if (!visible) {
            return@LaunchedEffect
        }
        val currentState = state ?: return@LaunchedEffect
        // For watchedToday 2 and dailyLimit 5 the key is "<scene>:2:5:<unit id>", and shownKey
        // appends ":show=true" or ":show=false".
        val key = entryKey(currentState)
        val allowPreload = currentState.canShow && canPreload(currentState)
        val shownKey = "$key:show=$allowPreload"
        // The inventory event is sent once per distinct shownKey, so recompositions that keep the
        // same counts and eligibility do not send it again.
        if (trackEntryShown && lastTrackedShownKey != shownKey) {
            eventTracker.track(
                event = IaaAdEvent.Inventory,
                scene = scene,
                params = IaaAdEventParams(isShow = allowPreload),
            )
            lastTrackedShownKey = shownKey
        }
        if (!preloadEnabled || !currentState.canShow || !canPreload(currentState)) {
            return@LaunchedEffect
        }
        // Clearing lastPreloadKey here means that once adRequestReady turns true and restarts the
        // effect, the preload is not skipped by the key check.
        if (!adRequestReady) {
            lastPreloadKey = null
            lastPreloadResult = IaaRewardedAdPreloadResult.Unavailable(currentState)
            return@LaunchedEffect
        }
        // A change to rewardCoins alone restarts the effect but keeps the same key, so no second
        // preload starts once the first has finished.
        if (lastPreloadKey == key) {
            return@LaunchedEffect
        }
        lastPreloadKey = key
        isPreloading = true
        try {
            // Keep retrying failed preloads with a growing backoff until one does not fail.
            var attempt = 0
            while (true) {
                val result = try {
                    coordinator.preloadRewardedAd(
                        scene = scene,
                        extraParams = extraParamsProvider.value(),
                    )
                } catch (cancellation: CancellationException) {
                    throw cancellation
                } catch (throwable: Throwable) {
                    IaaRewardedAdPreloadResult.AdFailed(throwable.message.orEmpty())
                }
                lastPreloadResult = result
                if (result !is IaaRewardedAdPreloadResult.AdFailed) {
                    break
                }
                // Attempts 0 to 3 wait 10 s, 30 s, 1 min and 2 min; from attempt 4 on, every wait
                // is 5 min.
                delay(preloadRetryBackoff(attempt))
                attempt += 1
            }
        } catch (cancellation: CancellationException) {
            lastPreloadKey = null
            throw cancellation
        } finally {
            isPreloading = false
        }
    }
    // The isShowingAd check blocks a second launch while one is running; the flow receives a
    // setter so it can clear the flag itself.
    val onShow = remember(
        coordinator,
        scene,
        repository,
        scope,
        context,
    ) {
        {
            if (!isShowingAd) {
                isShowingAd = true
                scope.launch {
                    // The toast text is read at tap time, so a reward kind that changed after the
                    // last remember is still reflected.
                    showRewardedAd(
                        repository = repository,
                        scene = scene,
                        successToast = successToastState.value,
                        context = context,
                        coordinator = coordinator,
                        extraParams = { extraParamsProvider.value() },
                        onRewardConfirmed = { result, sceneState ->
                            onRewardConfirmedState.value(result, sceneState)
                        },
                        isShowingAdSetter = { isShowingAd = it },
                        onResult = { lastResult = it; onResultState.value(it) },
                    )
                }
            }
        }
    }
    // A new snapshot is returned on each recomposition, so callers see the current flags and
    // results.
    return IaaRewardedAdEntryState(
        sceneState = state,
        isPreloading = isPreloading,
        isShowing = isShowingAd,
        preloadResult = lastPreloadResult,
        result = lastResult,
        showRewardedAd = onShow,
    )
}

/**
 * What a rewarded-ad entry shows: the scene's state, whether a preload or a show is running, the
 * latest preload and show results, and the action that shows the ad.
 */
class IaaRewardedAdEntryState(
    val sceneState: IaaSceneState?,
    val isPreloading: Boolean,
    val isShowing: Boolean,
    val preloadResult: IaaRewardedAdPreloadResult?,
    val result: IaaRewardedAdResult?,
    val showRewardedAd: () -> Unit,
) {
    /** True while a preload or a show is running. */
    val isBusy: Boolean get() = isPreloading || isShowing
}

/**
 * Shows the scene's rewarded ad once. A confirmed reward shows the success toast and reports the
 * session with the scene's refreshed state; every outcome goes to onResult, a thrown error as
 * AdFailed. The showing flag is cleared when the flow ends, however it ends.
 */
private suspend fun showRewardedAd(
    repository: IaaRepository,
    scene: IaaScene,
    successToast: String,
    context: Context,
    coordinator: IaaRewardedAdCoordinator,
    extraParams: () -> Map<String, String>,
    onRewardConfirmed: (IaaAdSessionResult, IaaSceneState) -> Unit,
    isShowingAdSetter: (Boolean) -> Unit,
    onResult: (IaaRewardedAdResult) -> Unit,
) {
    try {
        val result = try {
            coordinator.showRewardedAd(scene = scene, extraParams = extraParams())
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Throwable) {
            IaaRewardedAdResult.AdFailed(throwable.message.orEmpty())
        }
        if (result is IaaRewardedAdResult.RewardConfirmed) {
            Toast.makeText(context, successToast, Toast.LENGTH_SHORT).show()
            repository.getCachedSceneState(scene)?.let { onRewardConfirmed(result.sessionResult, it) }
        }
        onResult(result)
    } finally {
        isShowingAdSetter(false)
    }
}

/**
 * An empty provider result gives an empty map rather than a scene entry with no params.
 */
private fun sceneExtraParams(
    extraParamsProvider: State<() -> Map<String, String>>,
    scene: IaaScene,
): Map<IaaScene, Map<String, String>> {
    val params = extraParamsProvider.value()
    return if (params.isEmpty()) emptyMap() else mapOf(scene to params)
}

private fun entryKey(state: IaaSceneState): String =
    "${state.scene.value}:${state.watchedToday}:${state.dailyLimit}:${state.rewardedAdUnitId}"

/**
 * getOrElse returns 5 minutes for any attempt past the list's last index, 3.
 */
private fun preloadRetryBackoff(attempt: Int): Duration =
    listOf(10.seconds, 30.seconds, 1.minutes, 2.minutes).getOrElse(attempt) { 5.minutes }
