/*
 * Two composables draw a badge with the home_pro string centered, both using onLiteButton for the
 * text. MemberMark lets callers change size, shape and font size, and fills with the theme
 * gradient brush. MemberMarkLite has a fixed 42 by 20 size, a flat liteButton fill and a circle
 * shape.
 */
package com.norlenex.ai.comp.component.member

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.buttonGradientBrush
import com.norlenex.ai.comp.theme.liteButton
import com.norlenex.ai.comp.theme.onLiteButton
import com.norlenex.ai.resources.R

/**
 * The caller's modifier is applied before size and background, so anything it adds wraps the
 * badge. The default fontSize converts the dp dimension to sp through the density's font scale, so
 * the text stays near that dp size.
 */
@Composable
fun MemberMark(
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape,
    size: DpSize = DpSize(
        width = dimensionResource(R.dimen.sw_42dp),
        height = dimensionResource(R.dimen.sw_20dp)
    ),
    fontSize: TextUnit = with(LocalDensity.current) { dimensionResource(R.dimen.sw_14dp).toSp() }
) {
    Box(
        modifier = modifier
            .size(size = size)
            .background(
                brush = MaterialTheme.colorScheme.buttonGradientBrush,
                shape = shape
            ),
        contentAlignment = Alignment.Center
    ) {
        // lineHeight equals fontSize so the line box hugs the glyphs, and Alignment.Center can
        // center the text in the short badge.
        AppThemeText(
            text = stringResource(R.string.home_pro),
            color = MaterialTheme.colorScheme.onLiteButton,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium,
            lineHeight = fontSize
        )
    }
}

@Composable
fun MemberMarkLite() {
    // Padding comes before background, so the liteButton shape is drawn 3dp in from each side of
    // the 42dp box, leaving it 36dp wide.
    Box(
        modifier = Modifier
            .size(
                width = dimensionResource(R.dimen.sw_42dp),
                height = dimensionResource(R.dimen.sw_20dp),
            )
            .padding(
                horizontal = dimensionResource(R.dimen.sw_3dp),
            )
            .background(
                color = MaterialTheme.colorScheme.liteButton,
                shape = CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {
        // Unlike MemberMark's default, this reuses the dimension's raw number as sp, so this text
        // scales with the user's font setting.
        AppThemeText(
            text = stringResource(R.string.home_pro),
            color = MaterialTheme.colorScheme.onLiteButton,
            fontSize = dimensionResource(R.dimen.sw_14sp).value.sp,
            fontWeight = FontWeight.Medium,
            lineHeight = dimensionResource(R.dimen.sw_14sp).value.sp
        )
    }
}
