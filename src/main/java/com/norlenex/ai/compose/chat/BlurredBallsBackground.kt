/*
 * Draws a square background of three blurred coloured circles whose colours ease toward new
 * values, faded out toward the bottom by a gradient mask. BlurredBallsBackground turns each target
 * colour into animated state, stacks three blurred circle boxes inside a clipped square, then
 * masks the whole layer with a vertical white-to-transparent gradient. The previews render it with
 * default colours, custom colours, and one colour cycled by a looping coroutine that feeds all
 * three balls.
 */
package com.norlenex.ai.compose.chat

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.resources.R

import kotlinx.coroutines.delay

/**
 * Each colour parameter is a target rather than a fixed fill: when a caller passes a new colour,
 * that ball tweens from its current colour over animationDurationMillis instead of jumping.
 */
@Composable
fun BlurredBallsBackground(
    modifier: Modifier = Modifier,
    ball1Color: Color = Color(0xFF7ED7C1),
    ball2Color: Color = Color(0xFF4B7BE5),
    ball3Color: Color = Color(0xFF3D5147),
    animationDurationMillis: Int = 600
) {
    // Animate color changes
    val animatedBall1Color by animateColorAsState(
        targetValue = ball1Color,
        animationSpec = tween(durationMillis = animationDurationMillis),
        label = "ball1ColorAnimation"
    )

    val animatedBall2Color by animateColorAsState(
        targetValue = ball2Color,
        animationSpec = tween(durationMillis = animationDurationMillis),
        label = "ball2ColorAnimation"
    )

    val animatedBall3Color by animateColorAsState(
        targetValue = ball3Color,
        animationSpec = tween(durationMillis = animationDurationMillis),
        label = "ball3ColorAnimation"
    )

    // The aspect ratio makes the height equal the width. Clipping keeps the unbounded blur from
    // spilling past the square. The offscreen compositing strategy makes the DstIn mask below
    // blend only against this layer's own pixels; without it, the mask would also erase whatever
    // is drawn behind the box.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clipToBounds()
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .drawWithContent {
                // The balls are drawn first so the mask rectangle drawn next applies to them.
                drawContent()
                // DstIn keeps the existing pixels scaled by the gradient's alpha. At the top the
                // alpha is 1, so the balls stay fully visible. Halfway down it is about 0.5,
                // halving their opacity. At size.height it reaches 0, removing them entirely.
                drawRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color.White,
                            Color.Transparent
                        ),
                        startY = 0f,
                        endY = size.height
                    ),
                    blendMode = BlendMode.DstIn
                )
            }
    ) {
        // Ball 1 - anchored to top
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .offset(
                    x = dimensionResource(R.dimen.sw_24dp),
                    y = (dimensionResource(R.dimen.sw_4dp))
                )
                .size(dimensionResource(R.dimen.sw_106dp))
                .blur(80.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    color = animatedBall1Color,
                    shape = CircleShape
                )
        )

        // Ball 2 - anchored to bottom
        Box(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(
                    x = dimensionResource(R.dimen.sw_24dp),
                    y = (dimensionResource(R.dimen._sw_34dp))
                )
                .size(dimensionResource(R.dimen.sw_268dp))
                .blur(80.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    color = animatedBall2Color,
                    shape = CircleShape
                )
        )

        // Ball 3 - anchored to bottom center
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .offset(
                    x = (dimensionResource(R.dimen.sw_0dp)),
                    y = (dimensionResource(R.dimen._sw_14dp))
                )
                .size(dimensionResource(R.dimen.sw_106dp))
                .blur(80.dp, BlurredEdgeTreatment.Unbounded)
                .background(
                    color = animatedBall3Color,
                    shape = CircleShape
                )
        )
    }
}

/**
 * Renders the default colours on a phone, a tablet, night mode (uiMode 32), a wide landscape spec
 * and a large high-density screen with system UI.
 */
@Preview(showBackground = true)
@Preview(showBackground = true, device = Devices.TABLET)
@Preview(showBackground = true, device = Devices.DEFAULT, uiMode = 32)
@Preview(showBackground = true, device = "spec:width=891dp,height=411dp", uiMode = 32)
@Preview(
    showBackground = true, device = "spec:width=1920dp,height=1080dp,dpi=480", showSystemUi = true)
@Composable
fun BlurredBallsBackgroundPreview() {
    AppTheme {
        BlurredBallsBackground()
    }
}

/**
 * Shows that the three balls take independent colours.
 */
@Preview(showBackground = true, device = Devices.TABLET)
@Composable
fun BlurredBallsBackgroundCustomColorsPreview() {
    AppTheme {
        BlurredBallsBackground(
            ball1Color = Color(0xFFFF6B6B),
            ball2Color = Color(0xFF4ECDC4),
            ball3Color = Color(0xFFFFE66D)
        )
    }
}

@Composable
@Preview
fun BlurredBallsBackgroundAnimatedPreview() {
    AppTheme {
        // remember keeps the current colour across recompositions. The initial blue is replaced by
        // the first list entry as soon as the effect starts.
        var animatedColor by remember { mutableStateOf(Color.Blue) }

        // Create a colorful and vibrant color sequence
        val colorList = listOf(
            Color(0xFFFF0000), // Bright Red
            Color(0xFFFF7F00), // Bright Orange
            Color(0xFFFFFF00), // Yellow
            Color(0xFF00FF00), // Bright Green
            Color(0xFF00FFFF), // Cyan
            Color(0xFF0000FF), // Blue
            Color(0xFF8000FF), // Purple
            Color(0xFFFF00FF), // Magenta
            Color(0xFFFF0080), // Pink/Rose
            Color(0xFF800000)  // Dark Red/Maroon
        )

        // Keyed on Unit, the effect starts once per entry into composition. It is cancelled when
        // the preview leaves composition, which ends the otherwise endless loop at its delay call.
        LaunchedEffect(Unit) {
            var currentIndex = 0

            @Suppress("KotlinConstantConditions") // Infinite loop is intentional for animation
            while (true) {
                animatedColor = colorList[currentIndex]
                // The modulo wraps the index. With ten colours, index 9 becomes (9 + 1) % 10 = 0,
                // returning to red.
                currentIndex = (currentIndex + 1) % colorList.size
                // The delay matches the default 600 ms tween, so each colour roughly finishes
                // animating before the next target arrives.
                delay(600)
            }
        }

        // Passing the same colour to all three balls lets the cycling colour be seen moving
        // through the whole blurred shape at once.
        BlurredBallsBackground(
            ball1Color = animatedColor,
            ball2Color = animatedColor,
            ball3Color = animatedColor
        )
    }
}
