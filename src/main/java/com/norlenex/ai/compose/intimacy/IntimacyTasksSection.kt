/*
 * Renders a list of intimacy tasks as cards beneath a section title that has a blurred highlight
 * bar and a mark icon. IntimacyTasksSection gets the task list from the config, passing the frozen
 * flag to getSortedTasks, and stops before drawing anything when there is no config or no task. It
 * then emits HeatingTasksTitle and one TaskCard per task. Each TaskCard builds its title, subtitle
 * and button label from the task's fields and sends button taps to onTaskAction with that task.
 * HeatingTasksTitle stores the title text's measured width in state and sizes the bar behind the
 * text to match.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.innerShadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.string.stringResourceParams
import com.norlenex.ai.comp.string.StringResourceParamModel
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.compose.config.model.IntimacyActionType
import com.norlenex.ai.compose.config.model.IntimacyTask
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.resources.R

/**
 * 亲密度任务区块。
 *
 * 对正在任务过程中的任务通过数量进行计数提示。
 */
@Composable
fun IntimacyTasksSection(
    config: IntimacyTaskConfig?,
    isFrozen: Boolean,
    onTaskAction: (IntimacyTask) -> Unit,
) {
    // The elvis return leaves the composable with no UI when config is null, and getSortedTasks
    // receives isFrozen, so it decides which tasks are shown for the current frozen state.
    val tasks = config?.getSortedTasks(isFrozen) ?: return
    // An empty list also produces nothing, so the title never appears without at least one card
    // below it.
    if (tasks.isEmpty()) return
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(id = R.dimen.sw_16dp), vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HeatingTasksTitle()
        Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_8dp)))
        // The spacer goes only before cards after the first, so three tasks get two 8dp gaps
        // between cards, in addition to the 8dp gap under the title.
        tasks.forEachIndexed { idx, task ->
            if (idx > 0) Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_8dp)))
            // The lambda captures this card's task, so the caller learns which task's button was
            // pressed.
            TaskCard(task = task, onAction = { onTaskAction(task) })
        }
    }
}

@Composable
private fun HeatingTasksTitle(
) {
    val density = LocalDensity.current
    // Holds the title text's width in pixels, starting at 0, so the bar is drawn zero-wide until
    // onGloballyPositioned stores the real width and the Box recomposes with it.
    val titleParentWidthPx = remember { mutableIntStateOf(0) }
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The bar is declared before the text, so it draws beneath it, and BottomStart alignment
        // places it along the lower edge of the title.
        Box(contentAlignment = Alignment.TopStart) {
            // Blurred highlight bar behind the title, as wide as the measured title text
            Box(modifier = Modifier
                .align(Alignment.BottomStart)
                .blur(radius = 4.dp, edgeTreatment = BlurredEdgeTreatment.Unbounded),
                contentAlignment = Alignment.TopStart) {
                // The stored pixel width is converted with the current density, so 270px at
                // density 3 gives a 90dp bar. The parent's Unbounded blur lets the blur spread
                // past the bar's edges instead of being clipped to them.
                Box(
                    modifier = Modifier
                        .width(with(density) { titleParentWidthPx.intValue.toDp() })
                        .height(dimensionResource(id = R.dimen.sw_8dp))
                        .background(MaterialTheme.colorScheme.auxIntimacy)
                )
            }
            AppThemeText(
                text = stringResource(id = R.string.intimacy_tasks_title),
                fontSize = dimensionResourceSp(R.dimen.sw_18sp),
                fontWeight = FontWeight.Bold,
                color = Color.White,
                modifier = Modifier.onGloballyPositioned {
                    // Runs after each layout of the text and copies its pixel width into the state
                    // that the bar reads.
                    titleParentWidthPx.intValue = it.size.width
                },
                lineHeight = dimensionResourceSp(R.dimen.sw_20sp),
            )
        }
        // The negative offset lifts the mark icon 4dp above the Row's top without changing the
        // size the Row measures.
        Image(
            painter = painterResource(id = R.drawable.stub_heating_task_mark),
            contentDescription = null,
            modifier = Modifier
                .offset(y = -dimensionResource(id = R.dimen.sw_4dp))
                .size(dimensionResource(id = R.dimen.sw_24dp)),
        )
    }
}

@Composable
private fun TaskCard(
    task: IntimacyTask,
    onAction: () -> Unit,
) {
    // The same rounded shape is shared by the inner shadow and the clip, so both follow the same
    // corners.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.sw_10dp))
    // Order matters: clip comes before background, so the translucent fill takes the rounded
    // shape, and padding comes last, so it insets the content rather than the fill.
    val containerModifier = Modifier
        .fillMaxWidth()
        .innerShadow(
            shape = shape,
            shadow = Shadow(
                color = Color.White.copy(alpha = 0.2f),
                radius = 2.dp,
            )
        )
        .clip(shape)
        .background(Color.White.copy(alpha = 0.06f))
        .padding(horizontal = dimensionResource(id = R.dimen.sw_12dp), vertical = dimensionResource(id = R.dimen.sw_16dp))

    Row(
        modifier = containerModifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is loaded asynchronously from task.icon at a fixed 32dp, so the layout does not
        // shift while it loads.
        AsyncImage(
            modifier = Modifier.size(dimensionResource(R.dimen.sw_32dp)),
            model = task.icon,
            contentDescription = null,
        )
        Spacer(Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
        // Progress tasks add their counts: "Ask for a daily photo" with completedCount 1 and
        // executeLimitTimes 3 becomes "Ask for a daily photo (1/3)".
        val title = if (task.isProgressTask()) {
            task.title + " (" + task.completedCount + "/" + task.executeLimitTimes + ")"
        } else {
            task.title
        }
        // A non-empty description is used as is. Otherwise the subtitle is built from the task's
        // score range.
        val sub = task.description.ifEmpty {
            // Equal bounds show one number, so 5 and 5 give "5", while 2 and 20 give "2 ~ 20".
            val xpText = if (task.intimacyScoreMin == task.intimacyScoreMax) {
                task.intimacyScoreMin.toString()
            } else {
                "${task.intimacyScoreMin} ~ ${task.intimacyScoreMax}"
            }
            // A limit above 1 uses the per-time string resource with xpText as its "xp" parameter.
            // In the preview, task 2 (limit 3) takes this path, while task 1 (limit 1) gets "+5
            // XP" and task 3 (limit 0) gets "+15 ~ 9999 XP".
            if (task.executeLimitTimes > 1) {
                stringResourceParams(
                    R.string.intimacy_task_xp_per_time, StringResourceParamModel("xp", xpText)
                )
            } else {
                "+$xpText XP"
            }
        }

        // weight(1f) gives the text column all the width left between the icon and the fixed-size
        // button.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            AppThemeText(
                text = title,
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                color = MaterialTheme.colorScheme.fontTitleLight,
                lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
            )
            Spacer(Modifier.height(dimensionResource(id = R.dimen.sw_8dp)))
            AppThemeText(
                text = sub,
                fontSize = dimensionResourceSp(R.dimen.sw_12sp),
                color = MaterialTheme.colorScheme.fontTitleLight.copy(alpha = 0.8f),
                lineHeight = dimensionResourceSp(R.dimen.sw_12sp),
            )
        }
        Spacer(Modifier.width(dimensionResource(id = R.dimen.sw_8dp)))
        // A completed task disables the click, fades the button to 40% alpha and replaces the
        // label with the shared done string.
        val enabled = !task.isCompleted()
        val actionText = when (task.isCompleted()) {
            true -> stringResource(id = R.string.daily_task_mission_done)
            else -> task.actionTitle
        }
        val btnBg = when (enabled) {
            true -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
        }
        // The button is a fixed 54 by 32dp pill, and its click passes through debounceInteraction
        // before reaching onAction.
        Box(
            modifier = Modifier
                .size(
                    width = dimensionResource(id = R.dimen.sw_54dp),
                    height = dimensionResource(id = R.dimen.sw_32dp),
                )
                .background(btnBg, CircleShape)
                .clickable(enabled = enabled, onClick = debounceInteraction(onClick = onAction)),
            contentAlignment = Alignment.Center,
        ) {
            // The label stays on one line and step-based auto-size shrinks it from 14sp down to
            // 6sp to fit the 54dp width. Any text that still does not fit is clipped.
            AppThemeText(
                text = AnnotatedString(actionText),
                fontSize = dimensionResourceSp(R.dimen.sw_14sp),
                color = Color.White,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Clip,
                maxLines = 1,
                autoSize = TextAutoSize.StepBased(
                    minFontSize = dimensionResourceSp(R.dimen.sw_6sp),
                    maxFontSize = dimensionResourceSp(R.dimen.sw_14sp),
                ),
                lineHeight = dimensionResourceSp(R.dimen.sw_14sp),
            )
        }
    }
}

/**
 * The sample data covers a single-run task with a fixed score, a three-run task with a score
 * range, and a task with limit 0 and a wide range.
 */
private val previewTasksSectionConfig = IntimacyTaskConfig(
    tasks = listOf(
        IntimacyTask(
            id = "1",
            title = "Send the first message today",
            actionType = IntimacyActionType.ChatKeyboard,
            executeLimitTimes = 1,
            intimacyScoreMin = 5,
            intimacyScoreMax = 5,
        ),
        IntimacyTask(
            id = "2",
            title = "Ask for a daily photo",
            actionType = IntimacyActionType.ChatPhoto,
            executeLimitTimes = 3,
            intimacyScoreMin = 2,
            intimacyScoreMax = 20,
        ),
        IntimacyTask(
            id = "3",
            title = "Send a gift",
            actionType = IntimacyActionType.GiftStore,
            executeLimitTimes = 0,
            intimacyScoreMin = 15,
            intimacyScoreMax = 9999,
        ),
    ),
)


/**
 * The section is wrapped in AppTheme so theme colors such as auxIntimacy and primary resolve, and
 * isFrozen is false.
 */
@ThemePreviews
@Composable
private fun IntimacyTasksSectionPreview() {
    AppTheme {
        IntimacyTasksSection(
            config = previewTasksSectionConfig,
            isFrozen = false,
            onTaskAction = {},
        )
    }
}
