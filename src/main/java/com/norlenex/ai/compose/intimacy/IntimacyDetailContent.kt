/*
 * Renders a detail screen for an intimacy grade ladder. It stacks a base colour and a gradient
 * behind a top bar, a scrollable body with info, benefits and tasks for one selected grade, and a
 * level selector bar pinned at the bottom. The selected grade starts at the user's grade derived
 * from the score, and both the selector bar and a horizontal swipe over the body
 * (swipeToChangeGrade) write to that one local state. A swipe guide shows for three seconds when
 * no popup is visible and the caller says it was not yet shown; a drag hides it early, and both
 * paths call onSwipeGuideShown.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.topbar.SlottedTopBar
import com.norlenex.ai.comp.modifier.noEffectClickable
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.auxAlert
import com.norlenex.ai.comp.theme.themeBackgroundDarkerMain
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.intimacyDetailBackgroundGradient
import com.norlenex.ai.compose.config.model.IntimacyActionType
import com.norlenex.ai.compose.config.model.IntimacyBenefit
import com.norlenex.ai.compose.config.model.IntimacyConfig
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.config.model.IntimacyTask
import com.norlenex.ai.compose.config.model.IntimacyTaskConfig
import com.norlenex.ai.resources.R
import com.norlenex.ai.track.export.id.IntimacyBtnType
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

/**
 * Net horizontal drag in pixels, summed over one gesture, needed before a swipe changes grade; for
 * example 150px to the right moves back one grade, while 100px changes nothing.
 */
private const val SWIPE_THRESHOLD_PX = 120f

/**
 * Sample grade ladder for the previews; only the fourth grade lists benefits, so the benefits
 * section can be seen both filled and empty while browsing.
 */
internal val previewIntimacyConfig = IntimacyConfig(
    grades = listOf(
        IntimacyGrade(1, "Stranger", 0, 30),
        IntimacyGrade(2, "Friend", 30, 150),
        IntimacyGrade(3, "Close", 150, 300),
        IntimacyGrade(
            4,
            "Blaze",
            300,
            3000,
            benefits = listOf(
                IntimacyBenefit("Exclusive pic & video", ""),
                IntimacyBenefit("Blaze Frame", ""),
                IntimacyBenefit("Passionate Chat", ""),
            ),
        ),
        IntimacyGrade(5, "Soulmate", 3000),
    ),
)

/**
 * Sample tasks with three different action types, shared by both previews.
 */
internal val previewTaskConfig = IntimacyTaskConfig(
    tasks = listOf(
        IntimacyTask("1", "Send the first message today", "+5 xp", actionType = IntimacyActionType.ChatKeyboard),
        IntimacyTask("2", "Ask for a daily photo (0/5)", "+2 xp / every time", actionType = IntimacyActionType.ChatPhoto),
        IntimacyTask("3", "Send a gift", "+15 ~ 9999 xp", actionType = IntimacyActionType.GiftStore),
    ),
)

/**
 * Holds only the selected grade and the guide's visibility locally; every click and tracking event
 * goes out through callbacks, and the optional ones default to no-ops.
 */
@Composable
fun IntimacyDetailContent(
    botAvatarUrl: String,
    userAvatarUrl: String,
    intimacyConfig: IntimacyConfig?,
    currentScore: Int,
    isFrozen: Boolean,
    acquaintanceDays: Int,
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit,
    onGiftClick: () -> Unit,
    modifier: Modifier = Modifier,
    userGender: String? = null,
    onActionGiftClick: (Boolean) -> Unit = {},
    toI18n: (String) -> String = { it },
    taskConfig: IntimacyTaskConfig? = null,
    onTaskAction: (IntimacyTask) -> Unit = {},
    hasShownSwipeGuide: Boolean = true,
    onSwipeGuideShown: () -> Unit = {},
    hasNewGifts: Boolean = false,
    isPopupVisible: Boolean = false,
    onTrackPageLevelClick: (IntimacyBtnType) -> Unit = {},
    onTrackIntimacyPageTaskClick: (String) -> Unit = {},
) {
    // A null config, or a score for which getGradeByScore returns null, falls back to level 1.
    val myLevel = intimacyConfig?.getGradeByScore(currentScore)?.grade ?: 1
    // With no config this is empty, and then swiping does nothing: indexOfFirst gives -1, and both
    // swipe branches need an index inside the list.
    val grades = intimacyConfig?.getSortedGrades() ?: emptyList()
    // Acquaintance time is passed as unlocked from level 2 up and stays locked at level 1.
    val isLevelUnlocked = myLevel >= 2

    // Keyed on myLevel, so when a score change moves the user into another grade the selection
    // jumps to that grade and drops whatever grade was being browsed.
    var selectedGradeLevel by remember(myLevel) { mutableIntStateOf(myLevel) }
    // Null when the config is null or has no grade for the selected level; the info and benefits
    // sections then receive null.
    val selectedGrade = intimacyConfig?.getGradeByLevel(selectedGradeLevel)
    // The gradient is rebuilt only when the frozen flag flips.
    val backgroundBrush = remember(isFrozen) { intimacyDetailBackgroundGradient(isFrozen) }
    var showSwipeGuide by remember { mutableStateOf(false) }
    // Re-runs when either key changes, and a key change cancels a wait that is still in progress;
    // nothing shows while a popup is up or once the caller reports the guide as seen.
    LaunchedEffect(hasShownSwipeGuide, isPopupVisible) {
        if (!isPopupVisible && !hasShownSwipeGuide) {
            showSwipeGuide = true
            delay(3.toDuration(DurationUnit.SECONDS))
            showSwipeGuide = false
            // Called after the guide is hidden so the caller can record it and pass
            // hasShownSwipeGuide as true next time.
            onSwipeGuideShown()
        }
    }
    // Remembered so the same lambda is reused while both callbacks stay the same; it runs the task
    // action first, then tracks the task id.
    val handleTaskClick = remember(onTaskAction, onTrackIntimacyPageTaskClick) {
        { task: IntimacyTask ->
            onTaskAction(task)
            onTrackIntimacyPageTaskClick(task.id)
        }
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .noEffectClickable(),
    ) {
        // Layers draw in declaration order: the solid base colour first, the gradient brush over
        // it, then the content column.
        Box(
            Modifier
                .fillMaxSize()
                .background(themeBackgroundDarkerMain),
        )
        Box(
            Modifier
                .fillMaxSize()
                .background(backgroundBrush),
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // Only the top bar is padded for the status bar; the backgrounds still reach the top
            // edge.
            Column(modifier = Modifier.windowInsetsPadding(WindowInsets.statusBars)) {
                IntimacyDetailTopBar(
                    onBackClick = onBackClick,
                    onHelpClick = onHelpClick,
                    onGiftClick = onGiftClick,
                    hasNewGifts = hasNewGifts,
                )
            }

            // weight(1f) gives the body whatever height the top bar and selector bar leave, and
            // the swipe detector is attached to that same scrolling body.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .swipeToChangeGrade(
                        grades = grades,
                        selectedGradeLevel = selectedGradeLevel,
                        onGradeChanged = { selectedGradeLevel = it },
                        onSwipeDetected = {
                            if (showSwipeGuide) {
                                // A drag while the guide is visible hides it at once and reports
                                // it as shown, without waiting for the three-second timer.
                                showSwipeGuide = false
                                onSwipeGuideShown()
                            }
                        }
                    ),
            ) {
                // Box lets the two guide animations overlay the info section at its left and right
                // edges.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // gradeLevel is the browsed grade and currentGradeLevel the user's real one;
                    // the chat action reuses onBackClick.
                    IntimacyInfoSection(
                        botAvatarUrl = botAvatarUrl,
                        userAvatarUrl = userAvatarUrl,
                        userGender = userGender.orEmpty(),
                        gradeLevel = selectedGradeLevel,
                        currentGradeLevel = myLevel,
                        isAcquaintanceTimeUnlocked = isLevelUnlocked,
                        acquaintanceDays = acquaintanceDays,
                        currentScore = currentScore,
                        selectedGrade = selectedGrade,
                        isFrozen = isFrozen,
                        onChatClick = onBackClick,
                        onGiftStoreClick = onActionGiftClick,
                        onTrackPageLevelClick = onTrackPageLevelClick,
                    )
                    if (showSwipeGuide) {
                        // Same animation as the right-hand copy, mirrored horizontally by
                        // scale(-1f, 1f) so the two face opposite ways.
                        AsyncImage(
                            model = R.drawable.anim_swipe_guide,
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .size(
                                    width = dimensionResource(R.dimen.sw_60dp),
                                    height = dimensionResource(R.dimen.sw_30dp)
                                )
                                .scale(-1f, 1f)
                        )
                        AsyncImage(
                            model = R.drawable.anim_swipe_guide,
                            contentDescription = null,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .size(
                                    width = dimensionResource(R.dimen.sw_60dp),
                                    height = dimensionResource(R.dimen.sw_30dp)
                                )
                        )
                    }
                }

                // Shows benefits for the browsed grade, not necessarily the user's own.
                IntimacyBenefitsSection(
                    selectedGrade = selectedGrade,
                    toI18n = toI18n
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_40dp)))
                IntimacyTasksSection(
                    config = taskConfig,
                    isFrozen = isFrozen,
                    onTaskAction = handleTaskClick
                )

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_50dp)))
            }

            // Outside the scroll column, so it stays pinned at the bottom; a tap writes the same
            // selectedGradeLevel state that swiping changes.
            IntimacyLevelSelectorBar(
                grades = grades,
                currentGradeLevel = myLevel,
                selectedGradeLevel = selectedGradeLevel,
                onGradeSelected = { selectedGradeLevel = it },
            )
        }
    }
}

// A horizontal swipe past the threshold selects the neighbouring grade: right goes back, left goes forward.
private fun Modifier.swipeToChangeGrade(
    grades: List<IntimacyGrade>,
    selectedGradeLevel: Int,
    onGradeChanged: (Int) -> Unit,
    onSwipeDetected: () -> Unit = {},
): Modifier = pointerInput(grades, selectedGradeLevel) {
    // Lives inside the pointerInput block, which restarts when grades or the selected level
    // change, so each restart begins at zero.
    var totalDrag = 0f
    // onDragStart fires at the start of every drag, even one too short to change the grade, so any
    // touch drag dismisses the guide.
    detectHorizontalDragGestures(
        onDragStart = { onSwipeDetected() },
        onDragCancel = { totalDrag = 0f },
        onDragEnd = {
            val currentIndex = grades.indexOfFirst { it.grade == selectedGradeLevel }
            when {
                // Positive means rightward and goes to the previous entry in list order, not level
                // minus one; at index 0 nothing happens.
                totalDrag > SWIPE_THRESHOLD_PX && currentIndex > 0 -> {
                    onGradeChanged(grades[currentIndex - 1].grade)
                }

                // With five grades and level 3 at index 2, a drag totalling -200px selects index
                // 3, grade 4; at the last index nothing happens.
                totalDrag < -SWIPE_THRESHOLD_PX && currentIndex < grades.lastIndex -> {
                    onGradeChanged(grades[currentIndex + 1].grade)
                }
            }
            totalDrag = 0f
        },
        onHorizontalDrag = { _, dragAmount -> totalDrag += dragAmount },
    )
}

/**
 * Top bar with help and gift actions; only the gift click goes through debounceInteraction.
 */
@Composable
private fun IntimacyDetailTopBar(
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit,
    onGiftClick: () -> Unit,
    hasNewGifts: Boolean = false,
) {
    SlottedTopBar(
        onBackClick = onBackClick,
        actions = {
            IconButton(onClick = onHelpClick, modifier = Modifier.size(dimensionResource(R.dimen.sw_28dp))) {
                Image(
                    painter = painterResource(R.drawable.ic_intimacy_help),
                    contentDescription = "")
            }
            Spacer(modifier = Modifier.width(dimensionResource(R.dimen.sw_8dp)))
            Box {
                IconButton(onClick = debounceInteraction(onClick = onGiftClick), modifier = Modifier.size(dimensionResource(R.dimen.sw_28dp))) {
                    Image(
                        painter = painterResource(R.drawable.ic_intimacy_gift),
                        contentDescription = ""
                    )
                }
                // Red dot marking new gifts
                if (hasNewGifts) {
                    // An 8dp dot pushed 5dp right and 5dp up past the gift button's top-end
                    // corner, drawn only while hasNewGifts is true.
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .offset(x = 5.dp, y = (-5).dp)
                            .size(8.dp)
                            .background(MaterialTheme.colorScheme.auxAlert, CircleShape)
                    )
                }
            }
        },
    )
}

/**
 * Preview at score 30 with a task list and the normal background.
 */
@ThemePreviews
@Composable
private fun IntimacyDetailContentPreview() {
    AppTheme {
        IntimacyDetailContent(
            botAvatarUrl = "",
            userAvatarUrl = "",
            intimacyConfig = previewIntimacyConfig,
            currentScore = 30,
            isFrozen = false,
            acquaintanceDays = 20,
            onBackClick = {},
            onHelpClick = {},
            onGiftClick = {},
            taskConfig = previewTaskConfig,
        )
    }
}

/**
 * Same inputs as the normal preview except isFrozen, to compare the frozen gradient and the frozen
 * task section.
 */
@ThemePreviews
@Composable
private fun IntimacyDetailContentFrozenPreview() {
    AppTheme {
        IntimacyDetailContent(
            botAvatarUrl = "",
            userAvatarUrl = "",
            intimacyConfig = previewIntimacyConfig,
            currentScore = 30,
            isFrozen = true,
            acquaintanceDays = 20,
            onBackClick = {},
            onHelpClick = {},
            onGiftClick = {},
            taskConfig = previewTaskConfig,
        )
    }
}
