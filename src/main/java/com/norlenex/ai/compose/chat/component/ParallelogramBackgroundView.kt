/*
 * Draws a skewed, round-cornered quadrilateral behind content that is centered in a Box. The
 * composable reads the draw size and layout direction inside drawBehind, converts the Dp settings
 * to pixels and passes everything to drawParallelogram, which builds a closed Path for the chosen
 * direction and fills it. In right-to-left layouts the canvas is mirrored around its center before
 * drawing and restored afterwards. Each color's alpha is multiplied by opacity, and a list with a
 * single color gives a solid fill instead of a gradient.
 */
package com.norlenex.ai.compose.chat.component

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp

import com.norlenex.ai.comp.theme.AppTheme
import com.norlenex.ai.comp.theme.ThemePreviews
import com.norlenex.ai.resources.R

/**
 * A composable that draws a parallelogram background with rounded corners behind its content.
 * In RTL layouts the shape is mirrored horizontally.
 */
@Composable
fun ParallelogramBackgroundView(
    modifier: Modifier = Modifier,
    direction: ParallelogramDirection = ParallelogramDirection.VERTICAL_RIGHT_HIGH,
    /** Skew offset as Dp. */
    skewOffsetDp: Dp = dimensionResource(R.dimen.sw_8dp),
    /** Corner border radius as Dp. */
    cornerRadiusDp: Dp = dimensionResource(R.dimen.sw_4dp),
    opacity: Float = 0.4f,
    colors: List<Color> = listOf(
        Color(0xFF9769FF),
        Color(0x669769FF),
        Color(0x007E45FF),
        Color(0x669668FF),
        Color(0xFF9668FF),
    ),
    colorStops: List<Float> = listOf(0.01f, 0.24f, 0.5f, 0.78f, 1f),
    content: @Composable BoxScope.() -> Unit = {},
) {
    // Content is laid out normally, and the shape is painted underneath it using the Box's
    // measured size.
    Box(
        modifier = modifier
            .drawBehind {
                // The conversion runs inside the draw scope, so each draw pass uses the current
                // density.
                val skewOffsetPx = skewOffsetDp.toPx()
                val cornerRadiusPx = cornerRadiusDp.toPx()
                val w = size.width
                val h = size.height
                val isRtl = layoutDirection == LayoutDirection.Rtl
                // The call is wrapped once so that the mirrored branch and the plain branch draw
                // exactly the same path.
                val drawLogic: DrawScope.() -> Unit = {
                    drawParallelogram(
                        colors = colors,
                        colorStops = colorStops,
                        width = w,
                        height = h,
                        cornerRadiusPx = cornerRadiusPx,
                        skewOffsetPx = skewOffsetPx,
                        direction = direction,
                        opacity = opacity
                    )
                }
                // Scaling x by -1 around the center maps x to width - x. With width 100, x = 10
                // lands at 90, so the high side and the gradient order both swap sides.
                if (isRtl) {
                    // The size and canvas state are put back in finally, so the flip cannot leak
                    // into later drawing in this scope even if drawing throws.
                    val previousSize = drawContext.size
                    drawContext.canvas.save()
                    try {
                        val center = Offset(
                            drawContext.size.width / 2f,
                            drawContext.size.height / 2f
                        )
                        drawContext.transform.scale(
                            scaleX = -1f,
                            scaleY = 1f,
                            pivot = center
                        )
                        drawLogic()
                    } finally {
                        drawContext.canvas.restore()
                        drawContext.size = previousSize
                    }
                } else {
                    drawLogic()
                }
            },

        contentAlignment = Alignment.Center,
        content = content
    )
}

/**
 * Traces the outline from the top-left, one straight edge and one quarter arc of radius
 * cornerRadiusPx per corner, then fills it. colors must hold at least one entry, and colorStops
 * pair with colors by index.
 */
private fun DrawScope.drawParallelogram(
    colors: List<Color>,
    colorStops: List<Float>,
    width: Float,
    height: Float,
    cornerRadiusPx: Float,
    skewOffsetPx: Float,
    direction: ParallelogramDirection,
    opacity: Float
) {

    val path = Path().apply {
        when (direction) {
            // The right edge spans y from 0 to height - skew and the left edge spans skew to
            // height. With w=100, h=40, s=8, r=4 the path runs (4,8)→(96,0), then down to
            // (100,28), then (96,32)→(4,40), then up to (0,12), and closes at (4,8).
            ParallelogramDirection.VERTICAL_RIGHT_HIGH -> {
                moveTo(cornerRadiusPx, skewOffsetPx)

                lineTo(width - cornerRadiusPx, 0f)
                // With forceMoveTo false, a line joins the current point to the arc start. Angles
                // grow clockwise because y points down, so -90 starts at the top of the oval and
                // sweeps to its right side.
                arcTo(
                    rect = Rect(width - 2 * cornerRadiusPx, 0f, width, 2 * cornerRadiusPx),
                    startAngleDegrees = -90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                lineTo(width, height - skewOffsetPx - cornerRadiusPx)

                arcTo(
                    rect = Rect(
                        width - 2 * cornerRadiusPx,
                        height - skewOffsetPx - 2 * cornerRadiusPx,
                        width,
                        height - skewOffsetPx
                    ),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                lineTo(cornerRadiusPx, height)

                arcTo(
                    rect = Rect(0f, height - 2 * cornerRadiusPx, 2 * cornerRadiusPx, height),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                lineTo(0f, skewOffsetPx + cornerRadiusPx)

                arcTo(
                    rect = Rect(0f, skewOffsetPx, 2 * cornerRadiusPx, skewOffsetPx + 2 * cornerRadiusPx),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                close()
            }

            // Mirror image across the horizontal axis: the left edge spans 0 to height - skew and
            // the right edge spans skew to height. The top edge rises to the left and the bottom
            // edge falls to the right.
            ParallelogramDirection.VERTICAL_LEFT_HIGH -> {
                moveTo(cornerRadiusPx, 0f)

                lineTo(width - cornerRadiusPx, skewOffsetPx)
                arcTo(
                    rect = Rect(width - 2 * cornerRadiusPx, skewOffsetPx, width, skewOffsetPx + 2 * cornerRadiusPx),
                    startAngleDegrees = -90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                lineTo(width, height - cornerRadiusPx)
                arcTo(
                    rect = Rect(width - 2 * cornerRadiusPx, height - 2 * cornerRadiusPx, width, height),
                    startAngleDegrees = 0f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                lineTo(cornerRadiusPx, height - skewOffsetPx)
                arcTo(
                    rect = Rect(0f, height - skewOffsetPx - 2 * cornerRadiusPx, 2 * cornerRadiusPx, height - skewOffsetPx),
                    startAngleDegrees = 90f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                lineTo(0f, cornerRadiusPx)
                arcTo(
                    rect = Rect(0f, 0f, 2 * cornerRadiusPx, 2 * cornerRadiusPx),
                    startAngleDegrees = 180f,
                    sweepAngleDegrees = 90f,
                    forceMoveTo = false
                )

                close()
            }
        }
    }


    // With two or more colors the fill is a gradient; otherwise only colors[0] is used, with the
    // same alpha scaling.
    if (colors.size > 1) {
        // zip stops at the shorter list, so extra colors or stops are dropped. A color with alpha
        // 0x66 (0.4) and opacity 0.4 ends up at alpha 0.16.
        val stops = colorStops.zip(colors.map {
            it.copy(alpha = it.alpha * opacity)
        })

        // The gradient runs from x=0 to width in path coordinates, so it spans the full shape
        // horizontally, including the corner radii.
        val brush = Brush.horizontalGradient(
            colorStops = *stops.toTypedArray(),
            startX = 0f,
            endX = width
        )
        drawPath(path = path, brush = brush)
    } else {
        drawPath(
            path = path,
            color = colors[0].copy(alpha = colors[0].alpha * opacity)
        )
    }
}

/**
 * Preview of the right-high shape with five gradient colors at opacity 0.4.
 */
@ThemePreviews
@Composable
private fun ParallelogramBackground_VerticalRightHigh_Preview() {
    AppTheme {
        ParallelogramBackgroundView(
            direction = ParallelogramDirection.VERTICAL_RIGHT_HIGH,
            colors = listOf(
                Color(0xFFFEB2EF),
                Color(0xFF66ECFF),
                Color(0x007E35DF),
                Color(0x66B1FFFF),
                Color(0xFFFCE2FF)
            ),
            colorStops = listOf(0.01f, 0.24f, 0.5f, 0.78f, 1f),
            opacity = 0.4f
        ) {
            Text(
                text = "vertical right high",
                color = Color.White,
                fontSize = 10.sp
            )
        }
    }
}

/**
 * Preview of the left-high shape with three colors, where the stops cluster the first transition
 * near the left edge.
 */
@ThemePreviews
@Composable
private fun ParallelogramBackground_VerticalLeftHigh_Preview() {
    AppTheme {
        ParallelogramBackgroundView(
            direction = ParallelogramDirection.VERTICAL_LEFT_HIGH,
            colors = listOf(
                Color(0xFFFEB2EF),
                Color(0xFF95A0AA),
                Color(0xFF66ECFF),
            ),
            colorStops = listOf(0.01f, 0.18f, 1f),
            opacity = 0.5f
        ) {
            Text(
                text = "vertical left high",
                color = Color.White,
                fontSize = 10.sp
            )
        }
    }
}
