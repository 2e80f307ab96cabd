/*
 * Defines a 14 dp warning glyph as an extension property on IconPack: a rounded triangle outline
 * that encloses a vertical bar and a dot. The getter builds the ImageVector on first access and
 * stores it in a private file-level variable, so later accesses return that same instance without
 * rebuilding the path. All shapes share one opaque dark fill in a single path, and its even-odd
 * rule turns the nested subpaths into an outline, a hole and the marks inside it.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Report: ImageVector
    get() {
        // Once the vector exists, the cached instance is returned, so the Builder below runs only
        // while the cache is null.
        if (_Report != null) return _Report!!
        // The 14 dp size over a 14 by 14 viewport makes one path unit one dp, so x 7.0 is the
        // icon's horizontal centre.
        _Report = Builder("Report", 14.dp, 14.dp, 14f, 14f).apply {
            // Clip everything to the inset 0.7..13.3 square
            group(
                clipPathData = PathData {
                    // Each corner curveTo has every point equal to the current point, so it adds
                    // zero length and the clip stays a plain 12.6-unit square. Every point and
                    // control point below, such as y 0.812 or x 12.871, falls inside this square,
                    // so the clip trims nothing of the glyph.
                    moveTo(0.7f, 0.7f)
                    curveTo(0.7f, 0.7f, 0.7f, 0.7f, 0.7f, 0.7f)
                    lineTo(13.3f, 0.7f)
                    curveTo(13.3f, 0.7f, 13.3f, 0.7f, 13.3f, 0.7f)
                    lineTo(13.3f, 13.3f)
                    curveTo(13.3f, 13.3f, 13.3f, 13.3f, 13.3f, 13.3f)
                    lineTo(0.7f, 13.3f)
                    curveTo(0.7f, 13.3f, 0.7f, 13.3f, 0.7f, 13.3f)
                    close()
                }
            ) {
                // Under EvenOdd a point is filled when the subpaths around it are odd in number.
                // The band lies inside the outer edge only (1, filled), the interior inside both
                // edges (2, empty), and the bar and dot inside all three (3, filled again). Both
                // edges run the same way round, so NonZero would not cut the hole.
                path(
                    fill = SolidColor(Color(0xFF0E0C13)),
                    fillAlpha = 1f, stroke = null, strokeAlpha = 1f,
                    strokeLineWidth = 0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f, pathFillType = PathFillType.EvenOdd
                ) {
                    // Outer edge, traced up the left side, over the rounded apex, down the right
                    // side and back along the base at y 12.986. The apex quad peaks at 0.25·1.351
                    // + 0.5·0.812 + 0.25·1.351 ≈ 1.08, not at its control point.
                    moveTo(2.098f, 7.562f)
                    lineTo(3.596f, 4.46f)
                    quadTo(4.256f, 3.094f, 4.541f, 2.621f)
                    quadTo(5.117f, 1.669f, 5.817f, 1.351f)
                    quadTo(7.0f, 0.812f, 8.184f, 1.351f)
                    quadTo(8.883f, 1.669f, 9.459f, 2.621f)
                    quadTo(9.745f, 3.094f, 10.404f, 4.46f)
                    lineTo(11.902f, 7.562f)
                    quadTo(12.432f, 8.661f, 12.592f, 9.092f)
                    quadTo(12.612f, 9.146f, 12.631f, 9.2f)
                    quadTo(12.871f, 9.896f, 12.821f, 10.46f)
                    quadTo(12.813f, 10.547f, 12.799f, 10.63f)
                    quadTo(12.6f, 11.78f, 11.651f, 12.46f)
                    quadTo(11.099f, 12.855f, 10.176f, 12.942f)
                    quadTo(9.718f, 12.986f, 8.498f, 12.986f)
                    lineTo(5.502f, 12.986f)
                    quadTo(4.435f, 12.986f, 3.951f, 12.952f)
                    quadTo(3.882f, 12.948f, 3.825f, 12.942f)
                    quadTo(2.901f, 12.855f, 2.349f, 12.46f)
                    quadTo(1.4f, 11.78f, 1.201f, 10.63f)
                    quadTo(1.085f, 9.961f, 1.408f, 9.092f)
                    quadTo(1.568f, 8.661f, 2.098f, 7.562f)
                    close()
                    // Inner edge: the band between it and the outer edge is 1.26 units thick along
                    // the base (12.986 − 11.726).
                    moveTo(2.443f, 10.415f)
                    curveTo(2.359f, 9.93f, 2.654f, 9.31f, 3.233f, 8.11f)
                    lineTo(4.731f, 5.008f)
                    curveTo(5.458f, 3.502f, 5.838f, 2.726f, 6.339f, 2.497f)
                    curveTo(6.756f, 2.307f, 7.244f, 2.307f, 7.661f, 2.497f)
                    curveTo(8.162f, 2.726f, 8.543f, 3.502f, 9.269f, 5.008f)
                    lineTo(10.767f, 8.11f)
                    curveTo(11.346f, 9.31f, 11.641f, 9.93f, 11.557f, 10.415f)
                    curveTo(11.487f, 10.824f, 11.255f, 11.194f, 10.917f, 11.435f)
                    curveTo(10.517f, 11.722f, 9.83f, 11.726f, 8.498f, 11.726f)
                    lineTo(5.502f, 11.726f)
                    curveTo(4.17f, 11.726f, 3.483f, 11.722f, 3.083f, 11.435f)
                    curveTo(2.745f, 11.194f, 2.514f, 10.824f, 2.443f, 10.415f)
                    close()
                    // Exclamation bar, 1.26 units wide (x 6.37 to 7.63), with semicircular caps of
                    // radius 0.63 built from quadTo steps. The cap centres sit at y 5.426 and
                    // 7.788, so the top is at 5.426 − 0.63 = 4.796 and the bottom at 7.788 + 0.63
                    // = 8.418.
                    moveTo(6.37f, 5.426f)
                    quadTo(6.37f, 5.363f, 6.382f, 5.303f)
                    quadTo(6.394f, 5.242f, 6.418f, 5.184f)
                    quadTo(6.442f, 5.127f, 6.476f, 5.076f)
                    quadTo(6.511f, 5.024f, 6.555f, 4.98f)
                    quadTo(6.598f, 4.936f, 6.65f, 4.902f)
                    quadTo(6.702f, 4.867f, 6.759f, 4.844f)
                    quadTo(6.816f, 4.82f, 6.877f, 4.808f)
                    quadTo(6.938f, 4.796f, 7.0f, 4.796f)
                    quadTo(7.062f, 4.796f, 7.123f, 4.808f)
                    quadTo(7.184f, 4.82f, 7.241f, 4.844f)
                    quadTo(7.298f, 4.867f, 7.35f, 4.902f)
                    quadTo(7.402f, 4.936f, 7.445f, 4.98f)
                    quadTo(7.489f, 5.024f, 7.524f, 5.076f)
                    quadTo(7.558f, 5.127f, 7.582f, 5.184f)
                    quadTo(7.606f, 5.242f, 7.618f, 5.303f)
                    quadTo(7.63f, 5.363f, 7.63f, 5.426f)
                    lineTo(7.63f, 5.426f)
                    lineTo(7.63f, 7.788f)
                    lineTo(7.63f, 7.788f)
                    quadTo(7.63f, 7.85f, 7.618f, 7.911f)
                    quadTo(7.606f, 7.972f, 7.582f, 8.029f)
                    quadTo(7.558f, 8.086f, 7.524f, 8.138f)
                    quadTo(7.489f, 8.19f, 7.445f, 8.233f)
                    quadTo(7.402f, 8.277f, 7.35f, 8.312f)
                    quadTo(7.298f, 8.346f, 7.241f, 8.37f)
                    quadTo(7.184f, 8.394f, 7.123f, 8.406f)
                    quadTo(7.062f, 8.418f, 7.0f, 8.418f)
                    quadTo(6.938f, 8.418f, 6.877f, 8.406f)
                    quadTo(6.816f, 8.394f, 6.759f, 8.37f)
                    quadTo(6.702f, 8.346f, 6.65f, 8.312f)
                    quadTo(6.598f, 8.277f, 6.555f, 8.233f)
                    quadTo(6.511f, 8.19f, 6.476f, 8.138f)
                    quadTo(6.442f, 8.086f, 6.418f, 8.029f)
                    quadTo(6.394f, 7.972f, 6.382f, 7.911f)
                    quadTo(6.37f, 7.85f, 6.37f, 7.788f)
                    lineTo(6.37f, 7.788f)
                    lineTo(6.37f, 5.426f)
                    lineTo(6.37f, 5.426f)
                    close()
                    // Dot: a circle centred at (7.0, 10.151) with radius about 0.787 (10.938 −
                    // 10.151). It is made of 32 quadTo steps that start and end at its bottom
                    // point.
                    moveTo(7.0f, 10.938f)
                    quadTo(7.078f, 10.938f, 7.154f, 10.923f)
                    quadTo(7.23f, 10.908f, 7.301f, 10.878f)
                    quadTo(7.373f, 10.848f, 7.438f, 10.805f)
                    quadTo(7.502f, 10.762f, 7.557f, 10.707f)
                    quadTo(7.612f, 10.653f, 7.655f, 10.588f)
                    quadTo(7.698f, 10.524f, 7.728f, 10.452f)
                    quadTo(7.757f, 10.38f, 7.772f, 10.304f)
                    quadTo(7.788f, 10.228f, 7.788f, 10.151f)
                    quadTo(7.788f, 10.073f, 7.772f, 9.997f)
                    quadTo(7.757f, 9.921f, 7.728f, 9.849f)
                    quadTo(7.698f, 9.778f, 7.655f, 9.713f)
                    quadTo(7.612f, 9.649f, 7.557f, 9.594f)
                    quadTo(7.502f, 9.539f, 7.438f, 9.496f)
                    quadTo(7.373f, 9.453f, 7.301f, 9.423f)
                    quadTo(7.23f, 9.393f, 7.154f, 9.378f)
                    quadTo(7.078f, 9.363f, 7.0f, 9.363f)
                    quadTo(6.922f, 9.363f, 6.846f, 9.378f)
                    quadTo(6.77f, 9.393f, 6.699f, 9.423f)
                    quadTo(6.627f, 9.453f, 6.563f, 9.496f)
                    quadTo(6.498f, 9.539f, 6.443f, 9.594f)
                    quadTo(6.388f, 9.649f, 6.345f, 9.713f)
                    quadTo(6.302f, 9.778f, 6.272f, 9.849f)
                    quadTo(6.243f, 9.921f, 6.228f, 9.997f)
                    quadTo(6.213f, 10.073f, 6.213f, 10.151f)
                    quadTo(6.213f, 10.228f, 6.228f, 10.304f)
                    quadTo(6.243f, 10.38f, 6.272f, 10.452f)
                    quadTo(6.302f, 10.524f, 6.345f, 10.588f)
                    quadTo(6.388f, 10.653f, 6.443f, 10.707f)
                    quadTo(6.498f, 10.762f, 6.563f, 10.805f)
                    quadTo(6.627f, 10.848f, 6.699f, 10.878f)
                    quadTo(6.77f, 10.908f, 6.846f, 10.923f)
                    quadTo(6.922f, 10.938f, 7.0f, 10.938f)
                    close()
                }
            }
        }.build()
        // Non-null here because the line above has just stored the built vector.
        return _Report!!
    }

/**
 * Cache for the getter, null until the first access.
 */
private var _Report: ImageVector? = null
