/*
 * Composes the daily task screen by resolving a DailyTaskViewModel from the composition's DI
 * scope, collecting its state flows and passing them, with callbacks, to DailyTaskScreen. It keeps
 * two rewarded-ad entries: one for the ad mission in the task list and one that offers to double
 * the regular daily reward. A regular-reward claim first consults the double-reward scene state,
 * either raising IaaDoubleRewardDialog or calling claimRegularReward directly. A debug switch can
 * prepend a synthetic ad mission when the list holds no ad task.
 */
package com.norlenex.ai.compose.coin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.norlenex.ai.compose.coin.model.MissionConditionType
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.compose.coin.model.isIaaAdTask
import com.norlenex.ai.compose.iaa.IaaDailyTaskDebugControls
import com.norlenex.ai.compose.iaa.IaaDoubleRewardDialog
import com.norlenex.ai.compose.iaa.rememberIaaRewardedAdEntryState
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.mobile.di.DI
import com.norlenex.ai.mobile.di.LocalDiScope
import com.norlenex.ai.network.model.mission.MissionStatus
import com.norlenex.ai.user.export.model.UserModel
import com.lorverel.ai.middleware.iaa.IaaRepository
import com.lorverel.ai.middleware.iaa.IaaScene
import kotlinx.coroutines.launch
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

private const val DEBUG_DAILY_TASK_AD_CODE = -39010

/**
 * Builds the synthetic debug mission with goal 2, progress 0 and UNCOMPLETED status; its
 * description text is fixed and does not follow progress.
 */
private fun createDebugDailyTaskAdMission(): MissionTask {
    return MissionTask(
        code = DEBUG_DAILY_TASK_AD_CODE,
        description = AnnotatedString("Watch ad (0/2)"),
        rewardType = "COINS",
        rewardAmount = 5L,
        conditionType = MissionConditionType.IaaDailyAd.value,
        goal = 2,
        progress = 0,
        status = MissionStatus.UNCOMPLETED
    )
}

@Composable
fun DailyTaskViewContainer(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    onStartMission: (missionCode: Int) -> Unit,
    onUnlockVip: (MemberEntryType) -> Unit,
    onRouteToCoin: () -> Unit,
) {
    // Resolve the view model against the DI scope provided through the composition
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val extras = defaultExtras(viewModelStoreOwner)
    val diScope = LocalDiScope.current
    // Keyed on owner, extras and scope, so resolution reruns only when one of them changes; the
    // view model store returns the stored instance across recompositions.
    val viewModel : DailyTaskViewModel = remember(viewModelStoreOwner, extras, diScope) {
        resolveViewModel(
            DailyTaskViewModel::class,
            viewModelStoreOwner.viewModelStore,
            null,
            extras,
            null,
            diScope,
            null
        )
    }
    val coroutineScope = rememberCoroutineScope()
    // Taken from the root Koin scope rather than diScope, and used only for the on-demand scene
    // refresh in onClaimRegularReward.
    val iaaRepository = remember { DI.koin.scopeRegistry.rootScope.get<IaaRepository>() }
    val isXmasEvent by viewModel.isXmasEvent.collectAsState()
    // UserModel() and 0L are shown until the flows emit.
    val user by viewModel.userFlow.collectAsState(UserModel())
    val coin by viewModel.coinFlow.collectAsState(0L)
    val claimResult by viewModel.claimResult.collectAsState()
    val ordinaryDailyCoinsRecords by viewModel.ordinaryDailyCoinsRecords.collectAsState()
    val vipDailyCoinsRecords by viewModel.vipDailyCoinsRecords.collectAsState()
    val missionTasks by viewModel.missionTasks.collectAsState()
    val insertTestAdTask by IaaDailyTaskDebugControls.insertTestAdTask.collectAsState()
    val todayIndex by viewModel.todayIndex.collectAsState()
    // Prepend a test ad task when the debug switch is on and no ad task exists yet
    val debugMissionTasks = remember(missionTasks, insertTestAdTask) {
        // Example: with the switch on and tasks [A, B] holding no ad task, the result is [debug,
        // A, B]; if A is already an ad task, [A, B] is kept as is.
        if (!insertTestAdTask) {
            missionTasks
        } else if (missionTasks.any { it.isIaaAdTask() }) {
            missionTasks
        } else {
            listOf(createDebugDailyTaskAdMission()) + missionTasks
        }
    }
    // Counts the debug mission too, so the inserted task makes the ad entry visible.
    val hasAdTask = debugMissionTasks.any { it.isIaaAdTask() }
    // A confirmed reward reloads missions and coin balance so the ad task's progress and the
    // balance update.
    val dailyTaskAdEntry = rememberIaaRewardedAdEntryState(
        scene = IaaScene.DailyTaskAd,
        visible = hasAdTask,
        onRewardConfirmed = { _, _ ->
            viewModel.refreshMissionTasksAndCoin()
        }
    )
    // rememberSaveable keeps the dialog open across configuration changes, while the checking flag
    // uses remember and resets to false on recreation.
    var showDoubleRewardDialog by rememberSaveable { mutableStateOf(false) }
    var isCheckingDoubleRewardAdSceneStatus by remember { mutableStateOf(false) }
    // Always visible because any regular claim may need this scene; entry tracking follows whether
    // the dialog is open.
    val doubleRewardAdEntry = rememberIaaRewardedAdEntryState(
        scene = IaaScene.DailyBonusDouble,
        visible = true,
        trackEntryShown = showDoubleRewardDialog,
        onRewardConfirmed = { _, _ ->
            showDoubleRewardDialog = false
            viewModel.claimRegularReward()
        }
    )
    // Falls back to 0 while the scene state is unknown; the dialog shows this and twice it, e.g.
    // 10 and 20.
    val doubleRewardAmount = doubleRewardAdEntry.sceneState?.rewardCoins ?: 0
    val canOfferDoubleRewardAd = doubleRewardAdEntry.sceneState?.canShow == true

    DailyTaskScreen(
        modifier = modifier,
        isXmasEvent = isXmasEvent,
        coinCountPair = Pair(coin ?: 0L, claimResult?.isSuccess == true),
        todayIndex = todayIndex,
        isProUser = user?.isVip ?: false,
        ordinaryDailyCoins = ordinaryDailyCoinsRecords,
        vipDailyCoins = vipDailyCoinsRecords,
        missionTasks = debugMissionTasks,
        loadingAdMissionCode = debugMissionTasks.firstOrNull { it.isIaaAdTask() && dailyTaskAdEntry.isShowing }?.code,
        onBackClick = onBackClick,
        onClaimRegularReward = {
            val sceneState = doubleRewardAdEntry.sceneState
            if (sceneState != null) {
                // A known scene state decides at once, without a network refresh.
                if (sceneState.canShow) {
                    showDoubleRewardDialog = true
                } else {
                    viewModel.claimRegularReward()
                }
            } else {
                // Ignores repeated taps while a refresh is still running, so only one claim path
                // starts.
                if (isCheckingDoubleRewardAdSceneStatus) {
                    return@DailyTaskScreen
                }
                // Scene status unknown yet: fetch it before deciding between the double-reward offer and a plain claim
                isCheckingDoubleRewardAdSceneStatus = true
                coroutineScope.launch {
                    // A failed refresh yields null and drops to the plain claim, so the regular
                    // reward is still claimed.
                    val refreshedSceneState = runCatching {
                        iaaRepository.refreshSceneStatus(setOf(IaaScene.DailyBonusDouble))
                            .scenes[IaaScene.DailyBonusDouble]
                    }.getOrNull()
                    // Cleared before branching so the dialog's isLoading no longer counts the
                    // check.
                    isCheckingDoubleRewardAdSceneStatus = false
                    if (refreshedSceneState?.canShow == true) {
                        showDoubleRewardDialog = true
                    } else {
                        viewModel.claimRegularReward()
                    }
                }
            }
        },
        onUnlockVip = onUnlockVip,
        onClaimMission = viewModel::claimMission,
        onStartMission = onStartMission,
        onWatchAdMission = { dailyTaskAdEntry.showRewardedAd() },
        onRouteToCoin = onRouteToCoin,
    )
    // Both conditions are needed: if the scene state stops allowing the ad, the dialog hides even
    // while showDoubleRewardDialog stays true. Dismissing or picking the base reward claims the
    // plain reward; the double option shows the ad, and claiming then happens in the entry's
    // onRewardConfirmed.
    if (showDoubleRewardDialog && canOfferDoubleRewardAd) {
        IaaDoubleRewardDialog(
            baseRewardCoins = doubleRewardAmount,
            doubledRewardCoins = doubleRewardAmount * 2,
            onDismissRequest = {
                showDoubleRewardDialog = false
                viewModel.claimRegularReward()
            },
            onDoubleRewardClick = {
                doubleRewardAdEntry.showRewardedAd()
            },
            onBaseRewardClick = {
                showDoubleRewardDialog = false
                viewModel.claimRegularReward()
            },
            isLoading = doubleRewardAdEntry.isShowing || isCheckingDoubleRewardAdSceneStatus
        )
    }
}
