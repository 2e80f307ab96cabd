/*
 * Fills a heart shape with the caller's content up to an animated level, with a moving sine wave
 * along the top of the fill. The 0–100 progress is eased into a 0–1 fraction over 800 ms, while an
 * infinite transition keeps turning a wave phase. On each draw, the heart outline built from the
 * width is intersected with a wave-topped fill region, and the content is drawn only inside that
 * intersection.
 */
package com.norlenex.ai.compose.intimacy.component

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.norlenex.ai.resources.R
import kotlin.math.PI
import kotlin.math.sin

/**
 * The content is laid out centered, but only its pixels inside the filled part of the heart show;
 * for example, a progress of 50 animates toward a fraction of 0.5.
 */
@Composable
fun IntimacyStatus(
    progress: Int,
    modifier: Modifier = Modifier,
    waveHeight: Dp = dimensionResource(R.dimen.sw_8dp),
    content: @Composable BoxScope.() -> Unit = {}
) {
    val density = LocalDensity.current

    // Wave animation
    val infiniteTransition = rememberInfiniteTransition(label = "wave")
    // The phase moves linearly through one full sine period every 3000 ms; restarting from 2π back
    // to 0 causes no visible jump, because the sine repeats every 2π.
    val waveOffset = infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 2f * PI.toFloat(),
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "waveOffset"
    )

    // Progress animation
    val animatedProgress = animateFloatAsState(
        targetValue = progress / 100f,
        animationSpec = tween(durationMillis = 800, easing = FastOutSlowInEasing),
        label = "progress"
    )

    // Animated values are read at draw time so the animation only redraws, not recomposes
    val heartAndWaveDraw: ContentDrawScope.() -> Unit = remember(animatedProgress, waveOffset, density, waveHeight) {
        // The label is needed because the clipPath block below has a DrawScope receiver without
        // drawContent, so the outer ContentDrawScope must be named explicitly.
        heartDraw@{
            // Create heart path
            val heartPath = createHeartPath(size.width)

            // Create wave clip path
            val waveClipPath = if (animatedProgress.value > 0f) {
                createProgressClipPath(
                    progress = animatedProgress.value,
                    waveOffset = waveOffset.value,
                    waveHeight = with(density) { waveHeight.toPx() },
                    canvasSize = size
                )
            } else {
                // An empty path makes the intersection below empty, so nothing of the content is
                // drawn at zero progress.
                Path()
            }

            // Combine heart and wave - only draw where both intersect
            val combinedPath = Path().apply {
                // op overwrites this new path with the intersection of the two operands.
                op(heartPath, waveClipPath, PathOperation.Intersect)
            }

            // Draw the content with the combined clip
            clipPath(combinedPath, ClipOp.Intersect) {
                this@heartDraw.drawContent()
            }
        }
    }

    BoxWithConstraints(
        modifier = modifier
            .clipToBounds()
            .drawWithContent(heartAndWaveDraw),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * The outline fills the full width and, vertically, 6 to 114 of every 120 units. For example, a
 * size of 240 gives a scale of 2 and puts the bottom tip at (120.075, 228).
 */
fun createHeartPath(size: Float): Path {
    return Path().apply {
        // Heart outline defined in a 120x120 box, scaled to the given size
        val scale = size / 120f

        // The path starts at the bottom tip, runs up the left lobe to the top dip at (60.04,
        // 17.73), then down the right lobe and back to the tip.
        moveTo(60.0375f * scale, 114f * scale)
        cubicTo(58.0863f * scale, 114f * scale, 56.2852f * scale, 113.421f * scale, 54.7092f * scale, 112.19f * scale)
        cubicTo(53.4334f * scale, 111.177f * scale, 22.2889f * scale, 87.941f * scale, 9.83114f * scale, 69.0483f * scale)
        cubicTo(5.70356f * scale, 62.8231f * scale, 0f, 54.3539f * scale, 0f, 42.3378f * scale)
        cubicTo(0f, 22.2869f * scale, 15.5347f * scale, 6f * scale, 34.5216f * scale, 6f * scale)
        cubicTo(44.2026f * scale, 6f * scale, 53.4334f * scale, 10.27078f * scale, 60.0375f * scale, 17.7265f * scale)
        cubicTo(66.5666f * scale, 10.19839f * scale, 75.7223f * scale, 6f * scale, 85.4784f * scale, 6f * scale)
        cubicTo(104.54f * scale, 6f * scale, 120f * scale, 22.2869f * scale, 120f * scale, 42.3378f * scale)
        cubicTo(120f * scale, 54.1367f * scale, 114.672f * scale, 62.244f * scale, 110.319f * scale, 68.831f * scale)
        lineTo(110.169f * scale, 69.0483f * scale)
        cubicTo(97.7111f * scale, 87.941f * scale, 66.5666f * scale, 111.249f * scale, 65.2908f * scale, 112.19f * scale)
        cubicTo(63.7899f * scale, 113.349f * scale, 61.9887f * scale, 114f * scale, 60.0375f * scale, 114f * scale)
        close()
    }
}

/**
 * The result is the area below a wave whose resting line sits at height × (1 − progress); for
 * example, a height of 200 at progress 0.25 gives a base of 150.
 */
private fun createProgressClipPath(
    progress: Float,
    waveOffset: Float,
    waveHeight: Float,
    canvasSize: Size
): Path {
    val width = canvasSize.width
    val height = canvasSize.height

    val baseHeight = height * (1f - progress)

    return Path().apply {
        // Create wavy top edge
        for (i in 0..100) {
            val x = (i / 100f) * width
            // Capping the amplitude at baseHeight keeps the crests from rising above the top edge;
            // at full progress, baseHeight is 0 and the wave goes flat.
            val waveY = minOf(waveHeight, baseHeight) * sin((x / width * 2 * PI + waveOffset)).toFloat()
            val y = baseHeight + waveY

            if (i == 0) {
                moveTo(x, y)
            } else {
                lineTo(x, y)
            }
        }

        // Complete the path to fill bottom
        lineTo(width, height)
        // Running down the right edge and back along the bottom closes the region under the wave.
        lineTo(0f, height)
        close()
    }
}
