/*
 * Builds a 20 by 20 white vector icon as an extension property on IconPack and memoizes it in a
 * file-private nullable variable. The getter checks that cache first. On a miss it assembles an
 * ImageVector from one clipped group holding two even-odd filled paths, stores the result and
 * returns it. Every later read returns that same instance without rebuilding any path data.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Cached instance of the icon, built on first access.
 */
private var cachedDislikeNormal: ImageVector? = null

/**
 * Nothing is built when the file loads; the first read of this getter pays the cost of feeding
 * every path command into the builder.
 */
public val IconPack.DislikeNormal: ImageVector
    public get() {
        // Copying the mutable top-level variable into a local is what lets the null check
        // smart-cast it to a non-null ImageVector.
        val current = cachedDislikeNormal
        if (current != null) {
            return current
        }

        // Both brushes are plain white. The second path uses strokeColor as its fill, and stroke
        // stays null on both paths, so no outline stroke is drawn.
        val fillColor = SolidColor(Color.White)
        val strokeColor = SolidColor(Color.White)
        // Viewport and default size are both 20, so at default size one viewport unit is one dp;
        // the point (5.462, 5.621) lands 5.462dp from the left edge.
        val built = ImageVector.Builder(name = "DislikeNormal", defaultWidth = 20.0.dp, defaultHeight = 20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // Group clipped to the full 20x20 viewport
            group(
                clipPathData = PathData {
                    // The clip rectangle covers exactly the viewport. Both paths stay roughly
                    // within 2 to 18 on each axis, so the clip trims nothing in the shapes shown.
                    moveTo(0.0f, 0.0f)
                    lineTo(20.0f, 0.0f)
                    lineTo(20.0f, 20.0f)
                    lineTo(0.0f, 20.0f)
                    lineTo(0.0f, 0.0f)
                    close()
                }
            ) {
                // EvenOdd is what makes this shape hollow. The inner contour starting at (14.434,
                // 11.79) lies wholly inside the outer one, so the area they share stays unfilled.
                // That leaves a band about 2 units wide: the outer left edge is at x=5.462 and the
                // inner one at x=7.462, and the outer top is at y=2.0 and the inner top at y=4.0.
                // This holds whichever direction each contour is traced.
                path(fill = fillColor, fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = PathFillType.EvenOdd) {
                    // The outer contour uses quadratic segments plus many tiny line steps. It runs
                    // from the upper left across the top, down the right side to the rounded
                    // bottom at (10.897, 18.0), and back up the left edge to its start.
                    moveTo(5.462f, 5.621f)
                    quadTo(5.459f, 4.535f, 6.033f, 3.662f)
                    quadTo(6.623f, 2.763f, 7.642f, 2.36f)
                    lineTo(7.654f, 2.355f)
                    lineTo(7.663f, 2.352f)
                    quadTo(8.44f, 2.042f, 9.281f, 2.014f)
                    quadTo(9.313f, 2.013f, 9.348f, 2.012f)
                    lineTo(9.453f, 2.011f)
                    lineTo(10.936f, 2.006f)
                    lineTo(11.731f, 2.006f)
                    lineTo(11.732f, 2.006f)
                    lineTo(13.263f, 2.0f)
                    lineTo(13.264f, 2.0f)
                    lineTo(13.283f, 2.0f)
                    lineTo(13.296f, 2.0f)
                    quadTo(14.324f, 2.0f, 15.153f, 2.522f)
                    quadTo(16.017f, 3.067f, 16.431f, 4.026f)
                    lineTo(16.432f, 4.028f)
                    lineTo(16.432f, 4.029f)
                    lineTo(16.496f, 4.175f)
                    lineTo(16.496f, 4.176f)
                    lineTo(16.496f, 4.177f)
                    lineTo(16.497f, 4.177f)
                    quadTo(16.881f, 5.058f, 17.023f, 5.645f)
                    lineTo(17.023f, 5.646f)
                    quadTo(17.619f, 8.102f, 17.92f, 9.651f)
                    lineTo(17.92f, 9.652f)
                    quadTo(18.256f, 11.367f, 17.259f, 12.573f)
                    lineTo(17.256f, 12.576f)
                    lineTo(15.995f, 11.532f)
                    lineTo(17.256f, 12.576f)
                    quadTo(16.362f, 13.657f, 14.823f, 13.775f)
                    quadTo(14.774f, 14.357f, 14.622f, 14.904f)
                    lineTo(14.622f, 14.905f)
                    quadTo(14.145f, 16.634f, 12.723f, 17.484f)
                    quadTo(11.859f, 18.0f, 10.897f, 18.0f)
                    quadTo(9.538f, 18.0f, 8.586f, 17.059f)
                    quadTo(7.706f, 16.191f, 7.573f, 14.884f)
                    lineTo(7.573f, 14.882f)
                    quadTo(7.572f, 14.876f, 7.571f, 14.862f)
                    quadTo(7.533f, 14.492f, 7.515f, 14.43f)
                    quadTo(7.374f, 13.962f, 6.593f, 13.253f)
                    lineTo(6.591f, 13.251f)
                    lineTo(6.59f, 13.25f)
                    quadTo(5.483f, 12.25f, 5.473f, 10.829f)
                    lineTo(5.473f, 10.829f)
                    lineTo(5.463f, 7.576f)
                    lineTo(5.463f, 7.57f)
                    lineTo(5.462f, 5.623f)
                    lineTo(5.462f, 5.622f)
                    lineTo(5.462f, 5.621f)
                    close()
                    // The inner contour uses cubic segments and follows the outer outline about 2
                    // units further in, closing at its own start point to form the hole.
                    moveTo(14.434f, 11.79f)
                    curveTo(14.651f, 11.79f, 15.311f, 11.79f, 15.715f, 11.301f)
                    lineTo(15.717f, 11.299f)
                    curveTo(15.979f, 10.982f, 16.059f, 10.556f, 15.957f, 10.034f)
                    lineTo(15.957f, 10.032f)
                    curveTo(15.701f, 8.713f, 15.384f, 7.371f, 15.079f, 6.117f)
                    lineTo(15.079f, 6.116f)
                    curveTo(14.979f, 5.704f, 14.819f, 5.334f, 14.663f, 4.975f)
                    lineTo(14.662f, 4.973f)
                    lineTo(14.597f, 4.824f)
                    curveTo(14.596f, 4.822f, 14.596f, 4.82f, 14.595f, 4.819f)
                    curveTo(14.37f, 4.299f, 13.897f, 4.0f, 13.296f, 4.0f)
                    lineTo(13.288f, 4.0f)
                    lineTo(13.27f, 4.0f)
                    curveTo(12.755f, 4.006f, 12.243f, 4.006f, 11.731f, 4.006f)
                    lineTo(10.943f, 4.006f)
                    curveTo(10.442f, 4.006f, 9.906f, 4.006f, 9.374f, 4.012f)
                    curveTo(9.365f, 4.012f, 9.356f, 4.013f, 9.347f, 4.013f)
                    curveTo(9.018f, 4.024f, 8.701f, 4.091f, 8.401f, 4.211f)
                    curveTo(8.393f, 4.214f, 8.386f, 4.217f, 8.378f, 4.22f)
                    curveTo(7.804f, 4.447f, 7.46f, 4.969f, 7.462f, 5.616f)
                    lineTo(7.462f, 5.622f)
                    lineTo(7.463f, 7.569f)
                    lineTo(7.463f, 7.57f)
                    curveTo(7.463f, 8.668f, 7.465f, 9.743f, 7.473f, 10.814f)
                    lineTo(7.473f, 10.815f)
                    curveTo(7.476f, 11.212f, 7.71f, 11.566f, 7.93f, 11.766f)
                    curveTo(7.933f, 11.768f, 7.935f, 11.77f, 7.938f, 11.773f)
                    curveTo(8.53f, 12.311f, 9.17f, 12.982f, 9.433f, 13.861f)
                    curveTo(9.434f, 13.863f, 9.434f, 13.865f, 9.435f, 13.867f)
                    curveTo(9.505f, 14.106f, 9.532f, 14.385f, 9.562f, 14.678f)
                    lineTo(9.563f, 14.68f)
                    curveTo(9.643f, 15.471f, 10.18f, 16.0f, 10.897f, 16.0f)
                    curveTo(11.17f, 16.0f, 11.439f, 15.921f, 11.698f, 15.767f)
                    curveTo(12.192f, 15.472f, 12.517f, 15.015f, 12.694f, 14.373f)
                    lineTo(12.695f, 14.371f)
                    curveTo(12.775f, 14.081f, 12.819f, 13.797f, 12.837f, 13.519f)
                    curveTo(12.895f, 12.615f, 13.528f, 11.79f, 14.434f, 11.79f)
                    close()
                    moveTo(7.515f, 14.428f)
                    lineTo(7.515f, 14.429f)
                    lineTo(7.515f, 14.428f)
                    lineTo(7.515f, 14.428f)
                    close()
                }
                // The first path begins at x=5.462, so this bar (x 2 to 4) never touches it and
                // the two read as separate pieces.
                path(fill = strokeColor, fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = PathFillType.EvenOdd) {
                    // A vertical bar from x=2 to x=4 and from y=3 to y=12, with rounded ends of
                    // radius 1. Each end is two quarter arcs whose 0.552 control offsets are the
                    // usual cubic approximation of a circle (0.552 times radius 1).
                    moveTo(3.0f, 3.0f)
                    curveTo(2.448f, 3.0f, 2.0f, 3.448f, 2.0f, 4.0f)
                    lineTo(2.0f, 11.0f)
                    curveTo(2.0f, 11.552f, 2.448f, 12.0f, 3.0f, 12.0f)
                    curveTo(3.552f, 12.0f, 4.0f, 11.552f, 4.0f, 11.0f)
                    lineTo(4.0f, 4.0f)
                    curveTo(4.0f, 3.448f, 3.552f, 3.0f, 3.0f, 3.0f)
                    close()
                }
            }
        }.build()

        // Storing before returning makes the next read hit the early return above. If the builder
        // throws, nothing is cached and the next read tries again.
        cachedDislikeNormal = built
        return built
    }
