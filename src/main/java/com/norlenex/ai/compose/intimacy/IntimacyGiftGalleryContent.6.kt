package com.norlenex.ai.compose.intimacy

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.dimen.dimensionResourceSp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.intimacyGiftUniqueBadgeBrush
import com.norlenex.ai.resources.R

/**
 * The caller's modifier is applied before the fixed height, clip and background.
 */
@Composable
private fun GiftUniqueBadge(
    modifier: Modifier = Modifier,
) {
    // Rounded pill on the start side, small corner top-end, square bottom-end
    val shape =
        RoundedCornerShape(
            topStart = CornerSize(50),
            bottomStart = CornerSize(50),
            topEnd = CornerSize(dimensionResource(R.dimen.sw_8dp)),
            bottomEnd = CornerSize(0.dp),
        )
    // Clip comes before background so the brush fills only the shape, and padding comes after so
    // the brush spans the padded area. CornerSize(50) is a percent of the smaller side, so at 18dp
    // height the start corners get a 9dp radius.
    Box(
        modifier =
            modifier
                .height(dimensionResource(R.dimen.sw_18dp))
                .clip(shape)
                .background(MaterialTheme.colorScheme.intimacyGiftUniqueBadgeBrush)
                .padding(horizontal = dimensionResource(R.dimen.sw_8dp)),
        contentAlignment = Alignment.Center,
    ) {
        // Line height equals font size so the text line stays no taller than its glyphs and
        // centres inside the fixed 18dp badge.
        AppThemeText(
            text = stringResource(R.string.intimacy_gift_unique),
            color = MaterialTheme.colorScheme.fontTitle,
            fontSize = dimensionResourceSp(R.dimen.sw_12sp),
            fontWeight = FontWeight.SemiBold,
            lineHeight = dimensionResourceSp(R.dimen.sw_12sp),
        )
    }
}

@ThemePreviews
@Composable
private fun IntimacyGiftGalleryContentPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun IntimacyGiftGalleryContentFrozenPreview() {
    AppTheme {
    }
}

@ThemePreviews
@Composable
private fun IntimacyGiftGalleryContentMaxLevelPreview() {
    AppTheme {
    }
}
