/*
 * Draws a looping loading indicator: a filled oval that squashes between wide and tall while
 * sliding right and back inside a canvas twice as wide as it is tall. Three floats from one
 * infinite transition, all on the same 1260 ms cycle, feed the Canvas draw block, which reads them
 * again on each frame. The width and height scale factors move in opposite phase, and a horizontal
 * offset moves the oval by up to one radius.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.keyframes
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews

@Composable
fun MorphingBallLoadingIndicator(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    radius: Dp = 8.dp,
) {
    val infiniteTransition = rememberInfiniteTransition(label = "morphingBall")

    // Every keyframe time below is a multiple of g, so changing g rescales the whole cycle; the
    // last keyframe of each track, g * 18, equals cycleDuration.
    val g = 70  // gap between state transitions in ms
    val cycleDuration = 9 * g * 2  // 1260 ms

    // Ball width (vibrates ±12.5% each gap)
    val ballWidth by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Width peaks at odd multiples of g and dips at even ones, and returns to 1 at g *
                // 9 and g * 18, so the restart joins without a jump.
                durationMillis = cycleDuration
                1f at 0
                1.125f at g
                0.875f at g * 2
                1.125f at g * 3
                0.875f at g * 4
                1.125f at g * 5
                0.875f at g * 6
                1.125f at g * 7
                0.875f at g * 8
                1f at g * 9           // 50 %
                1.125f at g * 10
                0.875f at g * 11
                1.125f at g * 12
                0.875f at g * 13
                1.125f at g * 14
                0.875f at g * 15
                1.125f at g * 16
                0.875f at g * 17
                1f at g * 18          // 100 %
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "ballWidth"
    )

    // Ball height (complementary vibration: opposite phase to width)
    val ballHeight by infiniteTransition.animateFloat(
        initialValue = 1f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // Each step mirrors the width track: when width is 1.125, height is 0.875 and the
                // reverse, so the area stays near the unscaled one (1.125 × 0.875 ≈ 0.98).
                durationMillis = cycleDuration
                1f at 0
                0.875f at g
                1.125f at g * 2
                0.875f at g * 3
                1.125f at g * 4
                0.875f at g * 5
                1.125f at g * 6
                0.875f at g * 7
                1.125f at g * 8
                1f at g * 9
                0.875f at g * 10
                1.125f at g * 11
                0.875f at g * 12
                1.125f at g * 13
                0.875f at g * 14
                1.125f at g * 15
                0.875f at g * 16
                1.125f at g * 17
                1f at g * 18
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "ballHeight"
    )

    // X offset (in radius units): hold at 0 for 3 gaps, move to +1 over 4 gaps,
    // hold for 5 gaps, move back to 0 over 4 gaps, hold for the last 2 gaps
    val ballXOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 0f,
        animationSpec = infiniteRepeatable(
            animation = keyframes {
                // With g = 70 the offset holds at 0 until 210 ms, reaches 1 at 490 ms, holds until
                // 840 ms, returns to 0 by 1120 ms and holds until 1260 ms.
                durationMillis = cycleDuration
                0f at 0 using LinearEasing
                0f at g * 3 using LinearEasing        // hold at 0 for 3 gaps
                1f at g * 7 using LinearEasing        // reach +1 unit_x after 4 gaps
                1f at g * 12 using LinearEasing       // hold at +1 unit_x for 5 gaps
                0f at g * 16                           // back at 0 for the 2 remaining gaps
                0f at cycleDuration
            },
            repeatMode = RepeatMode.Restart
        ),
        label = "ballXOffset"
    )

    // The canvas is 2 × radius wide and radius tall, so the unscaled oval, radius by radius, fills
    // exactly one half at each end of its travel.
    Canvas(
        modifier = modifier.size(width = radius * 2, height = radius)
    ) {
        val radiusPx = radius.toPx()
        val w = radiusPx * ballWidth
        val h = radiusPx * ballHeight
        // Example with radius 8 dp: cx moves from 4 dp to 12 dp; at ballWidth 1.125 the oval is 9
        // dp wide, so at offset 0 its left edge sits at -0.5 dp, just outside the canvas.
        val cx = radiusPx / 2f + radiusPx * ballXOffset
        val cy = radiusPx / 2f

        // drawOval takes a top-left corner, so the centre is shifted back by half the scaled width
        // and half the scaled height.
        drawOval(
            color = color,
            topLeft = Offset(cx - w / 2f, cy - h / 2f),
            size = Size(w, h)
        )
    }
}

@ThemePreviews
@Composable
private fun MorphingBallLoadingIndicatorPreview() {
    // AppTheme supplies the MaterialTheme that the default color reads its primary color from.
    AppTheme {
        MorphingBallLoadingIndicator()
    }
}
