/*
 * Exposes an extension property on IconPack that builds a 20 by 20 vector image once and then
 * returns the cached instance. The image has two solid shapes in one fixed ARGB color: a narrow
 * bar with fully rounded ends on the left, and a larger rounded body to its right. On the first
 * read, the getter runs ImageVector.Builder and nests both paths inside a group clipped to the
 * viewport. It stores the built vector in the private file-level variable and returns it, so every
 * later read returns that same object without rebuilding.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The getter never reads its IconPack receiver, so every receiver gets the same cached image. The
 * receiver only limits where the property can be called.
 */
public val IconPack.LikeCheck: ImageVector
    get() {
        // Fast path once the image is built. The !! is needed because Kotlin does not smart-cast a
        // mutable top-level var to non-null after a null check.
        if (_LikeCheck != null) {
            return _LikeCheck!!
        }
        // Default size and viewport are both 20, so one path unit maps to one dp at the default
        // size. Drawn at 48dp, for example, each unit spans 2.4dp.
        _LikeCheck = ImageVector.Builder(
            name = "LikeCheck",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f
        ).apply {
            // The clip rectangle covers exactly the 0 to 20 viewport. A Bezier curve stays within
            // the hull of its control points. Every point in both paths lies between x 1 and
            // 19.429 and between y 2 and 18.022, so the clip currently cuts nothing. It would only
            // trim shapes moved past the viewport edge.
            group(
                clipPathData = PathData {
                    moveTo(x = 0.0f, y = 0.0f)
                    lineTo(x = 20.0f, y = 0.0f)
                    lineTo(x = 20.0f, y = 20.0f)
                    lineTo(x = 0.0f, y = 20.0f)
                    lineTo(x = 0.0f, y = 0.0f)
                    close()
                }
            ) {
                // Stroke is null, so the stroke alpha, width, cap, join and miter arguments have
                // no effect and only the fill draws. With a single contour, NonZero simply fills
                // its inside.
                path(
                    fill = SolidColor(Color(0xFFFF9819)),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = Butt,
                    strokeLineJoin = StrokeJoin.Companion.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = NonZero
                ) {
                    // Bar spanning x 1 to 5 and y 7.519 to 16.519. Its width is 4 and each end arc
                    // has radius 2, so the top and bottom are half circles. The control offset
                    // 1.105 is about 0.5525 times the radius 2, the usual cubic approximation of a
                    // quarter circle.
                    moveTo(x = 1.0f, y = 9.519f)
                    curveTo(
                        x1 = 1.0f,
                        y1 = 8.414f,
                        x2 = 1.895f,
                        y2 = 7.519f,
                        x3 = 3.0f,
                        y3 = 7.519f
                    )
                    lineTo(x = 3.0f, y = 7.519f)
                    curveTo(
                        x1 = 4.105f,
                        y1 = 7.519f,
                        x2 = 5.0f,
                        y2 = 8.414f,
                        x3 = 5.0f,
                        y3 = 9.519f
                    )
                    // Straight right side from y 9.519 down to 14.519, 5 units long. Together with
                    // the two radius-2 ends, the bar is 9 units tall.
                    lineTo(x = 5.0f, y = 14.519f)
                    curveTo(
                        x1 = 5.0f,
                        y1 = 15.624f,
                        x2 = 4.105f,
                        y2 = 16.519f,
                        x3 = 3.0f,
                        y3 = 16.519f
                    )
                    lineTo(x = 3.0f, y = 16.519f)
                    curveTo(
                        x1 = 1.895f,
                        y1 = 16.519f,
                        x2 = 1.0f,
                        y2 = 15.624f,
                        x3 = 1.0f,
                        y3 = 14.519f
                    )
                    close()
                }
                // Body shape with the same fill and settings as the bar. Its leftmost edge sits at
                // x 6.017 while the bar ends at x 5, which leaves a gap of about 1.017 units
                // between the two shapes.
                path(
                    fill = SolidColor(Color(0xFFFF9819)),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = Butt,
                    strokeLineJoin = StrokeJoin.Companion.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = NonZero
                ) {
                    // The outline starts at the right tip (19, 10). It climbs the right side to
                    // (16.549, 6.326), then steps inward through short curves to (15.29, 4.915)
                    // before the top arc.
                    moveTo(x = 19.0f, y = 10.0f)
                    quadTo(
                        x1 = 19.429f,
                        y1 = 7.427f,
                        x2 = 16.549f,
                        y2 = 6.326f
                    )
                    curveTo(
                        x1 = 16.176f,
                        y1 = 6.183f,
                        x2 = 15.98f,
                        y2 = 6.129f,
                        x3 = 15.833f,
                        y3 = 6.021f
                    )
                    curveTo(
                        x1 = 15.705f,
                        y1 = 5.927f,
                        x2 = 15.597f,
                        y2 = 5.805f,
                        x3 = 15.518f,
                        y3 = 5.666f
                    )
                    curveTo(
                        x1 = 15.427f,
                        y1 = 5.508f,
                        x2 = 15.396f,
                        y2 = 5.304f,
                        x3 = 15.29f,
                        y3 = 4.915f
                    )
                    // The quadratic control at y 2 makes the point (11.5, 2) the highest point of
                    // the body, 2 units below the viewport top.
                    quadTo(
                        x1 = 14.488f,
                        y1 = 2.0f,
                        x2 = 11.5f,
                        y2 = 2.0f
                    )
                    quadTo(
                        x1 = 8.459f,
                        y1 = 2.0f,
                        x2 = 8.06f,
                        y2 = 5.019f
                    )
                    curveTo(
                        x1 = 8.014f,
                        y1 = 5.37f,
                        x2 = 8.008f,
                        y2 = 5.552f,
                        x3 = 7.948f,
                        y3 = 5.708f
                    )
                    curveTo(
                        x1 = 7.895f,
                        y1 = 5.848f,
                        x2 = 7.815f,
                        y2 = 5.977f,
                        x3 = 7.716f,
                        y3 = 6.089f
                    )
                    curveTo(
                        x1 = 7.606f,
                        y1 = 6.215f,
                        x2 = 7.447f,
                        y2 = 6.304f,
                        x3 = 7.174f,
                        y3 = 6.523f
                    )
                    // Drops to the left edge at x 6.017. The next three cubics keep x fixed and
                    // advance y only from 8.901 to 8.928, so they act as short straight pieces.
                    quadTo(
                        x1 = 6.022f,
                        y1 = 7.448f,
                        x2 = 6.017f,
                        y2 = 8.901f
                    )
                    curveTo(
                        x1 = 6.017f,
                        y1 = 8.906f,
                        x2 = 6.017f,
                        y2 = 8.908f,
                        x3 = 6.017f,
                        y3 = 8.911f
                    )
                    curveTo(
                        x1 = 6.017f,
                        y1 = 8.913f,
                        x2 = 6.017f,
                        y2 = 8.916f,
                        x3 = 6.017f,
                        y3 = 8.918f
                    )
                    curveTo(
                        x1 = 6.017f,
                        y1 = 8.92f,
                        x2 = 6.017f,
                        y2 = 8.923f,
                        x3 = 6.017f,
                        y3 = 8.928f
                    )
                    // Main left edge from y 8.928 to 14.499. Its control points sit at x 5.997 and
                    // 6.019, within 0.02 of 6.017, so the edge bends by no more than that.
                    curveTo(
                        x1 = 5.997f,
                        y1 = 11.227f,
                        x2 = 6.019f,
                        y2 = 12.195f,
                        x3 = 6.017f,
                        y3 = 14.499f
                    )
                    curveTo(
                        x1 = 6.017f,
                        y1 = 14.499f,
                        x2 = 6.017f,
                        y2 = 14.5f,
                        x3 = 6.017f,
                        y3 = 14.5f
                    )
                    curveTo(
                        x1 = 6.017f,
                        y1 = 14.5f,
                        x2 = 6.017f,
                        y2 = 14.5f,
                        x3 = 6.017f,
                        y3 = 14.5f
                    )
                    curveTo(
                        x1 = 6.017f,
                        y1 = 14.5f,
                        x2 = 6.017f,
                        y2 = 14.5f,
                        x3 = 6.017f,
                        y3 = 14.501f
                    )
                    // Bottom-left corner from (6.017, 14.501) to (9.982, 18), a turn of about 4
                    // units each way.
                    curveTo(
                        x1 = 6.017f,
                        y1 = 16.993f,
                        x2 = 7.989f,
                        y2 = 17.994f,
                        x3 = 9.982f,
                        y3 = 18.0f
                    )
                    curveTo(
                        x1 = 9.989f,
                        y1 = 18.0f,
                        x2 = 9.992f,
                        y2 = 18.0f,
                        x3 = 9.996f,
                        y3 = 18.0f
                    )
                    curveTo(
                        x1 = 9.999f,
                        y1 = 18.0f,
                        x2 = 10.001f,
                        y2 = 18.0f,
                        x3 = 10.004f,
                        y3 = 18.0f
                    )
                    curveTo(
                        x1 = 10.008f,
                        y1 = 18.0f,
                        x2 = 10.011f,
                        y2 = 18.0f,
                        x3 = 10.017f,
                        y3 = 18.0f
                    )
                    // Bottom edge along y 18. The controls at y 18.022 and 17.982 bow it by at
                    // most 0.022, and it reaches x 13.985 before the tiny steps to 14.014.
                    curveTo(
                        x1 = 11.984f,
                        y1 = 18.022f,
                        x2 = 12.017f,
                        y2 = 17.982f,
                        x3 = 13.985f,
                        y3 = 18.0f
                    )
                    curveTo(
                        x1 = 13.991f,
                        y1 = 18.0f,
                        x2 = 13.994f,
                        y2 = 18.0f,
                        x3 = 13.996f,
                        y3 = 18.0f
                    )
                    curveTo(
                        x1 = 13.999f,
                        y1 = 18.0f,
                        x2 = 14.001f,
                        y2 = 18.0f,
                        x3 = 14.004f,
                        y3 = 18.0f
                    )
                    curveTo(
                        x1 = 14.006f,
                        y1 = 18.0f,
                        x2 = 14.009f,
                        y2 = 18.0f,
                        x3 = 14.014f,
                        y3 = 18.0f
                    )
                    // Closing sweep from the bottom-right point (14.014, 18) back up to the start
                    // (19, 10). The close() call then seals the contour for the fill.
                    curveTo(
                        x1 = 17.503f,
                        y1 = 17.986f,
                        x2 = 18.501f,
                        y2 = 12.996f,
                        x3 = 19.0f,
                        y3 = 10.0f
                    )
                    close()
                }
            }
        }.build()
        return _LikeCheck!!
    }

/**
 * Backing cache for the getter: it stays null until the first read, then holds the built vector.
 * It is private, so only the getter writes it, and the getter never sets it back to null.
 */
private var _LikeCheck: ImageVector? = null
