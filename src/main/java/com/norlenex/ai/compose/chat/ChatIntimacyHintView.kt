/*
 * Renders a full-width, rounded banner with an icon and a line of text, styled by one critical
 * flag. The outer box paints a translucent black base clipped to rounded corners. A second box,
 * sized to the parent, can lay a gradient over that base. A centered row then places the icon and
 * text on top. The preview shows both states inside the app theme.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.comp.theme.chatIntimacyBackgroundGradientBrush
import com.norlenex.ai.comp.theme.intimacyPrimary
import com.norlenex.ai.comp.theme.textStyle
import com.norlenex.ai.resources.R

@Composable
fun ChatIntimacyHintView(
    modifier: Modifier = Modifier,
    content: String,
    isCritical: Boolean
) {
    // heightIn sets only a minimum, so longer text makes the banner taller instead of being cut
    // off. Clip comes before background so the black fill follows the rounded corners.
    Box(
        modifier
            .fillMaxWidth()
            .heightIn(min = dimensionResource(id = R.dimen.sw_48dp))
            .clip(RoundedCornerShape(dimensionResource(id = R.dimen.sw_8dp)))
            .background(Color.Black.copy(alpha = 0.8f)),
    ) {
        // Critical hints get a gradient layer over the dark base
        val backgroundModifier =
            if (isCritical) {
                Modifier.background(brush = MaterialTheme.colorScheme.chatIntimacyBackgroundGradientBrush)
            } else {
                // A bare Modifier adds nothing, so a non-critical banner keeps only the dark base.
                Modifier
            }
        // matchParentSize takes the outer box's size after the row is measured, so the overlay
        // covers the whole banner without changing its size. Because it is declared before the
        // row, it is drawn beneath the icon and text.
        Box(
            Modifier
                .matchParentSize()
                .then(backgroundModifier),
        )
        val horizontalPadding = dimensionResource(id = R.dimen.sw_12dp)
        val verticalPadding = dimensionResource(id = R.dimen.sw_8dp)
        // The row is centered in the box and inset by the horizontal and vertical paddings read
        // above.
        Row(
            Modifier
                .align(Alignment.Center)
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // contentDescription is null, so accessibility services skip the icon and read only
            // the text. The end padding separates the icon from the text.
            Image(
                painter =
                    painterResource(
                        id =
                            if (isCritical) {
                                R.drawable.ic_chat_intimacy_hint_good
                            } else {
                                R.drawable.ic_chat_intimacy_hint_bad
                            },
                    ),
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(end = dimensionResource(id = R.dimen.sw_12dp))
                        .size(dimensionResource(id = R.dimen.sw_20dp)),
            )
            // A weight with fill = false caps the text at the width left after the icon, so long
            // text wraps instead of pushing the row past the banner. Short text does not stretch,
            // so the centered row stays compact.
            AppThemeText(
                text = content,
                modifier = Modifier.weight(1f, fill = false),
                style =
                    MaterialTheme
                        .textStyle
                        .copy(
                            color = if (isCritical) Color.White else MaterialTheme.colorScheme.intimacyPrimary,
                            fontSize = dimensionResource(id = R.dimen.sw_12sp).value.sp,
                            lineHeight = dimensionResource(id = R.dimen.sw_16sp).value.sp,
                        ),
            )
        }
    }
}

@ThemePreviews
@Composable
private fun ChatIntimacyHintViewPreview() {
    AppTheme {
        // The Column stacks both states so they can be compared side by side.
        Column {
            ChatIntimacyHintView(content = "Text", isCritical = false)
            ChatIntimacyHintView(content = "Text", isCritical = true)
        }
    }
}
