/*
 * Builds a 10 by 10 dp vector drawing of a filled disc with an L-shaped mark on top, and caches
 * the result after the first read. The IconPack extension getter returns the private file-level
 * instance when it is set; otherwise it runs ImageVector.Builder, stores the output and returns
 * it. Inside one full-viewport clip group the disc path is emitted first and the mark second, so
 * the mark paints over the disc. Both paths use solid fills and have no stroke.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Countdown: ImageVector
    get() {
        // After the first build the stored ImageVector is handed back directly, so the long run of
        // quadTo segments below is laid out only on the first read.
        if (_countdown != null) {
            return _countdown!!
        }
        // The viewport and the default size are both 10, so one viewport unit draws as one dp at
        // the default size.
        _countdown = ImageVector.Builder(
            name = "Countdown",
            defaultWidth = 10.0.dp,
            defaultHeight = 10.0.dp,
            viewportWidth = 10.0f,
            viewportHeight = 10.0f,
        ).apply {
            group(
                clipPathData = PathData {
                    moveTo(0.0f, 0.0f)
                    // The relative lines trace 0,0 → 10,0 → 10,10 → 0,10, which is the whole
                    // viewport, so the clip removes nothing drawn inside it.
                    horizontalLineToRelative(10.0f)
                    verticalLineToRelative(10.0f)
                    horizontalLineToRelative(-10.0f)
                    close()
                }
            ) {
                // No outline is drawn, because stroke is null and strokeLineWidth is 0, so the
                // strokeLine settings have no visible effect.
                path(
                    fill = SolidColor(Color(0xFFFFE8B7)),
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType,
                ) {
                    // The disc has centre (5, 5) and radius 5, so it touches all four viewport
                    // edges. The outline starts at its rightmost point and passes through the
                    // bottom (5, 10), the left (0, 5) and the top (5, 0) before it returns.
                    moveTo(10.0f, 5.0f)
                    // 128 quadTo steps approximate the circle, 32 per quarter, so each step covers
                    // 360 / 128 = 2.8125 degrees. For the first step, 5 × sin 2.8125° ≈ 0.245,
                    // which gives the end point y of 5.245.
                    quadTo(10.0f, 5.123f, 9.994f, 5.245f)
                    quadTo(9.988f, 5.368f, 9.976f, 5.49f)
                    quadTo(9.964f, 5.612f, 9.946f, 5.734f)
                    quadTo(9.928f, 5.855f, 9.904f, 5.975f)
                    quadTo(9.88f, 6.096f, 9.85f, 6.215f)
                    quadTo(9.82f, 6.334f, 9.785f, 6.451f)
                    quadTo(9.749f, 6.569f, 9.708f, 6.684f)
                    quadTo(9.666f, 6.8f, 9.619f, 6.913f)
                    quadTo(9.572f, 7.027f, 9.52f, 7.138f)
                    quadTo(9.467f, 7.249f, 9.41f, 7.357f)
                    quadTo(9.352f, 7.465f, 9.289f, 7.571f)
                    quadTo(9.226f, 7.676f, 9.157f, 7.778f)
                    quadTo(9.089f, 7.88f, 9.016f, 7.978f)
                    quadTo(8.943f, 8.077f, 8.865f, 8.172f)
                    quadTo(8.787f, 8.267f, 8.705f, 8.358f)
                    quadTo(8.622f, 8.449f, 8.536f, 8.536f)
                    quadTo(8.449f, 8.622f, 8.358f, 8.705f)
                    quadTo(8.267f, 8.787f, 8.172f, 8.865f)
                    quadTo(8.077f, 8.943f, 7.978f, 9.016f)
                    quadTo(7.88f, 9.089f, 7.778f, 9.157f)
                    quadTo(7.676f, 9.226f, 7.571f, 9.289f)
                    quadTo(7.465f, 9.352f, 7.357f, 9.41f)
                    quadTo(7.249f, 9.467f, 7.138f, 9.52f)
                    quadTo(7.027f, 9.572f, 6.913f, 9.619f)
                    quadTo(6.8f, 9.666f, 6.684f, 9.708f)
                    quadTo(6.569f, 9.749f, 6.451f, 9.785f)
                    quadTo(6.334f, 9.82f, 6.215f, 9.85f)
                    quadTo(6.096f, 9.88f, 5.975f, 9.904f)
                    quadTo(5.855f, 9.928f, 5.734f, 9.946f)
                    quadTo(5.612f, 9.964f, 5.49f, 9.976f)
                    quadTo(5.368f, 9.988f, 5.245f, 9.994f)
                    // End of the first quarter: after 32 steps the outline reaches the bottom
                    // point (5, 10).
                    quadTo(5.123f, 10.0f, 5.0f, 10.0f)
                    quadTo(4.877f, 10.0f, 4.755f, 9.994f)
                    quadTo(4.632f, 9.988f, 4.51f, 9.976f)
                    quadTo(4.388f, 9.964f, 4.266f, 9.946f)
                    quadTo(4.145f, 9.928f, 4.025f, 9.904f)
                    quadTo(3.904f, 9.88f, 3.785f, 9.85f)
                    quadTo(3.666f, 9.82f, 3.549f, 9.785f)
                    quadTo(3.431f, 9.749f, 3.316f, 9.708f)
                    quadTo(3.2f, 9.666f, 3.087f, 9.619f)
                    quadTo(2.973f, 9.572f, 2.862f, 9.52f)
                    quadTo(2.751f, 9.467f, 2.643f, 9.41f)
                    quadTo(2.535f, 9.352f, 2.429f, 9.289f)
                    quadTo(2.324f, 9.226f, 2.222f, 9.157f)
                    quadTo(2.12f, 9.089f, 2.022f, 9.016f)
                    quadTo(1.923f, 8.943f, 1.828f, 8.865f)
                    quadTo(1.733f, 8.787f, 1.642f, 8.705f)
                    quadTo(1.551f, 8.622f, 1.464f, 8.536f)
                    quadTo(1.378f, 8.449f, 1.295f, 8.358f)
                    quadTo(1.213f, 8.267f, 1.135f, 8.172f)
                    quadTo(1.057f, 8.077f, 0.984f, 7.978f)
                    quadTo(0.911f, 7.88f, 0.843f, 7.778f)
                    quadTo(0.774f, 7.676f, 0.711f, 7.571f)
                    quadTo(0.648f, 7.465f, 0.59f, 7.357f)
                    quadTo(0.533f, 7.249f, 0.48f, 7.138f)
                    quadTo(0.428f, 7.027f, 0.381f, 6.913f)
                    quadTo(0.334f, 6.8f, 0.292f, 6.684f)
                    quadTo(0.251f, 6.569f, 0.215f, 6.451f)
                    quadTo(0.18f, 6.334f, 0.15f, 6.215f)
                    quadTo(0.12f, 6.096f, 0.096f, 5.975f)
                    quadTo(0.072f, 5.855f, 0.054f, 5.734f)
                    quadTo(0.036f, 5.612f, 0.024f, 5.49f)
                    quadTo(0.012f, 5.368f, 0.006f, 5.245f)
                    // The leftmost point (0, 5) is reached after 64 steps, halfway round.
                    quadTo(0.0f, 5.123f, 0.0f, 5.0f)
                    quadTo(0.0f, 4.877f, 0.006f, 4.755f)
                    quadTo(0.012f, 4.632f, 0.024f, 4.51f)
                    quadTo(0.036f, 4.388f, 0.054f, 4.266f)
                    quadTo(0.072f, 4.145f, 0.096f, 4.025f)
                    quadTo(0.12f, 3.904f, 0.15f, 3.785f)
                    quadTo(0.18f, 3.666f, 0.215f, 3.549f)
                    quadTo(0.251f, 3.431f, 0.292f, 3.316f)
                    quadTo(0.334f, 3.2f, 0.381f, 3.087f)
                    quadTo(0.428f, 2.973f, 0.48f, 2.862f)
                    quadTo(0.533f, 2.751f, 0.59f, 2.643f)
                    quadTo(0.648f, 2.535f, 0.711f, 2.429f)
                    quadTo(0.774f, 2.324f, 0.843f, 2.222f)
                    quadTo(0.911f, 2.12f, 0.984f, 2.022f)
                    quadTo(1.057f, 1.923f, 1.135f, 1.828f)
                    quadTo(1.213f, 1.733f, 1.295f, 1.642f)
                    quadTo(1.378f, 1.551f, 1.464f, 1.464f)
                    quadTo(1.551f, 1.378f, 1.642f, 1.295f)
                    quadTo(1.733f, 1.213f, 1.828f, 1.135f)
                    quadTo(1.923f, 1.057f, 2.022f, 0.984f)
                    quadTo(2.12f, 0.911f, 2.222f, 0.843f)
                    quadTo(2.324f, 0.774f, 2.429f, 0.711f)
                    quadTo(2.535f, 0.648f, 2.643f, 0.59f)
                    quadTo(2.751f, 0.533f, 2.862f, 0.48f)
                    quadTo(2.973f, 0.428f, 3.087f, 0.381f)
                    quadTo(3.2f, 0.334f, 3.316f, 0.292f)
                    quadTo(3.431f, 0.251f, 3.549f, 0.215f)
                    quadTo(3.666f, 0.18f, 3.785f, 0.15f)
                    quadTo(3.904f, 0.12f, 4.025f, 0.096f)
                    quadTo(4.145f, 0.072f, 4.266f, 0.054f)
                    quadTo(4.388f, 0.036f, 4.51f, 0.024f)
                    quadTo(4.632f, 0.012f, 4.755f, 0.006f)
                    // The topmost point (5, 0) is reached after 96 steps, and the last 32 steps
                    // bring the outline back to (10, 5).
                    quadTo(4.877f, 0.0f, 5.0f, 0.0f)
                    quadTo(5.123f, 0.0f, 5.245f, 0.006f)
                    quadTo(5.368f, 0.012f, 5.49f, 0.024f)
                    quadTo(5.612f, 0.036f, 5.734f, 0.054f)
                    quadTo(5.855f, 0.072f, 5.975f, 0.096f)
                    quadTo(6.096f, 0.12f, 6.215f, 0.15f)
                    quadTo(6.334f, 0.18f, 6.451f, 0.215f)
                    quadTo(6.569f, 0.251f, 6.684f, 0.292f)
                    quadTo(6.8f, 0.334f, 6.913f, 0.381f)
                    quadTo(7.027f, 0.428f, 7.138f, 0.48f)
                    quadTo(7.249f, 0.533f, 7.357f, 0.59f)
                    quadTo(7.465f, 0.648f, 7.571f, 0.711f)
                    quadTo(7.676f, 0.774f, 7.778f, 0.843f)
                    quadTo(7.88f, 0.911f, 7.978f, 0.984f)
                    quadTo(8.077f, 1.057f, 8.172f, 1.135f)
                    quadTo(8.267f, 1.213f, 8.358f, 1.295f)
                    quadTo(8.449f, 1.378f, 8.536f, 1.464f)
                    quadTo(8.622f, 1.551f, 8.705f, 1.642f)
                    quadTo(8.787f, 1.733f, 8.865f, 1.828f)
                    quadTo(8.943f, 1.923f, 9.016f, 2.022f)
                    quadTo(9.089f, 2.12f, 9.157f, 2.222f)
                    quadTo(9.226f, 2.324f, 9.289f, 2.429f)
                    quadTo(9.352f, 2.535f, 9.41f, 2.643f)
                    quadTo(9.467f, 2.751f, 9.52f, 2.862f)
                    quadTo(9.572f, 2.973f, 9.619f, 3.087f)
                    quadTo(9.666f, 3.2f, 9.708f, 3.316f)
                    quadTo(9.749f, 3.431f, 9.785f, 3.549f)
                    quadTo(9.82f, 3.666f, 9.85f, 3.785f)
                    quadTo(9.88f, 3.904f, 9.904f, 4.025f)
                    quadTo(9.928f, 4.145f, 9.946f, 4.266f)
                    quadTo(9.964f, 4.388f, 9.976f, 4.51f)
                    quadTo(9.988f, 4.632f, 9.994f, 4.755f)
                    quadTo(10.0f, 4.877f, 10.0f, 5.0f)
                    // close() joins the last segment to the start point (10, 5), so the filled
                    // circle has no gap at the seam.
                    close()
                }
                // This path is emitted after the disc, so it is drawn on top of it.
                path(
                    fill = SolidColor(Color(0xFF0E0C13)),
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType,
                ) {
                    // The mark is two bars of equal width 1.332. The vertical bar spans x
                    // 4.168..5.5 from y 2.168 down to 6.166. The horizontal bar spans y
                    // 4.834..6.166 and runs right to x 7.5. The two bars share the bottom-left
                    // square.
                    moveTo(4.834f, 6.166f)
                    // Cubic quarter turns of radius 0.666 round the ends. Their control points sit
                    // 0.368 from each end point (0.666 × 0.552), for example 4.834 − 0.368 =
                    // 4.466, which keeps each curve close to a circular arc.
                    curveTo(4.466f, 6.166f, 4.168f, 5.868f, 4.168f, 5.5f)
                    lineTo(4.168f, 2.834f)
                    // Two such quarter turns about (4.834, 2.834) give the vertical bar a
                    // half-round top.
                    curveTo(4.168f, 2.466f, 4.466f, 2.168f, 4.834f, 2.168f)
                    curveTo(5.202f, 2.168f, 5.5f, 2.466f, 5.5f, 2.834f)
                    // The inner corner at (5.5, 4.834) is left square; only the bar ends and the
                    // bottom-left corner are rounded.
                    lineTo(5.5f, 4.834f)
                    lineTo(6.834f, 4.834f)
                    // Two more quarter turns about (6.834, 5.5) give the horizontal bar its
                    // rounded right end.
                    curveTo(7.202f, 4.834f, 7.5f, 5.132f, 7.5f, 5.5f)
                    curveTo(7.5f, 5.868f, 7.202f, 6.166f, 6.834f, 6.166f)
                    lineTo(4.834f, 6.166f)
                    close()
                }
            }
        }.build()

        // The value was assigned just above, so the non-null assertion holds here.
        return _countdown!!
    }

/**
 * The suppression covers the lint naming rule for the underscore-prefixed name. The variable holds
 * the cached vector and stays null until the getter first runs.
 */
@Suppress("ObjectPropertyName")
private var _countdown: ImageVector? = null
