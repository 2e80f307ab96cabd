/*
 * Exposes an extension property on IconPack that builds a 20 by 20 white vector image once and
 * caches it in a private file-level variable. The image has a solid bar with rounded ends on the
 * left and, to its right, a body drawn as a ring about 2 units thick. The ring comes from an outer
 * contour and an inner contour filled under the EvenOdd rule. On the first read the getter builds
 * both paths inside a viewport-sized clip group and stores the result. Every later read returns
 * the cached instance.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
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
 * The getter never reads its IconPack receiver, so every receiver shares one cached image.
 */
public val IconPack.LikeNormal: ImageVector
    get() {
        // Fast path once built. The !! is required because Kotlin does not smart-cast a mutable
        // top-level var after a null check.
        if (_LikeNormal != null) {
            return _LikeNormal!!
        }
        // Viewport and default size are both 20, so one unit equals one dp by default. At 24dp,
        // for example, each unit becomes 1.2dp.
        _LikeNormal = ImageVector.Builder(
            name = "LikeNormal",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f
        ).apply {
            // The clip equals the full viewport. All control points here lie between x 2 and 18.81
            // and between y 2 and 18. Because Bezier curves stay within their control hull,
            // nothing is clipped unless a shape is moved beyond 0 to 20.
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
                // White fill with a null stroke, so the stroke arguments are inert. The bar is a
                // single contour, so EvenOdd fills it exactly as NonZero would.
                path(
                    fill = SolidColor(Color.White),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = Butt,
                    strokeLineJoin = StrokeJoin.Companion.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = EvenOdd
                ) {
                    // Bar from x 2 to 4 and y 7.519 to 16.519. Its width is 2 and its end radius
                    // is 1, so each end is a half circle. The control offset 0.552 is about 0.552
                    // times radius 1, the standard cubic quarter-circle factor. For comparison,
                    // LikeCheck's bar is 4 units wide with radius 2.
                    moveTo(x = 3.0f, y = 7.519f)
                    curveTo(
                        x1 = 2.448f,
                        y1 = 7.519f,
                        x2 = 2.0f,
                        y2 = 7.967f,
                        x3 = 2.0f,
                        y3 = 8.519f
                    )
                    // Straight left side from y 8.519 to 15.519, 7 units, which with the two
                    // radius-1 ends gives a total height of 9.
                    lineTo(x = 2.0f, y = 15.519f)
                    curveTo(
                        x1 = 2.0f,
                        y1 = 16.071f,
                        x2 = 2.448f,
                        y2 = 16.519f,
                        x3 = 3.0f,
                        y3 = 16.519f
                    )
                    // The two quarter arcs meet at (3, 16.519) with no straight piece between
                    // them, forming a half-circle bottom.
                    curveTo(
                        x1 = 3.552f,
                        y1 = 16.519f,
                        x2 = 4.0f,
                        y2 = 16.071f,
                        x3 = 4.0f,
                        y3 = 15.519f
                    )
                    lineTo(x = 4.0f, y = 8.519f)
                    curveTo(
                        x1 = 4.0f,
                        y1 = 7.967f,
                        x2 = 3.552f,
                        y2 = 7.519f,
                        x3 = 3.0f,
                        y3 = 7.519f
                    )
                    close()
                }
                // EvenOdd is what makes this path a ring. The path has an outer contour followed
                // by an inner one lying wholly inside it. A point inside the inner contour is
                // crossed by both contours, so its even count leaves it unfilled. Only the band
                // between the contours, about 2 units wide, is painted. Under NonZero, the hole
                // would appear only if the inner contour wound opposite to the outer one.
                path(
                    fill = SolidColor(Color.White),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = Butt,
                    strokeLineJoin = StrokeJoin.Companion.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = EvenOdd
                ) {
                    // Outer contour starts at the bottom of its left edge (6.017, 14.379) and
                    // turns the bottom-left corner to (8.197, 17.64).
                    moveTo(x = 6.017f, y = 14.379f)
                    quadTo(
                        x1 = 6.014f,
                        y1 = 15.465f,
                        x2 = 6.587f,
                        y2 = 16.338f
                    )
                    quadTo(
                        x1 = 7.178f,
                        y1 = 17.237f,
                        x2 = 8.197f,
                        y2 = 17.64f
                    )
                    // Short line steps of about 0.01 units only join adjacent curve pieces. The
                    // bottom edge then runs between y 17.986 and 18.0, from x 9.836 to 13.85.
                    lineTo(x = 8.209f, y = 17.645f)
                    lineTo(x = 8.217f, y = 17.648f)
                    quadTo(
                        x1 = 8.995f,
                        y1 = 17.958f,
                        x2 = 9.836f,
                        y2 = 17.986f
                    )
                    quadTo(
                        x1 = 9.868f,
                        y1 = 17.987f,
                        x2 = 9.903f,
                        y2 = 17.988f
                    )
                    lineTo(x = 10.008f, y = 17.989f)
                    lineTo(x = 11.49f, y = 17.994f)
                    lineTo(x = 12.286f, y = 17.994f)
                    lineTo(x = 12.287f, y = 17.994f)
                    lineTo(x = 13.818f, y = 18.0f)
                    lineTo(x = 13.819f, y = 18.0f)
                    lineTo(x = 13.838f, y = 18.0f)
                    lineTo(x = 13.85f, y = 18.0f)
                    // Bottom-right corner, rising from the bottom edge at (13.85, 18) to (16.986,
                    // 15.974).
                    quadTo(
                        x1 = 14.879f,
                        y1 = 18.0f,
                        x2 = 15.708f,
                        y2 = 17.478f
                    )
                    quadTo(
                        x1 = 16.571f,
                        y1 = 16.933f,
                        x2 = 16.986f,
                        y2 = 15.974f
                    )
                    lineTo(x = 16.987f, y = 15.972f)
                    lineTo(x = 16.987f, y = 15.971f)
                    lineTo(x = 17.051f, y = 15.825f)
                    lineTo(x = 17.051f, y = 15.824f)
                    lineTo(x = 17.051f, y = 15.823f)
                    lineTo(x = 17.051f, y = 15.823f)
                    // Right side, climbing through (17.578, 14.355) and (18.475, 10.349) to the
                    // turn at (17.813, 7.427).
                    quadTo(
                        x1 = 17.435f,
                        y1 = 14.942f,
                        x2 = 17.578f,
                        y2 = 14.355f
                    )
                    lineTo(x = 17.578f, y = 14.354f)
                    quadTo(
                        x1 = 18.174f,
                        y1 = 11.898f,
                        x2 = 18.475f,
                        y2 = 10.349f
                    )
                    lineTo(x = 18.475f, y = 10.348f)
                    quadTo(
                        x1 = 18.81f,
                        y1 = 8.633f,
                        x2 = 17.813f,
                        y2 = 7.427f
                    )
                    lineTo(x = 17.811f, y = 7.424f)
                    lineTo(x = 16.549f, y = 8.468f)
                    lineTo(x = 17.811f, y = 7.424f)
                    // From the right side's top, the outline curves in to (15.378, 6.225), rises
                    // to (15.177, 5.096), and rounds over the top. It reaches its highest point at
                    // (11.452, 2.0), 2 units below the viewport edge.
                    quadTo(
                        x1 = 16.917f,
                        y1 = 6.343f,
                        x2 = 15.378f,
                        y2 = 6.225f
                    )
                    quadTo(
                        x1 = 15.329f,
                        y1 = 5.643f,
                        x2 = 15.177f,
                        y2 = 5.096f
                    )
                    lineTo(x = 15.177f, y = 5.095f)
                    quadTo(
                        x1 = 14.7f,
                        y1 = 3.366f,
                        x2 = 13.278f,
                        y2 = 2.516f
                    )
                    quadTo(
                        x1 = 12.413f,
                        y1 = 2.0f,
                        x2 = 11.452f,
                        y2 = 2.0f
                    )
                    // Top-left descent through (9.141, 2.941) and (8.128, 5.116), then a notch out
                    // to (7.147, 6.747).
                    quadTo(
                        x1 = 10.093f,
                        y1 = 2.0f,
                        x2 = 9.141f,
                        y2 = 2.941f
                    )
                    quadTo(
                        x1 = 8.261f,
                        y1 = 3.809f,
                        x2 = 8.128f,
                        y2 = 5.116f
                    )
                    lineTo(x = 8.128f, y = 5.118f)
                    quadTo(
                        x1 = 8.127f,
                        y1 = 5.124f,
                        x2 = 8.125f,
                        y2 = 5.138f
                    )
                    quadTo(
                        x1 = 8.087f,
                        y1 = 5.508f,
                        x2 = 8.07f,
                        y2 = 5.57f
                    )
                    quadTo(
                        x1 = 7.928f,
                        y1 = 6.038f,
                        x2 = 7.147f,
                        y2 = 6.747f
                    )
                    lineTo(x = 7.146f, y = 6.749f)
                    lineTo(x = 7.144f, y = 6.75f)
                    // Left side: a quadratic down to (6.028, 9.171), then near-straight lines
                    // drifting to x 6.017 at y 14.379. There close() ends the outer contour at its
                    // start point.
                    quadTo(
                        x1 = 6.038f,
                        y1 = 7.75f,
                        x2 = 6.028f,
                        y2 = 9.171f
                    )
                    lineTo(x = 6.028f, y = 9.171f)
                    lineTo(x = 6.018f, y = 12.424f)
                    lineTo(x = 6.018f, y = 12.43f)
                    lineTo(x = 6.017f, y = 14.377f)
                    lineTo(x = 6.017f, y = 14.378f)
                    lineTo(x = 6.017f, y = 14.379f)
                    close()
                    // Inner contour, traced about 2 units inside the outer one. It starts at
                    // (14.989, 8.21), which is the point the final curve below returns to.
                    moveTo(x = 14.989f, y = 8.21f)
                    curveTo(
                        x1 = 15.206f,
                        y1 = 8.21f,
                        x2 = 15.865f,
                        y2 = 8.21f,
                        x3 = 16.27f,
                        y3 = 8.699f
                    )
                    lineTo(x = 16.272f, y = 8.701f)
                    // Inner right side near x 16.5 at y 9.97, against the outer side at x 18.475
                    // near y 10.35, about 2 units apart.
                    curveTo(
                        x1 = 16.534f,
                        y1 = 9.018f,
                        x2 = 16.614f,
                        y2 = 9.444f,
                        x3 = 16.512f,
                        y3 = 9.966f
                    )
                    lineTo(x = 16.512f, y = 9.968f)
                    curveTo(
                        x1 = 16.255f,
                        y1 = 11.287f,
                        x2 = 15.939f,
                        y2 = 12.629f,
                        x3 = 15.634f,
                        y3 = 13.883f
                    )
                    lineTo(x = 15.634f, y = 13.884f)
                    curveTo(
                        x1 = 15.534f,
                        y1 = 14.296f,
                        x2 = 15.374f,
                        y2 = 14.666f,
                        x3 = 15.218f,
                        y3 = 15.025f
                    )
                    lineTo(x = 15.216f, y = 15.027f)
                    lineTo(x = 15.152f, y = 15.176f)
                    curveTo(
                        x1 = 15.151f,
                        y1 = 15.178f,
                        x2 = 15.15f,
                        y2 = 15.18f,
                        x3 = 15.15f,
                        y3 = 15.181f
                    )
                    // Inner bottom-right corner ends at (13.85, 16.0), exactly 2 units above the
                    // outer bottom point (13.85, 18.0).
                    curveTo(
                        x1 = 14.925f,
                        y1 = 15.701f,
                        x2 = 14.452f,
                        y2 = 16.0f,
                        x3 = 13.85f,
                        y3 = 16.0f
                    )
                    lineTo(x = 13.843f, y = 16.0f)
                    lineTo(x = 13.825f, y = 16.0f)
                    curveTo(
                        x1 = 13.31f,
                        y1 = 15.994f,
                        x2 = 12.798f,
                        y2 = 15.994f,
                        x3 = 12.286f,
                        y3 = 15.994f
                    )
                    lineTo(x = 11.498f, y = 15.994f)
                    curveTo(
                        x1 = 10.996f,
                        y1 = 15.994f,
                        x2 = 10.461f,
                        y2 = 15.994f,
                        x3 = 9.928f,
                        y3 = 15.988f
                    )
                    curveTo(
                        x1 = 9.919f,
                        y1 = 15.988f,
                        x2 = 9.911f,
                        y2 = 15.987f,
                        x3 = 9.902f,
                        y3 = 15.987f
                    )
                    curveTo(
                        x1 = 9.573f,
                        y1 = 15.976f,
                        x2 = 9.256f,
                        y2 = 15.909f,
                        x3 = 8.956f,
                        y3 = 15.789f
                    )
                    curveTo(
                        x1 = 8.948f,
                        y1 = 15.786f,
                        x2 = 8.941f,
                        y2 = 15.783f,
                        x3 = 8.933f,
                        y3 = 15.78f
                    )
                    // Inner left edge runs from (8.017, 14.384) up to (8.028, 9.186). Its x values
                    // are 2 units right of the outer edge's 6.017 to 6.028.
                    curveTo(
                        x1 = 8.359f,
                        y1 = 15.553f,
                        x2 = 8.015f,
                        y2 = 15.031f,
                        x3 = 8.017f,
                        y3 = 14.384f
                    )
                    lineTo(x = 8.017f, y = 14.378f)
                    lineTo(x = 8.018f, y = 12.431f)
                    lineTo(x = 8.018f, y = 12.43f)
                    curveTo(
                        x1 = 8.018f,
                        y1 = 11.332f,
                        x2 = 8.019f,
                        y2 = 10.257f,
                        x3 = 8.028f,
                        y3 = 9.186f
                    )
                    lineTo(x = 8.028f, y = 9.185f)
                    curveTo(
                        x1 = 8.031f,
                        y1 = 8.788f,
                        x2 = 8.265f,
                        y2 = 8.434f,
                        x3 = 8.485f,
                        y3 = 8.234f
                    )
                    curveTo(
                        x1 = 8.488f,
                        y1 = 8.232f,
                        x2 = 8.49f,
                        y2 = 8.23f,
                        x3 = 8.493f,
                        y3 = 8.227f
                    )
                    // Inner counterpart of the outer notch, climbing through (9.988, 6.139) to
                    // (10.117, 5.322) toward the inner top.
                    curveTo(
                        x1 = 9.085f,
                        y1 = 7.689f,
                        x2 = 9.724f,
                        y2 = 7.018f,
                        x3 = 9.988f,
                        y3 = 6.139f
                    )
                    curveTo(
                        x1 = 9.988f,
                        y1 = 6.137f,
                        x2 = 9.989f,
                        y2 = 6.135f,
                        x3 = 9.989f,
                        y3 = 6.133f
                    )
                    curveTo(
                        x1 = 10.059f,
                        y1 = 5.894f,
                        x2 = 10.087f,
                        y2 = 5.615f,
                        x3 = 10.117f,
                        y3 = 5.322f
                    )
                    lineTo(x = 10.117f, y = 5.32f)
                    // Inner top at (11.452, 4.0), 2 units below the outer top (11.452, 2.0), which
                    // sets the ring thickness there.
                    curveTo(
                        x1 = 10.198f,
                        y1 = 4.529f,
                        x2 = 10.735f,
                        y2 = 4.0f,
                        x3 = 11.452f,
                        y3 = 4.0f
                    )
                    curveTo(
                        x1 = 11.725f,
                        y1 = 4.0f,
                        x2 = 11.993f,
                        y2 = 4.079f,
                        x3 = 12.252f,
                        y3 = 4.233f
                    )
                    curveTo(
                        x1 = 12.747f,
                        y1 = 4.528f,
                        x2 = 13.072f,
                        y2 = 4.985f,
                        x3 = 13.249f,
                        y3 = 5.627f
                    )
                    lineTo(x = 13.25f, y = 5.629f)
                    curveTo(
                        x1 = 13.33f,
                        y1 = 5.919f,
                        x2 = 13.374f,
                        y2 = 6.203f,
                        x3 = 13.392f,
                        y3 = 6.481f
                    )
                    // Last inner curve returns from (13.392, 6.481) to the start point (14.989,
                    // 8.21), and close() ends the inner contour.
                    curveTo(
                        x1 = 13.45f,
                        y1 = 7.385f,
                        x2 = 14.083f,
                        y2 = 8.21f,
                        x3 = 14.989f,
                        y3 = 8.21f
                    )
                    close()
                    moveTo(x = 8.07f, y = 5.572f)
                    lineTo(x = 8.07f, y = 5.571f)
                    lineTo(x = 8.07f, y = 5.572f)
                    lineTo(x = 8.07f, y = 5.572f)
                    close()
                }
            }
        }.build()
        // Returns the vector stored just above.
        return _LikeNormal!!
    }

/**
 * Backing cache: null until the first read, then the built vector. Being private, it is written
 * only by the getter, which never clears it.
 */
private var _LikeNormal: ImageVector? = null
