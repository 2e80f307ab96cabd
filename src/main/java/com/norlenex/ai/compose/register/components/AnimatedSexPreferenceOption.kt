/*
 * Draws one selectable option tile: a cropped image with a bottom gradient and a white label,
 * outlined in the primary colour when selected. When forward is true, the tile starts 200 px low
 * and rises into place after delayMillis, so callers can stagger several tiles by passing growing
 * delays. Otherwise it appears at rest. Taps go straight to onClick, and the caller holds the
 * selection state.
 */
package com.norlenex.ai.compose.register.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.headlineText
import com.norlenex.ai.resources.R

@Composable
fun AnimatedSexPreferenceOption(
    @StringRes labelRes: Int,
    @DrawableRes image: Int,
    selected: Boolean,
    onClick: () -> Unit,
    forward: Boolean,
    delayMillis: Int,
    modifier: Modifier = Modifier,
) {
    // Starts shifted down when entering forward, then slides up into place
    val offsetY = remember { Animatable(if (forward) 200f else 0f) }

    // Keyed on forward, so the effect restarts whenever forward changes, cancelling any running
    // animation. The start value comes from remember and is set only once. A later switch to true
    // therefore animates from wherever the offset already is, which is 0 after a snap.
    LaunchedEffect(forward) {
        if (forward) {
            // With delayMillis 150, the tile stays 200 px down for 150 ms, then moves to 0 over
            // 400 ms.
            offsetY.animateTo(
                targetValue = 0f,
                animationSpec = tween(
                    durationMillis = 400,
                    delayMillis = delayMillis
                )
            )
        } else {
            // Jumps to rest without animating, so a backward entry shows the tile in place at
            // once.
            offsetY.snapTo(0f)
        }
    }

    // translationY is applied at draw time, so the slide does not move the layout or neighbouring
    // tiles. The border comes after it in the chain and moves with the tile.
    Box(
        modifier = modifier
            .graphicsLayer { translationY = offsetY.value }
            .then(
                if (selected)
                    Modifier.border(
                        width = dimensionResource(R.dimen.sw_2dp),
                        color = MaterialTheme.colorScheme.primary,
                        shape = RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))
                    )
                else Modifier
            )
            .clickable { onClick() }
    ) {
        // Cropped to fill the tile and clipped to the same 8dp corners as the selection border.
        Image(
            painter = painterResource(image),
            contentDescription = stringResource(labelRes),
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.sw_8dp))),
            contentScale = ContentScale.Crop
        )
        // The scrim's height follows its width at 85/190, so a 190dp-wide tile gets an 85dp-tall
        // scrim. It fades from transparent to headlineText so the white label stays readable, and
        // its bottom corners match the image.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(190f / 85f)
                .align(Alignment.BottomCenter)
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.Transparent,
                            MaterialTheme.colorScheme.headlineText
                        )
                    ),
                    shape = RoundedCornerShape(
                        bottomStart = dimensionResource(R.dimen.sw_8dp),
                        bottomEnd = dimensionResource(R.dimen.sw_8dp)
                    )
                )
        )

        // The dimension's number is reused as an sp value, so the label size follows the user's
        // font scale.
        AppThemeText(
            text = stringResource(labelRes),
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = dimensionResource(R.dimen.sw_12dp)),
            color = Color.White,
            fontSize = dimensionResource(R.dimen.sw_16sp).value.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
