/*
 * Renders a gender-picking step: a question heading, one tappable row for each GenderOption entry
 * in declaration order, and an optional warning underneath. The screen keeps no selection state of
 * its own. The caller passes in selectedGender and showGenderSelectError, receives taps through
 * onGenderSelected, and must recompose with the new value for a row to appear selected. Each row
 * compares its option with selectedGender to decide whether to draw the primary-coloured border
 * and the tick badge.
 */
package com.norlenex.ai.compose.register

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Tick
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.alertText
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.comp.theme.onBlackMask
import com.norlenex.ai.resources.R

/**
 * 性别选择页面
 */
@Composable
fun GenderSelectorScreen(
    modifier: Modifier = Modifier,
    showGenderSelectError: Boolean = false,
    selectedGender: GenderOption? = null,
    onGenderSelected: (GenderOption) -> Unit = {},
) {
    // The caller's modifier is applied only to this outer column. Children are stacked from the
    // top and centred horizontally unless a child overrides its own alignment.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The dimen value is read as a plain number and reused as sp, so a resource of 20 gives
        // 20.sp. Because of this, font sizes here scale with the dimen resource rather than only
        // with the user's font setting.
        AppThemeText(
            text = stringResource(R.string.profile_select_gender_question),
            fontSize = dimensionResource(R.dimen.sw_20sp).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_28sp).value.sp,
            color = MaterialTheme.colorScheme.fontTitleLight,
            modifier = Modifier.fillMaxWidth(),
        )

        // Separates the heading from the first option row.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_16dp)))

        // 性别选项
        GenderOption.entries.forEach { option ->
            GenderOptionItem(
                option = option,
                selected = selectedGender == option,
                onClick = { onGenderSelected(option) }
            )
            // The spacer follows every row, including the last one, so the warning text always
            // sits one gap below the final option.
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.sw_12dp)))
        }

        // 错误提示
        if (showGenderSelectError && selectedGender == null) {
            // The warning shows only when the flag is set and nothing is selected. Once a gender
            // is chosen it disappears, even if the caller leaves showGenderSelectError true. Align
            // Start overrides the column's centring so the message lines up with the left edge.
            AppThemeText(
                text = stringResource(R.string.profile_no_select_gender_warn),
                color = MaterialTheme.colorScheme.alertText,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                lineHeight = dimensionResource(R.dimen.sw_20sp).value.sp,
                modifier = Modifier.align(Alignment.Start)
            )
        }
    }
}

// ==================== 性别选项项 ====================

@Composable
fun GenderOptionItem(
    option: GenderOption,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clip runs before background and clickable, so both the fill and the press ripple follow the
    // rounded corners. The height is fixed, so a long label cannot grow the row.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.sw_68dp))
            .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp)))
            .background(MaterialTheme.colorScheme.brandColorSuperLite)
            .then(
                if (selected) {
                    // The border uses the same corner radius as the clip, so the outline matches
                    // the rounded fill exactly.
                    Modifier.border(
                        dimensionResource(R.dimen.sw_1dp),
                        MaterialTheme.colorScheme.primary,
                        RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                    )
                } else {
                    // An empty Modifier leaves the chain unchanged, so unselected rows keep the
                    // same size and position.
                    Modifier
                }
            )
            .clickable(onClick = onClick),
        contentAlignment = Alignment.CenterStart
    ) {
        // The label's weight of 1f takes all the width the badge does not use, which keeps the
        // tick at the far end. A long label is cut to one line with an ellipsis.
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = dimensionResource(R.dimen.sw_24dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 标签区
            AppThemeText(
                text = stringResource(option.labelRes),
                fontSize = dimensionResource(R.dimen.sw_17sp).value.sp,
                fontWeight = FontWeight.Medium,
                color = MaterialTheme.colorScheme.fontTitleLight,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // 右侧选择指示
            if (selected) {
                // The badge exists only for the selected row, so unselected rows give the label
                // the full width.
                Box(
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.sw_24dp))
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary),
                    contentAlignment = Alignment.Center
                ) {
                    // With a null contentDescription, accessibility services announce no text for
                    // the tick.
                    Icon(
                        imageVector = IconPack.Tick,
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(R.dimen.sw_16dp)),
                        tint = MaterialTheme.colorScheme.onBlackMask
                    )
                }
            }
        }
    }
}

// ==================== 预览 ====================

@ThemePreviews
@Composable
private fun GenderSelectorScreenPreview() {
    AppTheme() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(dimensionResource(R.dimen.sw_16dp)),
            verticalArrangement = Arrangement.Bottom,
        ) {
        }
    }
}
