/*
 * Draws three rounded cards that swap between left, centre and right slots whenever a progress
 * value changes, and places a circular percent indicator over the middle.
 * AnimatedCarouselCardsWithProgress keeps a rotation counter that a LaunchedEffect keyed on
 * percent advances. It derives each card's slot from that counter and animates the card into that
 * slot with tweens of one shared length. CircularProgressWithText animates the percent as an
 * integer and paints a full track ring under a progress arc that starts at the top. The percent
 * passed to the carousel is the same value that drives the ring.
 */
package com.norlenex.ai.compose.register.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.norlenex.ai.comp.component.text.AppThemeText
import com.norlenex.ai.comp.theme.backgroundDark
import com.norlenex.ai.comp.theme.brandColor
import com.norlenex.ai.comp.theme.brandColorSuperLite
import com.norlenex.ai.comp.theme.fontTitle
import com.norlenex.ai.comp.theme.fontTitleLight
import com.norlenex.ai.resources.R

@Composable
fun AnimatedCarouselCardsWithProgress(
    percent: Int,
    modifier: Modifier = Modifier
) {
    // The five per-card animations all use this duration, so offset, scale, colour, z-order and
    // elevation finish on the same frame.
    val duration = 720

    val cornerRadius = dimensionResource(id = R.dimen.sw_8dp)
    val leftSpacing = dimensionResource(id = R.dimen._sw_86dp)
    // The centre slot has zero offset, so the front card stays where Alignment.Center puts it.
    val center = 0.dp
    val rightSpacing = dimensionResource(id = R.dimen.sw_86dp)
    val topOffset = dimensionResource(id = R.dimen.sw_11dp)
    // This is width over height: a 220dp tall card becomes 220 × 0.6363636 ≈ 140dp wide.
    val mainCardAspectRatio = 0.6363636f


    // Remembered so the rotation survives recomposition, and it always stays in 0..2 through the
    // modulo below.
    var index by remember { mutableIntStateOf(0) }
    // Rotate the cards by one position whenever the progress changes
    LaunchedEffect(key1 = percent) {
        // The effect also runs on first composition, so the cards first settle at index 1. After
        // that, each new distinct percent advances them one step, for example 2 becomes (2 + 1) %
        // 3 = 0. A repeated percent does not restart the effect.
        index = (index + 1) % 3
    }

    val cards = listOf(0, 1, 2)

    val targetShadowColor = MaterialTheme.colorScheme.fontTitle.copy(alpha = 0.6f)

    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        val maxMainCardHeight = dimensionResource(R.dimen.sw_220dp)
        // Capping at the measured height keeps the card inside a container shorter than the
        // preferred size.
        val mainCardHeight = minOf(maxMainCardHeight, maxHeight)

        // (index + cardIndex) % 3 gives every card a different slot. With index 1, cards 0, 1 and
        // 2 go to slots 1, 2 and 0.
        cards.forEach { cardIndex ->
            val position = (index + cardIndex) % 3

            val offsetX: Dp
            var cardColor: Color
            var scale: Float
            var elevation: Dp
            var zIndex: Float

            // Slot 1 is the front card: it has full scale, higher elevation and z 3, so it sits
            // above the side cards at 0.9 scale and z 1.
            when (position) {
                0 -> {
                    offsetX = leftSpacing
                    cardColor = MaterialTheme.colorScheme.backgroundDark
                    scale = 0.9f
                    elevation = dimensionResource(id = R.dimen.sw_22dp)
                    zIndex = 1f
                }
                1 -> {
                    offsetX = center
                    cardColor = MaterialTheme.colorScheme.backgroundDark
                    scale = 1f
                    elevation = dimensionResource(id = R.dimen.sw_24dp)
                    zIndex = 3f
                }
                2 -> {
                    offsetX = rightSpacing
                    cardColor = MaterialTheme.colorScheme.backgroundDark
                    scale = 0.9f
                    elevation = dimensionResource(id = R.dimen.sw_22dp)
                    zIndex = 1f
                }
                else -> {
                    offsetX = center
                    cardColor = MaterialTheme.colorScheme.backgroundDark
                    scale = 1f
                    elevation = dimensionResource(id = R.dimen.sw_24dp)
                    zIndex = 2f
                }
            }

            // The card list never changes length or order, so each card's animate calls keep the
            // same position in composition and hold their own running state.
            val animatedOffset by animateDpAsState(
                targetValue = offsetX,
                animationSpec = tween(durationMillis = duration)
            )
            val animatedScale by animateFloatAsState(
                targetValue = scale,
                animationSpec = tween(durationMillis = duration)
            )
            val animatedCardColor by animateColorAsState(
                targetValue = cardColor,
                animationSpec = tween(durationMillis = duration)
            )
            // The z-order is animated too. A front card falling from 3 to 1 and a side card rising
            // from 1 to 3 pass each other at 2, halfway through the tween.
            val animatedZIndex by animateFloatAsState(
                targetValue = zIndex,
                animationSpec = tween(durationMillis = duration)
            )
            val animatedElevation by animateDpAsState(
                targetValue = elevation,
                animationSpec = tween(durationMillis = duration)
            )

            // offset moves the laid-out card, and graphicsLayer then scales it about its centre.
            // The shadow and background come after the scale, so they shrink with the card.
            Box(
                modifier = Modifier
                    .height(mainCardHeight)
                    .aspectRatio(mainCardAspectRatio)
                    .offset { IntOffset(animatedOffset.roundToPx(), topOffset.roundToPx()) }
                    .graphicsLayer { scaleX = animatedScale; scaleY = animatedScale }
                    .shadow(
                        elevation = animatedElevation,
                        shape = RoundedCornerShape(cornerRadius),
                        clip = false,
                        ambientColor = targetShadowColor,
                        spotColor = targetShadowColor
                    )
                    .background(animatedCardColor, RoundedCornerShape(cornerRadius))
                    .zIndex(animatedZIndex)
                    .align(Alignment.Center)
            )
        }

        // A z-index of 999 keeps the ring above every card, whose animated z-index peaks at 3.
        Box(
            modifier = Modifier
                .size(dimensionResource(id = R.dimen.sw_64dp))
                .align(Alignment.Center)
                .zIndex(999f),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressWithText(progress = percent)
        }
    }
}

/**
 * The default colours and font size read the theme and dimension resources, so they resolve only
 * inside composition.
 */
@Composable
fun CircularProgressWithText(
    progress: Int,
    progressColor: Color = MaterialTheme.colorScheme.brandColor,
    trackColor: Color = MaterialTheme.colorScheme.brandColorSuperLite,
    percentColor: Color = MaterialTheme.colorScheme.fontTitleLight,
    percentFontWeight: FontWeight = FontWeight.Medium,
    percentFontSize: TextUnit = dimensionResource(R.dimen.sw_16sp).value.sp,
) {
    // Animating an Int makes the label count through whole numbers over 200ms instead of jumping
    // to the target.
    val animatedProgress by animateIntAsState(
        targetValue = progress,
        animationSpec = tween(durationMillis = 200),
    )
    val strokeWidth = dimensionResource(R.dimen.sw_4dp)

    Box(contentAlignment = Alignment.Center) {
        Canvas(
            modifier = Modifier.size(dimensionResource(R.dimen.sw_64dp))
        ) {
            // The full 360° track is painted first, so the progress arc draws on top of it.
            drawArc(
                color = trackColor,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
            )
            // -90° starts the arc at twelve o'clock, and it sweeps clockwise. Dividing by 100f
            // avoids integer division: 25 gives 90°, where 25 / 100 in Int would give 0.
            drawArc(
                color = progressColor,
                startAngle = -90f,
                sweepAngle = 360 * (animatedProgress / 100f),
                useCenter = false,
                style = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
            )
        }
        // The label shows the animated value, so the digits and the arc stay in step while the
        // progress changes.
        AppThemeText(
            text = "$animatedProgress%",
            color = percentColor,
            fontWeight = percentFontWeight,
            fontSize = percentFontSize
        )
    }
}
