package com.norlenex.ai.compose.coin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.coin.mapper.MissionMapper
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.coin.model.MissionConditionType
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.network.model.mission.MissionStatus

@ThemePreviews
@Composable
private fun DailyBonusProgressRowPreview() {
    AppTheme {
        // The trailing 2 equals the period of the first unclaimed record in this list.
        DailyBonusProgressRow(
            Modifier,
            listOf(
                DailyBonusRecord(threshold = 6, claimed = true, period = 0),
                DailyBonusRecord(threshold = 12, claimed = true, period = 1),
                DailyBonusRecord(threshold = 24, claimed = false, period = 2),
                DailyBonusRecord(threshold = 36, claimed = false, period = 3),
                DailyBonusRecord(threshold = 48, claimed = false, period = 4),
                DailyBonusRecord(threshold = 64, claimed = false, period = 5),
                DailyBonusRecord(threshold = 98, claimed = false, period = 6)
            ),
            2
        )
    }
}

@ThemePreviews
@Composable
private fun TaskItemPreview() {
    AppTheme {
        TaskItem(createPreviewMissionTasks().first(), Modifier, false, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun TaskItemWithHighlightPreview() {
    AppTheme {
        // Same task as TaskItemPreview, rendered highlighted
        TaskItem(createPreviewMissionTasks().first(), Modifier, true, {}, {}, {})
    }
}

@ThemePreviews
@Composable
private fun DailyTaskScreenPreview() {
    // The remember block reads isPremiumTest only on first composition, so later flag changes
    // never rebuild this list. That is why both flag callbacks patch the period-2 record
    // themselves.
    var isPremiumTest by remember { mutableStateOf(false) }
    val periodicRecordsState =
        remember {
            mutableStateOf(
                listOf(
                    DailyBonusRecord(
                        threshold = 6,
                        claimed = true,
                        period = 0
                    ),
                    DailyBonusRecord(threshold = 12, claimed = true, period = 1),
                    DailyBonusRecord(
                        threshold = 24,
                        claimed = isPremiumTest,
                        period = 2
                    ),
                    DailyBonusRecord(threshold = 36, claimed = false, period = 3),
                    DailyBonusRecord(threshold = 48, claimed = false, period = 4),
                    DailyBonusRecord(threshold = 64, claimed = false, period = 5),
                    DailyBonusRecord(threshold = 98, claimed = false, period = 6)
                )
            )
        }

    AppTheme {
        // This is a plain list, not remembered state. It is rebuilt on every recomposition, which
        // is harmless because nothing mutates it.
        val consecutiveRecordsState =
            listOf(
                DailyBonusRecord(threshold = 12, claimed = true, period = 0),  // 第0天
                DailyBonusRecord(threshold = 24, claimed = true, period = 1),  // 第1天
                DailyBonusRecord(threshold = 48, claimed = false, period = 2), // 第2天
                DailyBonusRecord(threshold = 72, claimed = false, period = 3), // 第3天
                DailyBonusRecord(threshold = 80, claimed = false, period = 4), // 第4天
                DailyBonusRecord(threshold = 88, claimed = false, period = 5), // 第5天
                DailyBonusRecord(threshold = 96, claimed = false, period = 6)  // 第6天
            )


        // The normal-user preview passes false in the pair and isPremium = false.
        // DailyTaskScreenProPreview passes true for both.
        DailyTaskScreen(
            totalIaaDailyDiamonds = 150L to false,

            currentStreak = 2,

            isPremium = false,

            periodicList = periodicRecordsState.value,

            consecutiveList = consecutiveRecordsState,

            missionList = createPreviewMissionTasks(),

            onSetFalseFlag = {
                isPremiumTest =
                    false //当前为普通用户
                periodicRecordsState.value = periodicRecordsState.value.map {
                    // Only the period-2 record follows the flag. Resetting it to unclaimed keeps
                    // it in line with isPremiumTest = false.
                    if (it.period == 2) it.copy(claimed = false) else it
                }
            },

            onSetTrueFlag = {
                isPremiumTest =
                    true // 当前为premium用户
                periodicRecordsState.value = periodicRecordsState.value.map {
                    // This mirrors onSetFalseFlag. Marking period 2 claimed lets the row show a
                    // claim that depends on the premium toggle.
                    if (it.period == 2) it.copy(claimed = true) else it
                }
            },

            onMemberEntryClick = {},
            onWeekBonusRvAdWatched = {},
            onWeekCalenderClick = {},
        )
    }
}

@ThemePreviews
@Composable
private fun DailyTaskScreenProPreview() {
    AppTheme {
        val periodicRecordsState = remember {
            mutableIntStateOf(
                -1
            )
        }

        // Mock 周期性列表数据
        val periodicRecordsStateTest = listOf(
            DailyBonusRecord(threshold = 6, claimed = true, period = 0),
            DailyBonusRecord(threshold = 12, claimed = true, period = 1),
            DailyBonusRecord(
                threshold = 24,
                claimed = false,
                period = 2
            ),
            DailyBonusRecord(threshold = 36, claimed = false, period = 3),
            DailyBonusRecord(threshold = 48, claimed = false, period = 4),
            DailyBonusRecord(threshold = 64, claimed = false, period = 5),
            DailyBonusRecord(threshold = 98, claimed = true, period = 6)
        )


        // This is the same consecutive data as DailyTaskScreenPreview, so both previews differ
        // only in the premium inputs and the periodic list.
        val consecutiveRecordsState =
            listOf(
                DailyBonusRecord(threshold = 12, claimed = true, period = 0),  // 第0天
                DailyBonusRecord(threshold = 24, claimed = true, period = 1),  // 第1天
                DailyBonusRecord(threshold = 48, claimed = false, period = 2), // 第2天
                DailyBonusRecord(threshold = 72, claimed = false, period = 3), // 第3天
                DailyBonusRecord(threshold = 80, claimed = false, period = 4), // 第4天
                DailyBonusRecord(threshold = 88, claimed = false, period = 5), // 第5天
                DailyBonusRecord(threshold = 96, claimed = false, period = 6)  // 第6天
            )

        // This preview passes onMissionRowClick, while DailyTaskScreenPreview leaves it at its
        // default.
        DailyTaskScreen(
            totalIaaDailyDiamonds = Pair(150L, true),
            currentStreak = 6,
            isPremium = true,
            periodicList = periodicRecordsStateTest,
            consecutiveList = consecutiveRecordsState,
            missionList = createPreviewMissionTasks(),
            onSetFalseFlag = {
                periodicRecordsState.intValue = -1
            },
            onSetTrueFlag = {
                periodicRecordsState.intValue = 2
            },
            onMemberEntryClick = {},
            onWeekBonusRvAdWatched = {},
            onWeekCalenderClick = {},
            onMissionRowClick = {}
        )
    }
}

private fun createPreviewMissionTasks(): List<MissionTask> {
    // The title text is fixed, so "(0/2)" must be kept in step with taskProgress = 0 and
    // taskTotalProgress = 2 by hand.
    val mockDailyAdTask = MissionTask(
        taskId = 9001,
        titleString = AnnotatedString("Watch ad (0/2)"),
        bonusType = "COINS",
        bonusValue = 5,
        taskType = (MissionConditionType.iaaDailyAd),
        taskTotalProgress = 2,
        taskProgress = 0,
        status = (MissionStatus.UNCOMPLETED)
    )

    val realMissions = MissionMapper.createDefaultMissionTasks()

    // The mock ad task goes first, so previews that take first() always render it rather than
    // whichever default task comes first.
    return listOf(mockDailyAdTask) + realMissions
}
