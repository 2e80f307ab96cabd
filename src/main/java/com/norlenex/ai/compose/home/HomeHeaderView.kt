/*
 * Draws the home screen's top bar as a single horizontal row: the app name on the left, then an
 * optional Pro pill and a Create pill pushed to the right end. The caller supplies all state
 * through parameters, and taps are passed back through the two callbacks. While needShowSlideCard
 * is true, both pills are drawn but ignore taps. The two preview functions render the non-VIP and
 * VIP layouts inside AppTheme.
 */
package com.norlenex.ai.compose.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.foundation.debounceInteraction
import com.norlenex.ai.comp.component.icons.IconPack
import com.norlenex.ai.comp.component.icons.iconpack.Add
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.impact
import com.norlenex.ai.comp.theme.onLiteButton
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.xmasText
import com.norlenex.ai.compose.member.data.MemberEntryType
import com.norlenex.ai.resources.R

/**
 * The row's height is fixed at the sw_48dp dimension and its children are centred vertically.
 * Taller content, such as larger text, is not given more room.
 */
@Composable
fun HomeHeaderView(
    modifier: Modifier = Modifier,
    isXmasVersion: Boolean = false,
    onProClick: (entryType: MemberEntryType, fromPos: String) -> Unit,
    onCreateClick: () -> Unit,
    isVip: Boolean = false,
    needShowSlideCard: Boolean = false,
) = Row(
    modifier = modifier
        .fillMaxWidth()
        .height(dimensionResource(R.dimen.sw_48dp))
        .padding(horizontal = dimensionResource(R.dimen.sw_16dp)),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
) {
    // The title colour switches to xmasText only when isXmasVersion is true. Font size and line
    // height read the same dimension, so the line box is exactly one font size tall.
    Text(
        text = stringResource(R.string.app_name),
        style = MaterialTheme.textStyle.copy(
            color = if (isXmasVersion) MaterialTheme.colorScheme.xmasText else MaterialTheme.colorScheme.fontTitle,
            fontSize = dimensionResource(R.dimen.sw_24sp).value.sp,
            fontFamily = MaterialTheme.impact,
            letterSpacing = 0.sp,
            lineHeight = dimensionResource(R.dimen.sw_24sp).value.sp,
        )
    )
    // The weighted spacer takes all the free width, so the pills always sit at the right edge
    // however short the title is.
    Spacer(Modifier.weight(1F))
    // VIP users get no Pro pill at all. The 12dp spacer after this block is still drawn, so the
    // Create pill keeps the same gap from the right-hand group.
    if (!isVip) {
        Box(
            modifier = Modifier
                .size(
                    width = dimensionResource(R.dimen.sw_44dp),
                    height = dimensionResource(R.dimen.sw_28dp)
                )
                .clip(CircleShape)
                .background(brush = MaterialTheme.colorScheme.buttonGradientBrush)
                // Header buttons are disabled while the slide card is shown
                .clickable(enabled = !needShowSlideCard) {
                    // Always reports the DEFAULT entry type and the fixed position string
                    // "home_tab_btn", so the callee can tell this entry point apart from others.
                    onProClick(MemberEntryType.DEFAULT, "home_tab_btn")
                },
            contentAlignment = Alignment.Center,
        ) {
            // The text size comes from the sw_14sp dimension, which is converted to sp. The label
            // sits centred inside the pill's fixed width and height.
            AppThemeText(
                text = stringResource(R.string.home_pro),
                color = MaterialTheme.colorScheme.onLiteButton,
                fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp,
            )
        }
    }
    // This gap is fixed, so with no Pro pill it sits between the flexible spacer and the Create
    // pill.
    Spacer(Modifier.width(dimensionResource(R.dimen.sw_12dp)))
    // The Create click goes through debounceInteraction, unlike the Pro click. Like the Pro pill,
    // it is disabled while the slide card is shown. The padding comes after clip and background,
    // so the tinted pill extends beyond the icon and label.
    Row(
        modifier = Modifier
            .height(dimensionResource(R.dimen.sw_28dp))
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.primary)
            .clickable(enabled = !needShowSlideCard, onClick = debounceInteraction(onClick = onCreateClick))
            .padding(horizontal = dimensionResource(R.dimen.sw_10dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has no content description because the label next to it names the action.
        Icon(
            imageVector = IconPack.Add,
            contentDescription = null,
            modifier = Modifier.size(dimensionResource(R.dimen.sw_8dp)),
            tint = MaterialTheme.colorScheme.onPrimary,
        )
        Spacer(Modifier.width(dimensionResource(R.dimen.sw_4dp)))
        AppThemeText(
            text = stringResource(R.string.home_create),
            style = MaterialTheme.textStyle.copy(color = MaterialTheme.colorScheme.onPrimary)
        )
    }
}

/**
 * Uses the defaults, so this preview shows the non-VIP, non-Christmas layout with both pills
 * enabled.
 */
@ThemePreviews
@Composable
fun HomeHeaderViewPreview() {
    AppTheme {
        HomeHeaderView(onProClick = { _, _ -> }, onCreateClick = {})
    }
}

/**
 * With isVip set, this preview shows only the title and the Create pill.
 */
@ThemePreviews
@Composable
fun HomeHeaderViewVipPreview() {
    AppTheme {
        HomeHeaderView(isVip = true, onProClick = { _, _ -> }, onCreateClick = {})
    }
}
