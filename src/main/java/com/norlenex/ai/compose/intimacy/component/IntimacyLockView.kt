/*
 * Draws a small lock badge: a lock icon, a narrow gap, then the localized lock label in white,
 * over the theme's intimacy gradient. The badge is clipped to the given shape, which is a circle
 * by default. The caller's modifier comes first, then clipping, background and horizontal padding,
 * so callers size and place the badge from outside.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.comp.theme.intimacyLockBackgroundGradientBrush
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * 亲密度
 */
@Composable
fun IntimacyEventLockView(
    modifier: Modifier = Modifier,
    shape: Shape = CircleShape,
) {
    // Clip comes before background so the gradient fills only the shape. Padding comes after
    // background, so the gradient also covers the padded edges.
    Row(
        modifier = modifier
            .clip(shape)
            .background(brush = MaterialTheme.colorScheme.intimacyLockBackgroundGradientBrush)
            .padding(horizontal = dimensionResource(id = R.dimen.sw_6dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon with no content description; its 8 by 10 size comes from dimension
        // resources.
        Image(
            painter = painterResource(id = R.drawable.intimate_lock_icon),
            contentDescription = null,
            modifier = Modifier.size(width = dimensionResource(id = R.dimen.sw_8dp), height = dimensionResource(id = R.dimen.sw_10dp))
        )
        Spacer(modifier = Modifier.width(width = dimensionResource(id = R.dimen.sw_2dp)))

        // Font size and line height both read one sp dimension resource and rebuild it as sp from
        // its raw value. Equal values keep the single line tight, and the small bottom padding
        // shifts the text up within the centered row.
        AppThemeText(
            text = stringResource(id = R.string.lock),
            modifier = Modifier.padding(bottom = dimensionResource(id = R.dimen.sw_1dp)),
            style = MaterialTheme.textStyle.copy(
                color = Color.White,
                fontSize = dimensionResource(id = R.dimen.sw_10sp).value.sp,
                lineHeight = dimensionResource(id = R.dimen.sw_10sp).value.sp
            )
        )
    }
}


/**
 * Renders the badge with default arguments inside AppTheme for design-time preview.
 */
@Composable
@ThemePreviews
private fun IntimacyEventLockViewPreview() {
    AppTheme {
        IntimacyEventLockView()
    }
}
