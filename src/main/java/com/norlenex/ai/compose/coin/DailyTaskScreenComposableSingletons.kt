/*
 * Holds fixed composable lambdas as properties of a singleton object, so each lambda is built once
 * when the object is first used and the same instance is handed out on every later read. The three
 * label lambdas take a RowScope receiver, so they can only be invoked where a Row scope is
 * available, such as button content. The remaining lambdas feed hard-coded sample records and
 * missions into DailyBonusProgressRow, TaskItem and DailyTaskScreen. Every callback they pass is
 * an empty lambda, so interactions in these samples have no effect.
 */
package com.norlenex.ai.compose.coin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.compose.coin.model.DailyBonusRecord
import com.norlenex.ai.compose.coin.model.MissionTask
import com.norlenex.ai.network.model.mission.MissionStatus
import com.norlenex.ai.resources.R

// Shared composable lambdas for the daily task screen buttons and its previews.
object ComposableSingletonsDailyTaskScreenKt {

    // Label of a finished mission button.
    internal val doneText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.daily_task_mission_done),
            color = Color.Gray.copy(alpha = 0.8f),
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
        )
    }

    // Label of a claimable mission button.
    internal val claimText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.daily_task_mission_claim),
            color = Color.White,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
        )
    }

    // Label of a mission that can be started.
    internal val startText: @Composable RowScope.() -> Unit = {
        AppThemeText(
            text = stringResource(R.string.daily_task_mission_start),
            color = MaterialTheme.colorScheme.primary,
            fontSize = dimensionResource(R.dimen.sw_12sp).value.sp
        )
    }

    /**
     * Stacks two progress rows built from identical seven-record lists, indexed 0 through 6, where
     * only the first two records carry true. The rows differ only in todayIndex, so they show how
     * the same data renders with a different current day.
     */
    internal val bonusProgressRows: @Composable () -> Unit = {
        Column {
            // todayIndex 2 points at the third record, the first one whose flag is false.
            DailyBonusProgressRow(
                records = listOf(
                    DailyBonusRecord(6L, true, 0),
                    DailyBonusRecord(12L, true, 1),
                    DailyBonusRecord(24L, false, 2),
                    DailyBonusRecord(36L, false, 3),
                    DailyBonusRecord(48L, false, 4),
                    DailyBonusRecord(64L, false, 5),
                    DailyBonusRecord(98L, false, 6)
                ),
                todayIndex = 2
            )
            // todayIndex 6 points at the last record, the end of the seven-entry list.
            DailyBonusProgressRow(
                records = listOf(
                    DailyBonusRecord(6L, true, 0),
                    DailyBonusRecord(12L, true, 1),
                    DailyBonusRecord(24L, false, 2),
                    DailyBonusRecord(36L, false, 3),
                    DailyBonusRecord(48L, false, 4),
                    DailyBonusRecord(64L, false, 5),
                    DailyBonusRecord(98L, false, 6)
                ),
                todayIndex = 6
            )
        }
    }

    /**
     * Builds a mission whose two counts are both 1 and whose status is COMPLETED, with null in the
     * fourth position where the talk mission below passes 5L.
     */
    internal val dailyBonusTaskItem: @Composable () -> Unit = {
        TaskItem(
            task = MissionTask(
                1001,
                AnnotatedString("Get Daily Bonus (1/1)"),
                "COINS",
                null,
                "GET_DAILY_BOUNDS",
                1,
                1,
                MissionStatus.COMPLETED
            ),
            onStartMission = {},
            onClaimMission = {},
            onWatchAdMission = {}
        )
    }

    /**
     * The title is an AnnotatedString rather than plain text, so one span inside it can carry its
     * own style.
     */
    internal val talkToCharactersTaskItem: @Composable () -> Unit = {
        val title = buildAnnotatedString {
            append("Talk to ")
            // Only text appended inside this block gets the colour 0xFF9668FF, a fully opaque ARGB
            // value.
            withStyle(SpanStyle(color = Color(0xFF9668FF))) {
                append("3")
            }
            // This text is appended after the styled block closes, so it uses the default style
            // again.
            append(" characters (3/3)")
        }
        TaskItem(
            task = MissionTask(1002, title, "COINS", 5L, "TALK_TO_BOT", 3, 3, MissionStatus.COMPLETED),
            onStartMission = {},
            onClaimMission = {},
            onWatchAdMission = {}
        )
    }

    /**
     * todayIndex 4 matches the first ordinary record flagged false, since records 0 to 3 are true.
     * Every VIP record is false. The coin pair passes 150 with false, and 9001 is passed as the
     * loading ad mission code.
     */
    internal val dailyTaskScreenPreview: @Composable () -> Unit = {
        DailyTaskScreen(
            coinCountPair = 150L to false,
            todayIndex = 4,
            isProUser = true,
            ordinaryDailyCoins = listOf(
                DailyBonusRecord(6L, true, 0),
                DailyBonusRecord(12L, true, 1),
                DailyBonusRecord(24L, true, 2),
                DailyBonusRecord(36L, true, 3),
                DailyBonusRecord(48L, false, 4),
                DailyBonusRecord(64L, false, 5),
                DailyBonusRecord(98L, false, 6)
            ),
            vipDailyCoins = listOf(
                DailyBonusRecord(12L, false, 0),
                DailyBonusRecord(24L, false, 1),
                DailyBonusRecord(48L, false, 2),
                DailyBonusRecord(72L, false, 3),
                DailyBonusRecord(80L, false, 4),
                DailyBonusRecord(88L, false, 5),
                DailyBonusRecord(96L, false, 6)
            ),
            missionTasks = createPreviewMissionTasks(),
            loadingAdMissionCode = 9001,
            onBackClick = {},
            onClaimRegularReward = {},
            onStartMission = {},
            onClaimMission = {},
            onUnlockVip = {}
        )
    }
}
