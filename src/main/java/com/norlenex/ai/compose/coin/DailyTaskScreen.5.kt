package com.norlenex.ai.compose.coin

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.getHeadlineText
import com.norlenex.ai.comp.theme.getLabelText
import com.norlenex.ai.comp.theme.getPrimaryBoldest
import com.norlenex.ai.comp.theme.getPrimaryLighter
import com.norlenex.ai.comp.theme.getPrimarySuperLite
import com.norlenex.ai.comp.theme.getSecondaryBoldest
import com.norlenex.ai.comp.theme.getTitleText
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.compose.coin.model.isIaaAdTask
import com.norlenex.ai.network.model.mission.MissionCode
import com.norlenex.ai.network.model.mission.MissionStatus
import com.norlenex.ai.resources.R

// White card listing every task; the task whose ad is loading gets isAdLoading = true.
@Composable
private fun TaskListSection(
    modifier: Modifier = Modifier,
    tasks: List<MissionTask> = emptyList(),
    loadingAdMissionCode: Int? = null,
    onClaimMission: (Int) -> Unit,
    onStartMission: (Int) -> Unit,
    onWatchAdMission: (MissionTask) -> Unit
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_24dp)),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        )
    ) {
        Column(
            modifier = Modifier
                .padding(dimensionResource(R.dimen.sw_24dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The resolved dimension's number is reused as sp, so a resource that resolves to 20dp
            // gives 20.sp text.
            AppThemeText(
                stringResource(R.string.daily_task_task_list),
                fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
                fontWeight = FontWeight.ExtraBold,
                color = getHeadlineText(MaterialTheme.colorScheme)
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))
            // A loading flag of null matches no task. If two tasks share a code, both show as
            // loading.
            tasks.forEach { task ->
                TaskItem(
                    task = task,
                    modifier = Modifier.fillMaxWidth(),
                    isAdLoading = loadingAdMissionCode == task.code,
                    onClaimMission = onClaimMission,
                    onStartMission = onStartMission,
                    onWatchAdMission = onWatchAdMission
                )
                // The spacer follows every item, including the last, so the list ends with a
                // trailing 12dp gap.
                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
            }
        }
    }
}

@Composable
private fun TaskItem(
    task: MissionTask,
    modifier: Modifier = Modifier,
    isAdLoading: Boolean = false,
    onClaimMission: (Int) -> Unit,
    onStartMission: (Int) -> Unit,
    onWatchAdMission: (MissionTask) -> Unit
) {
    val isRewarded = task.status == MissionStatus.REWARDED
    // This is computed once so the enabled rule and the click routing use the same value.
    val isIaaAdTask = task.isIaaAdTask()
    // Rewarded tasks are shown faded
    val alphaValue = if (isRewarded) 0.4f else 1f
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_16dp)),
        colors = CardDefaults.cardColors(
            containerColor = getPrimarySuperLite(MaterialTheme.colorScheme),
        ),
    ) {
        val normalIconSize = dimensionResource(R.dimen.sw_40dp)

        Column(
            modifier = Modifier.padding(dimensionResource(R.dimen.sw_16dp)),
            verticalArrangement = Arrangement.Center,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Fading is applied per element through graphicsLayer, not on the Card. This
                // leaves the button at full opacity, where it shows its own disabled colours
                // instead.
                Image(
                    modifier = Modifier
                        .size(normalIconSize)
                        .graphicsLayer {
                            alpha = alphaValue
                        },
                    painter = painterResource(task.iconRes),
                    contentDescription = null
                )
                Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_16dp)))
                Column {
                    AppThemeText(
                        task.topName,
                        modifier = Modifier
                            .graphicsLayer {
                                alpha = alphaValue
                            },
                        fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                        fontWeight = FontWeight.ExtraBold,
                        color = getTitleText(MaterialTheme.colorScheme),
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_2dp)))
                    AppThemeText(
                        task.titleName,
                        modifier = Modifier
                            .graphicsLayer {
                                alpha = alphaValue
                            },
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Black,
                        color = getLabelText(MaterialTheme.colorScheme),
                    )
                }

            }
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_8dp)))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                AppThemeText(
                    task.vcValue,
                    modifier = Modifier
                        .graphicsLayer {
                            alpha = alphaValue
                        },
                    fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                    fontWeight = FontWeight.Black,
                    color = getPrimaryBoldest(MaterialTheme.colorScheme),
                )
                // The weighted spacer takes up the remaining row width, which pins the button to
                // the end.
                Spacer(modifier = Modifier.weight(1f))
                // The button is always enabled for HUG_AI, even once rewarded. For any other task
                // it is disabled when rewarded. An IAA ad task is also disabled while its own ad
                // is loading, which blocks a second tap from starting another ad.
                Button(
                    enabled = task.code == MissionCode.HUG_AI || (
                        task.status != MissionStatus.REWARDED && (!isIaaAdTask || !isAdLoading)
                    ),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = getSecondaryBoldest(MaterialTheme.colorScheme),
                        contentColor = Color.White,
                        disabledContainerColor = getPrimaryLighter(MaterialTheme.colorScheme),
                        disabledContentColor = Color.White,
                    ),
                    shape = CircleShape,
                    contentPadding = PaddingValues(
                        horizontal = dimensionResource(R.dimen.sw_16dp)
                    ),
                    modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)),
                    onClick = {
                        when (task.status) {
                            // Claimable ad tasks go through onWatchAdMission, which gets the whole
                            // task rather than its code. Other claimable tasks are claimed
                            // directly by code.
                            MissionStatus.CAN_PICK_UP -> {
                                if (isIaaAdTask) {
                                    onWatchAdMission(task)
                                } else {
                                    onClaimMission(task.code)
                                }
                            }
                            MissionStatus.UNREACHED,
                            MissionStatus.PENDING -> {
                                // HUG_AI is claimed even while unreached or pending. Every other
                                // unfinished task is started instead.
                                if (task.code == MissionCode.HUG_AI) {
                                    onClaimMission(task.code)
                                } else {
                                    onStartMission(task.code)
                                }
                            }
                            // This branch keeps the when exhaustive over MissionStatus. A rewarded
                            // HUG_AI keeps an enabled button, but tapping it does nothing here.
                            MissionStatus.REWARDED -> Unit
                        }
                    }
                ) {
                    // The label comes from the status alone, so a HUG_AI task shows the same label
                    // as any other task in that status.
                    AppThemeText(
                        task.status.actionLabel(),
                        fontSize = dimensionResource(R.dimen.sw_12sp).value.sp,
                        fontWeight = FontWeight.Black,
                        color = Color.White
                    )
                }
            }
        }
    }
}
