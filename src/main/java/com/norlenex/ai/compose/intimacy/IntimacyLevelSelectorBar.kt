/*
 * Draws a bottom bar that lays out intimacy grades in one row, with one equal-width cell per
 * grade, and lets the user pick one. IntimacyLevelSelectorBar compares each grade number with the
 * current and selected levels and passes three flags to GradeLevelItem. GradeLevelItem dims
 * unselected cells, puts a lock on grades above the current one and adds CurrentGradeBadge under
 * the current one. No selection state is kept here: a tap only reports the grade number through
 * onGradeSelected, so the caller must pass the new selectedGradeLevel back before the highlight
 * moves.
 */
package com.norlenex.ai.compose.intimacy

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.LockFill
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.asDp
import com.norlenex.ai.comp.dimen.asSp
import com.norlenex.ai.comp.string.stringResourceParamsAnnotated
import com.norlenex.ai.comp.theme.auxIntimacy
import com.norlenex.ai.comp.theme.themeBlackSurfaceColor
import com.norlenex.ai.compose.config.model.IntimacyGrade
import com.norlenex.ai.compose.intimacy.data.IntimacyUtils
import com.norlenex.ai.resources.R

/**
 * Each flag comes from comparing grade.grade alone. For example, with current 3 and selected 2,
 * grade 2 is bright and unlocked, grade 3 is dimmed and shows the badge, and grade 4 is dimmed and
 * locked. The lock uses a strict greater-than, so the current grade is never locked. An empty list
 * leaves the row empty, but the background still draws.
 */
@Composable
fun IntimacyLevelSelectorBar(
    grades: List<IntimacyGrade>,
    currentGradeLevel: Int,
    selectedGradeLevel: Int,
    onGradeSelected: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The background comes before the navigation-bar inset padding, so the dark rounded surface
    // reaches down behind the system bar while the content stays above it.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = themeBlackSurfaceColor,
                shape = RoundedCornerShape(
                    topStart = R.dimen.sw_16dp.asDp,
                    topEnd = R.dimen.sw_16dp.asDp,
                )
            )
            .windowInsetsPadding(WindowInsets.navigationBars)
            .padding(horizontal = R.dimen.sw_16dp.asDp, vertical = R.dimen.sw_12dp.asDp),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) on every item splits the row width equally, so five grades each get one
            // fifth whatever their label length.
            grades.forEach { grade ->
                GradeLevelItem(
                    grade = grade,
                    isSelected = grade.grade == selectedGradeLevel,
                    isCurrent = grade.grade == currentGradeLevel,
                    isLocked = grade.grade > currentGradeLevel,
                    onClick = { onGradeSelected(grade.grade) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}

@Composable
private fun GradeLevelItem(
    grade: IntimacyGrade,
    isSelected: Boolean,
    isCurrent: Boolean,
    isLocked: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {

    // Only selection drives the fade, over 200 ms between 1.0 and 0.4. Locked and current cells
    // use the same alpha rule as the others.
    val alpha by animateFloatAsState(
        targetValue = if (isSelected) 1.0f else 0.4f,
        animationSpec = tween(durationMillis = 200),
        label = "grade_item_alpha"
    )

    // The whole column is clickable, locked cells included, so a locked grade still reports its
    // number and the caller decides what selecting it means.
    Column(
        modifier = modifier.clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ){

        // The layer alpha fades the grade icon and the lock overlay together. The label below gets
        // the same alpha through its text color instead.
        Box(
            modifier = Modifier.graphicsLayer { this.alpha = alpha },
            contentAlignment = Alignment.BottomEnd
        ){
            Image(
                painter = painterResource(IntimacyUtils.getIntimacyIconDrawableByGrade(grade.grade)),
                contentDescription = null,
                modifier = Modifier.size(R.dimen.sw_24dp.asDp)
            )
            // BottomEnd alignment on the parent Box puts this 12 dp lock in the lower right corner
            // of the 24 dp grade icon.
            if (isLocked) {
                Icon(
                    imageVector = IconPack.LockFill,
                    contentDescription = null,
                    modifier = Modifier.size(R.dimen.sw_12dp.asDp),
                    tint = Color.White
                )
            }
        }

        Spacer(modifier = Modifier.height(R.dimen.sw_6dp.asDp))

        AppThemeText(
            text = "Lv.${grade.grade}",
            color = Color.White.copy(alpha = alpha),
            fontSize = R.dimen.sw_14sp.asSp,
            lineHeight = R.dimen.sw_14sp.asSp
        )

        Spacer(modifier = Modifier.height(R.dimen.sw_6dp.asDp))

        // Only the current cell grows by the badge's height. Top alignment in the parent Row keeps
        // the icons and labels level across cells.
        if (isCurrent) {
            CurrentGradeBadge()
        }
    }
}

@Composable
private fun CurrentGradeBadge() {
    val auxIntimacy = MaterialTheme.colorScheme.auxIntimacy
    // Keying remember on the theme color rebuilds the gradient only when that color changes, not
    // on every recomposition.
    val brush = remember(auxIntimacy) {
        Brush.horizontalGradient(
            colors = listOf(
                auxIntimacy.copy(alpha = 0.15f),
                auxIntimacy.copy(alpha = 0.25f)

            )
        )
    }
    Box(
        modifier = Modifier
            .background(
                brush = brush,
                shape = RoundedCornerShape(R.dimen.sw_4dp.asDp)
            )
            .border(
                width = 0.5.dp,
                color = Color.White.copy(alpha = 0.2f),
                shape = RoundedCornerShape(R.dimen.sw_4dp.asDp)
            )
            .padding(horizontal = R.dimen.sw_4dp.asDp, vertical = 2.dp),
        contentAlignment = Alignment.Center
    ) {
        // Step-based auto sizing shrinks the label from the 12 sp dimension down to 8 sp at most,
        // so longer translations can fit a narrow cell.
        AppThemeText(
            text = stringResourceParamsAnnotated(R.string.intimacy_status_current),
            color = auxIntimacy,
            lineHeight = R.dimen.sw_12sp.asSp,
            autoSize = TextAutoSize.StepBased(
                minFontSize = 8.sp,
                maxFontSize = R.dimen.sw_12sp.asSp
            )
        )
    }
}
