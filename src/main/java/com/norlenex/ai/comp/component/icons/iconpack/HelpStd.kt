/*
 * Builds a 16 by 16 vector icon, a ring with a question-mark glyph and a dot inside it, and
 * exposes it as an extension property on IconPack. The getter first checks the file-private cache
 * _HelpStd. If the cache is empty, it runs ImageVector.Builder to make one clipped group holding a
 * single even-odd path, builds the vector, stores it in the cache and returns it. Later reads
 * return the stored object and skip the path work. The cache is the only state the file keeps, and
 * only the getter writes it. A private preview composable draws the icon for the IDE preview pane.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Each read goes through this getter. After the first build has been stored, every read returns
 * that same ImageVector object, so callers can hold or compare the reference without getting a
 * fresh copy.
 */
val IconPack.HelpStd: ImageVector
    get() {
        // The cache is copied into a local val so the null check can smart-cast it. Kotlin will
        // not smart-cast a mutable top-level var, because its value could change between the check
        // and the return.
        val current = _HelpStd
        if (current != null) {
            // Cache hit: nothing below runs, so changing the path data only takes effect in a
            // process where the cache is still null.
            return current
        }
        // defaultWidth and defaultHeight give the intrinsic size of 16.dp. viewportWidth and
        // viewportHeight define the 16 by 16 coordinate space that every path below uses. Because
        // both pairs are 16, one path unit equals one dp at default size. Drawing the icon at
        // 32.dp doubles every coordinate, so the ring radius 7.273 becomes 14.546 dp.
        return ImageVector.Builder(
            name = "HelpStd",
            defaultWidth = 16.dp,
            defaultHeight = 16.dp,
            viewportWidth = 16f,
            viewportHeight = 16f,
        ).apply {
            // Clip everything to the 16x16 viewport
            group(
                clipPathData = PathData {
                    // The clip outline runs through the corners (0,0), (16,0), (16,16) and (0,16),
                    // which are the viewport bounds, so the clip only cuts off geometry that lies
                    // outside the viewport.
                    moveTo(0f, 0f)
                    // The start point, both control points and the end point of this curve all
                    // equal the current point, so it has zero length and adds no shape. The same
                    // holds for the corner curves at (16,0), (16,16) and (0,16), so the clip stays
                    // a plain square.
                    curveTo(0f, 0f, 0f, 0f, 0f, 0f)
                    lineTo(16f, 0f)
                    curveTo(16f, 0f, 16f, 0f, 16f, 0f)
                    lineTo(16f, 16f)
                    curveTo(16f, 16f, 16f, 16f, 16f, 16f)
                    lineTo(0f, 16f)
                    curveTo(0f, 16f, 0f, 16f, 0f, 16f)
                    close()
                }
            ) {
                // The path has no stroke and a zero stroke width, so the cap, join and miter
                // values have no visible effect. All of the shape comes from the fill. EvenOdd is
                // required because the outer and inner circles below are drawn in the same
                // direction. Under NonZero, the inner circle would add to the outer one instead of
                // cancelling it, filling the whole disc in one color and hiding the glyph.
                path(
                    fill = SolidColor(Color(0xFF0E0C13)),
                    stroke = null,
                    strokeLineWidth = 0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd,
                ) {
                    // Outer circle centred at (8,8) with radius 7.273, since 15.273 − 8 = 7.273.
                    // It is traced as 128 quadratic segments of about 2.8 degrees each (360 / 128
                    // = 2.8125). It starts at the rightmost point and moves toward larger y, which
                    // is down on screen.
                    moveTo(15.273f, 8.0f)
                    // Each control point lies on the tangent at the segment start. The tangent
                    // here is vertical, so the control point keeps x = 15.273. The end point
                    // (15.264, 8.357) is still on the circle: 7.264² + 0.357² ≈ 52.89 ≈ 7.273².
                    quadTo(15.273f, 8.179f, 15.264f, 8.357f)
                    quadTo(15.255f, 8.535f, 15.238f, 8.713f)
                    quadTo(15.22f, 8.891f, 15.194f, 9.067f)
                    quadTo(15.168f, 9.244f, 15.133f, 9.419f)
                    quadTo(15.098f, 9.594f, 15.055f, 9.767f)
                    quadTo(15.011f, 9.94f, 14.96f, 10.111f)
                    quadTo(14.908f, 10.282f, 14.848f, 10.45f)
                    quadTo(14.787f, 10.618f, 14.719f, 10.783f)
                    quadTo(14.651f, 10.948f, 14.574f, 11.109f)
                    quadTo(14.498f, 11.271f, 14.414f, 11.428f)
                    quadTo(14.33f, 11.586f, 14.238f, 11.739f)
                    quadTo(14.146f, 11.892f, 14.047f, 12.04f)
                    quadTo(13.948f, 12.189f, 13.841f, 12.332f)
                    quadTo(13.735f, 12.476f, 13.622f, 12.614f)
                    quadTo(13.509f, 12.752f, 13.389f, 12.884f)
                    quadTo(13.269f, 13.016f, 13.143f, 13.143f)
                    quadTo(13.016f, 13.269f, 12.884f, 13.389f)
                    quadTo(12.752f, 13.509f, 12.614f, 13.622f)
                    quadTo(12.476f, 13.735f, 12.332f, 13.841f)
                    quadTo(12.189f, 13.948f, 12.04f, 14.047f)
                    quadTo(11.892f, 14.146f, 11.739f, 14.238f)
                    quadTo(11.586f, 14.33f, 11.428f, 14.414f)
                    quadTo(11.271f, 14.498f, 11.109f, 14.574f)
                    quadTo(10.948f, 14.651f, 10.783f, 14.719f)
                    quadTo(10.618f, 14.787f, 10.45f, 14.848f)
                    quadTo(10.282f, 14.908f, 10.111f, 14.96f)
                    quadTo(9.94f, 15.011f, 9.767f, 15.055f)
                    quadTo(9.594f, 15.098f, 9.419f, 15.133f)
                    quadTo(9.244f, 15.168f, 9.067f, 15.194f)
                    quadTo(8.891f, 15.22f, 8.713f, 15.238f)
                    quadTo(8.535f, 15.255f, 8.357f, 15.264f)
                    // The bottom point (8.0, 15.273) is reached after 32 segments, a quarter of
                    // the loop. The left point (0.727, 8.0) follows after 64 and the top point
                    // (8.0, 0.727) after 96.
                    quadTo(8.179f, 15.273f, 8.0f, 15.273f)
                    quadTo(7.821f, 15.273f, 7.643f, 15.264f)
                    quadTo(7.465f, 15.255f, 7.287f, 15.238f)
                    quadTo(7.109f, 15.22f, 6.933f, 15.194f)
                    quadTo(6.756f, 15.168f, 6.581f, 15.133f)
                    quadTo(6.406f, 15.098f, 6.233f, 15.055f)
                    quadTo(6.06f, 15.011f, 5.889f, 14.96f)
                    quadTo(5.718f, 14.908f, 5.55f, 14.848f)
                    quadTo(5.382f, 14.787f, 5.217f, 14.719f)
                    quadTo(5.052f, 14.651f, 4.891f, 14.574f)
                    quadTo(4.729f, 14.498f, 4.572f, 14.414f)
                    quadTo(4.414f, 14.33f, 4.261f, 14.238f)
                    quadTo(4.108f, 14.146f, 3.959f, 14.047f)
                    quadTo(3.811f, 13.948f, 3.668f, 13.841f)
                    quadTo(3.524f, 13.735f, 3.386f, 13.622f)
                    quadTo(3.248f, 13.509f, 3.116f, 13.389f)
                    quadTo(2.984f, 13.269f, 2.857f, 13.143f)
                    quadTo(2.731f, 13.016f, 2.611f, 12.884f)
                    quadTo(2.491f, 12.752f, 2.378f, 12.614f)
                    quadTo(2.265f, 12.476f, 2.158f, 12.332f)
                    quadTo(2.052f, 12.189f, 1.953f, 12.04f)
                    quadTo(1.854f, 11.892f, 1.762f, 11.739f)
                    quadTo(1.67f, 11.586f, 1.586f, 11.428f)
                    quadTo(1.502f, 11.271f, 1.426f, 11.109f)
                    quadTo(1.349f, 10.948f, 1.281f, 10.783f)
                    quadTo(1.213f, 10.618f, 1.152f, 10.45f)
                    quadTo(1.092f, 10.282f, 1.04f, 10.111f)
                    quadTo(0.989f, 9.94f, 0.945f, 9.767f)
                    quadTo(0.902f, 9.594f, 0.867f, 9.419f)
                    quadTo(0.832f, 9.244f, 0.806f, 9.067f)
                    quadTo(0.78f, 8.891f, 0.762f, 8.713f)
                    quadTo(0.745f, 8.535f, 0.736f, 8.357f)
                    quadTo(0.727f, 8.179f, 0.727f, 8.0f)
                    quadTo(0.727f, 7.821f, 0.736f, 7.643f)
                    quadTo(0.745f, 7.465f, 0.762f, 7.287f)
                    quadTo(0.78f, 7.109f, 0.806f, 6.933f)
                    quadTo(0.832f, 6.756f, 0.867f, 6.581f)
                    quadTo(0.902f, 6.406f, 0.945f, 6.233f)
                    quadTo(0.989f, 6.06f, 1.04f, 5.889f)
                    quadTo(1.092f, 5.718f, 1.152f, 5.55f)
                    quadTo(1.213f, 5.382f, 1.281f, 5.217f)
                    quadTo(1.349f, 5.052f, 1.426f, 4.891f)
                    quadTo(1.502f, 4.729f, 1.586f, 4.572f)
                    quadTo(1.67f, 4.414f, 1.762f, 4.261f)
                    quadTo(1.854f, 4.108f, 1.953f, 3.959f)
                    quadTo(2.052f, 3.811f, 2.158f, 3.668f)
                    quadTo(2.265f, 3.524f, 2.378f, 3.386f)
                    quadTo(2.491f, 3.248f, 2.611f, 3.116f)
                    quadTo(2.731f, 2.984f, 2.857f, 2.857f)
                    quadTo(2.984f, 2.731f, 3.116f, 2.611f)
                    quadTo(3.248f, 2.491f, 3.386f, 2.378f)
                    quadTo(3.524f, 2.265f, 3.668f, 2.158f)
                    quadTo(3.811f, 2.052f, 3.959f, 1.953f)
                    quadTo(4.108f, 1.854f, 4.261f, 1.762f)
                    quadTo(4.414f, 1.67f, 4.572f, 1.586f)
                    quadTo(4.729f, 1.502f, 4.891f, 1.426f)
                    quadTo(5.052f, 1.349f, 5.217f, 1.281f)
                    quadTo(5.382f, 1.213f, 5.55f, 1.152f)
                    quadTo(5.718f, 1.092f, 5.889f, 1.04f)
                    quadTo(6.06f, 0.989f, 6.233f, 0.945f)
                    quadTo(6.406f, 0.902f, 6.581f, 0.867f)
                    quadTo(6.756f, 0.832f, 6.933f, 0.806f)
                    quadTo(7.109f, 0.78f, 7.287f, 0.762f)
                    quadTo(7.465f, 0.745f, 7.643f, 0.736f)
                    quadTo(7.821f, 0.727f, 8.0f, 0.727f)
                    quadTo(8.179f, 0.727f, 8.357f, 0.736f)
                    quadTo(8.535f, 0.745f, 8.713f, 0.762f)
                    quadTo(8.891f, 0.78f, 9.067f, 0.806f)
                    quadTo(9.244f, 0.832f, 9.419f, 0.867f)
                    quadTo(9.594f, 0.902f, 9.767f, 0.945f)
                    quadTo(9.94f, 0.989f, 10.111f, 1.04f)
                    quadTo(10.282f, 1.092f, 10.45f, 1.152f)
                    quadTo(10.618f, 1.213f, 10.783f, 1.281f)
                    quadTo(10.948f, 1.349f, 11.109f, 1.426f)
                    quadTo(11.271f, 1.502f, 11.428f, 1.586f)
                    quadTo(11.586f, 1.67f, 11.739f, 1.762f)
                    quadTo(11.892f, 1.854f, 12.04f, 1.953f)
                    quadTo(12.189f, 2.052f, 12.332f, 2.158f)
                    quadTo(12.476f, 2.265f, 12.614f, 2.378f)
                    quadTo(12.752f, 2.491f, 12.884f, 2.611f)
                    quadTo(13.016f, 2.731f, 13.143f, 2.857f)
                    quadTo(13.269f, 2.984f, 13.389f, 3.116f)
                    quadTo(13.509f, 3.248f, 13.622f, 3.386f)
                    quadTo(13.735f, 3.524f, 13.841f, 3.668f)
                    quadTo(13.948f, 3.811f, 14.047f, 3.959f)
                    quadTo(14.146f, 4.108f, 14.238f, 4.261f)
                    quadTo(14.33f, 4.414f, 14.414f, 4.572f)
                    quadTo(14.498f, 4.729f, 14.574f, 4.891f)
                    quadTo(14.651f, 5.052f, 14.719f, 5.217f)
                    quadTo(14.787f, 5.382f, 14.848f, 5.55f)
                    quadTo(14.908f, 5.718f, 14.96f, 5.889f)
                    quadTo(15.011f, 6.06f, 15.055f, 6.233f)
                    quadTo(15.098f, 6.406f, 15.133f, 6.581f)
                    quadTo(15.168f, 6.756f, 15.194f, 6.933f)
                    quadTo(15.22f, 7.109f, 15.238f, 7.287f)
                    quadTo(15.255f, 7.465f, 15.264f, 7.643f)
                    quadTo(15.273f, 7.821f, 15.273f, 8.0f)
                    // The last segment already ends at the start point (15.273, 8.0), so close()
                    // adds no visible edge. It marks the subpath as a closed loop for the fill.
                    close()
                    // Inner circle with the same centre and radius 5.964 (13.964 − 8), so the
                    // filled ring is 7.273 − 5.964 = 1.309 units thick. It also has 128 segments
                    // and turns the same way as the outer loop. Under even-odd, a point inside
                    // both circles crosses two edges and stays unfilled.
                    moveTo(13.964f, 8.0f)
                    quadTo(13.964f, 8.146f, 13.956f, 8.293f)
                    quadTo(13.949f, 8.439f, 13.935f, 8.585f)
                    quadTo(13.921f, 8.73f, 13.899f, 8.875f)
                    quadTo(13.878f, 9.02f, 13.849f, 9.163f)
                    quadTo(13.82f, 9.307f, 13.785f, 9.449f)
                    quadTo(13.749f, 9.591f, 13.707f, 9.731f)
                    quadTo(13.664f, 9.871f, 13.615f, 10.009f)
                    quadTo(13.566f, 10.147f, 13.51f, 10.282f)
                    quadTo(13.454f, 10.417f, 13.391f, 10.55f)
                    quadTo(13.328f, 10.682f, 13.259f, 10.811f)
                    quadTo(13.19f, 10.94f, 13.115f, 11.066f)
                    quadTo(13.04f, 11.191f, 12.959f, 11.313f)
                    quadTo(12.877f, 11.435f, 12.79f, 11.553f)
                    quadTo(12.703f, 11.67f, 12.61f, 11.783f)
                    quadTo(12.517f, 11.896f, 12.419f, 12.005f)
                    quadTo(12.32f, 12.113f, 12.217f, 12.217f)
                    quadTo(12.113f, 12.32f, 12.005f, 12.419f)
                    quadTo(11.896f, 12.517f, 11.783f, 12.61f)
                    quadTo(11.67f, 12.703f, 11.553f, 12.79f)
                    quadTo(11.435f, 12.877f, 11.313f, 12.959f)
                    quadTo(11.191f, 13.04f, 11.066f, 13.115f)
                    quadTo(10.94f, 13.19f, 10.811f, 13.259f)
                    quadTo(10.682f, 13.328f, 10.55f, 13.391f)
                    quadTo(10.417f, 13.454f, 10.282f, 13.51f)
                    quadTo(10.147f, 13.566f, 10.009f, 13.615f)
                    quadTo(9.871f, 13.664f, 9.731f, 13.707f)
                    quadTo(9.591f, 13.749f, 9.449f, 13.785f)
                    quadTo(9.307f, 13.82f, 9.163f, 13.849f)
                    quadTo(9.02f, 13.878f, 8.875f, 13.899f)
                    quadTo(8.73f, 13.921f, 8.585f, 13.935f)
                    quadTo(8.439f, 13.949f, 8.293f, 13.956f)
                    quadTo(8.146f, 13.964f, 8.0f, 13.964f)
                    quadTo(7.854f, 13.964f, 7.707f, 13.956f)
                    quadTo(7.561f, 13.949f, 7.415f, 13.935f)
                    quadTo(7.27f, 13.921f, 7.125f, 13.899f)
                    quadTo(6.98f, 13.878f, 6.837f, 13.849f)
                    quadTo(6.693f, 13.82f, 6.551f, 13.785f)
                    quadTo(6.409f, 13.749f, 6.269f, 13.707f)
                    quadTo(6.129f, 13.664f, 5.991f, 13.615f)
                    quadTo(5.853f, 13.566f, 5.718f, 13.51f)
                    quadTo(5.583f, 13.454f, 5.45f, 13.391f)
                    quadTo(5.318f, 13.328f, 5.189f, 13.259f)
                    quadTo(5.06f, 13.19f, 4.934f, 13.115f)
                    quadTo(4.809f, 13.04f, 4.687f, 12.959f)
                    quadTo(4.565f, 12.877f, 4.447f, 12.79f)
                    quadTo(4.33f, 12.703f, 4.217f, 12.61f)
                    quadTo(4.104f, 12.517f, 3.995f, 12.419f)
                    quadTo(3.887f, 12.32f, 3.783f, 12.217f)
                    quadTo(3.68f, 12.113f, 3.581f, 12.005f)
                    quadTo(3.483f, 11.896f, 3.39f, 11.783f)
                    quadTo(3.297f, 11.67f, 3.21f, 11.553f)
                    quadTo(3.123f, 11.435f, 3.041f, 11.313f)
                    quadTo(2.96f, 11.191f, 2.885f, 11.066f)
                    quadTo(2.81f, 10.94f, 2.741f, 10.811f)
                    quadTo(2.672f, 10.682f, 2.609f, 10.55f)
                    quadTo(2.546f, 10.417f, 2.49f, 10.282f)
                    quadTo(2.434f, 10.147f, 2.385f, 10.009f)
                    quadTo(2.336f, 9.871f, 2.293f, 9.731f)
                    quadTo(2.251f, 9.591f, 2.215f, 9.449f)
                    quadTo(2.18f, 9.307f, 2.151f, 9.163f)
                    quadTo(2.122f, 9.02f, 2.101f, 8.875f)
                    quadTo(2.079f, 8.73f, 2.065f, 8.585f)
                    quadTo(2.051f, 8.439f, 2.044f, 8.293f)
                    quadTo(2.036f, 8.146f, 2.036f, 8.0f)
                    quadTo(2.036f, 7.854f, 2.044f, 7.707f)
                    quadTo(2.051f, 7.561f, 2.065f, 7.415f)
                    quadTo(2.079f, 7.27f, 2.101f, 7.125f)
                    quadTo(2.122f, 6.98f, 2.151f, 6.837f)
                    quadTo(2.18f, 6.693f, 2.215f, 6.551f)
                    quadTo(2.251f, 6.409f, 2.293f, 6.269f)
                    quadTo(2.336f, 6.129f, 2.385f, 5.991f)
                    quadTo(2.434f, 5.853f, 2.49f, 5.718f)
                    quadTo(2.546f, 5.583f, 2.609f, 5.45f)
                    quadTo(2.672f, 5.318f, 2.741f, 5.189f)
                    quadTo(2.81f, 5.06f, 2.885f, 4.934f)
                    quadTo(2.96f, 4.809f, 3.041f, 4.687f)
                    quadTo(3.123f, 4.565f, 3.21f, 4.447f)
                    quadTo(3.297f, 4.33f, 3.39f, 4.217f)
                    quadTo(3.483f, 4.104f, 3.581f, 3.995f)
                    quadTo(3.68f, 3.887f, 3.783f, 3.783f)
                    quadTo(3.887f, 3.68f, 3.995f, 3.581f)
                    quadTo(4.104f, 3.483f, 4.217f, 3.39f)
                    quadTo(4.33f, 3.297f, 4.447f, 3.21f)
                    quadTo(4.565f, 3.123f, 4.687f, 3.041f)
                    quadTo(4.809f, 2.96f, 4.934f, 2.885f)
                    quadTo(5.06f, 2.81f, 5.189f, 2.741f)
                    quadTo(5.318f, 2.672f, 5.45f, 2.609f)
                    quadTo(5.583f, 2.546f, 5.718f, 2.49f)
                    quadTo(5.853f, 2.434f, 5.991f, 2.385f)
                    quadTo(6.129f, 2.336f, 6.269f, 2.293f)
                    quadTo(6.409f, 2.251f, 6.551f, 2.215f)
                    quadTo(6.693f, 2.18f, 6.837f, 2.151f)
                    quadTo(6.98f, 2.122f, 7.125f, 2.101f)
                    quadTo(7.27f, 2.079f, 7.415f, 2.065f)
                    quadTo(7.561f, 2.051f, 7.707f, 2.044f)
                    quadTo(7.854f, 2.036f, 8.0f, 2.036f)
                    quadTo(8.146f, 2.036f, 8.293f, 2.044f)
                    quadTo(8.439f, 2.051f, 8.585f, 2.065f)
                    quadTo(8.73f, 2.079f, 8.875f, 2.101f)
                    quadTo(9.02f, 2.122f, 9.163f, 2.151f)
                    quadTo(9.307f, 2.18f, 9.449f, 2.215f)
                    quadTo(9.591f, 2.251f, 9.731f, 2.293f)
                    quadTo(9.871f, 2.336f, 10.009f, 2.385f)
                    quadTo(10.147f, 2.434f, 10.282f, 2.49f)
                    quadTo(10.417f, 2.546f, 10.55f, 2.609f)
                    quadTo(10.682f, 2.672f, 10.811f, 2.741f)
                    quadTo(10.94f, 2.81f, 11.066f, 2.885f)
                    quadTo(11.191f, 2.96f, 11.313f, 3.041f)
                    quadTo(11.435f, 3.123f, 11.553f, 3.21f)
                    quadTo(11.67f, 3.297f, 11.783f, 3.39f)
                    quadTo(11.896f, 3.483f, 12.005f, 3.581f)
                    quadTo(12.113f, 3.68f, 12.217f, 3.783f)
                    quadTo(12.32f, 3.887f, 12.419f, 3.995f)
                    quadTo(12.517f, 4.104f, 12.61f, 4.217f)
                    quadTo(12.703f, 4.33f, 12.79f, 4.447f)
                    quadTo(12.877f, 4.565f, 12.959f, 4.687f)
                    quadTo(13.04f, 4.809f, 13.115f, 4.934f)
                    quadTo(13.19f, 5.06f, 13.259f, 5.189f)
                    quadTo(13.328f, 5.318f, 13.391f, 5.45f)
                    quadTo(13.454f, 5.583f, 13.51f, 5.718f)
                    quadTo(13.566f, 5.853f, 13.615f, 5.991f)
                    quadTo(13.664f, 6.129f, 13.707f, 6.269f)
                    quadTo(13.749f, 6.409f, 13.785f, 6.551f)
                    quadTo(13.82f, 6.693f, 13.849f, 6.837f)
                    quadTo(13.878f, 6.98f, 13.899f, 7.125f)
                    quadTo(13.921f, 7.27f, 13.935f, 7.415f)
                    quadTo(13.949f, 7.561f, 13.956f, 7.707f)
                    quadTo(13.964f, 7.854f, 13.964f, 8.0f)
                    close()
                    // Question-mark hook and stem as one closed outline, spanning x 5.455 to
                    // 10.545 and y 4.218 to 9.888. Every point of it lies within the inner circle:
                    // for example, (8.061, 4.218) is about 3.78 units from the centre, well under
                    // 5.964. An inside point therefore crosses one edge and is filled. If the
                    // glyph were moved or enlarged into the ring, the overlapping area would cross
                    // two edges and show as a hole.
                    moveTo(5.455f, 6.327f)
                    quadTo(5.455f, 5.847f, 5.765f, 5.356f)
                    quadTo(6.076f, 4.864f, 6.671f, 4.541f)
                    quadTo(7.267f, 4.218f, 8.061f, 4.218f)
                    quadTo(8.799f, 4.218f, 9.364f, 4.488f)
                    quadTo(9.929f, 4.758f, 10.237f, 5.222f)
                    quadTo(10.545f, 5.686f, 10.545f, 6.231f)
                    quadTo(10.545f, 6.659f, 10.37f, 6.982f)
                    quadTo(10.194f, 7.305f, 9.952f, 7.54f)
                    quadTo(9.711f, 7.774f, 9.084f, 8.329f)
                    quadTo(8.911f, 8.485f, 8.807f, 8.604f)
                    quadTo(8.703f, 8.722f, 8.652f, 8.821f)
                    quadTo(8.601f, 8.919f, 8.573f, 9.017f)
                    quadTo(8.545f, 9.116f, 8.489f, 9.363f)
                    // The rounded foot of the stem runs from (8.489, 9.363) to (7.883, 9.888), the
                    // lowest point of the glyph outline. The outline then climbs back up the left
                    // side of the stem to the hook's outer edge.
                    quadTo(8.392f, 9.888f, 7.883f, 9.888f)
                    quadTo(7.618f, 9.888f, 7.437f, 9.716f)
                    quadTo(7.257f, 9.545f, 7.257f, 9.207f)
                    quadTo(7.257f, 8.783f, 7.389f, 8.473f)
                    quadTo(7.521f, 8.163f, 7.74f, 7.928f)
                    quadTo(7.959f, 7.693f, 8.331f, 7.371f)
                    quadTo(8.657f, 7.088f, 8.802f, 6.944f)
                    quadTo(8.947f, 6.801f, 9.046f, 6.624f)
                    quadTo(9.145f, 6.448f, 9.145f, 6.241f)
                    quadTo(9.145f, 5.837f, 8.843f, 5.56f)
                    quadTo(8.54f, 5.282f, 8.061f, 5.282f)
                    quadTo(7.501f, 5.282f, 7.236f, 5.562f)
                    quadTo(6.972f, 5.842f, 6.788f, 6.387f)
                    // The point (6.132, 6.957) is the bottom of the rounded left end of the hook.
                    // The outline closes back at the starting point (5.455, 6.327).
                    quadTo(6.615f, 6.957f, 6.132f, 6.957f)
                    quadTo(5.847f, 6.957f, 5.651f, 6.758f)
                    quadTo(5.455f, 6.559f, 5.455f, 6.327f)
                    close()
                    // The dot is its own closed loop of 8 quadratic segments, spanning x 7.165 to
                    // 8.697 and y 10.346 to 11.855. It is about 1.5 units wide and centred near
                    // (7.93, 11.1). Keeping it separate leaves the gap between the stem foot (y
                    // 9.888) and the dot top (y 10.346), about 0.46 units, unfilled.
                    moveTo(7.939f, 11.855f)
                    quadTo(7.628f, 11.855f, 7.397f, 11.655f)
                    quadTo(7.165f, 11.456f, 7.165f, 11.098f)
                    quadTo(7.165f, 10.78f, 7.389f, 10.563f)
                    quadTo(7.613f, 10.346f, 7.939f, 10.346f)
                    quadTo(8.26f, 10.346f, 8.479f, 10.563f)
                    quadTo(8.697f, 10.78f, 8.697f, 11.098f)
                    quadTo(8.697f, 11.451f, 8.468f, 11.653f)
                    quadTo(8.239f, 11.855f, 7.939f, 11.855f)
                    // Last subpath of the path. Once the path and group lambdas return, build()
                    // turns the builder contents into an ImageVector, and the also block stores
                    // that result in the cache before the getter returns it.
                    close()
                }
            }
        }.build().also { _HelpStd = it }
    }

/**
 * Preview-only entry point. It is private, so the app never calls it. showBackground draws a
 * backdrop behind the composable so the icon has something to be seen against.
 */
@Preview(showBackground = true)
@Composable
private fun IconPreview() {
    // The 16.dp padding keeps the icon away from the edges of the preview frame.
    Box(modifier = Modifier.padding(16.dp)) {
        // Material3 Icon tints by default with LocalContentColor, so the color shown comes from
        // that tint rather than the fill color written into the path. The baked fill only appears
        // when a caller passes Color.Unspecified as the tint. The string is the content
        // description read by accessibility services.
        Icon(IconPack.HelpStd, "HelpStd")
    }
}

/**
 * Cache for the built vector. It starts null, and the getter above is its only reader and writer.
 * Because it is private to the file, no other code can replace or clear it.
 */
private var _HelpStd: ImageVector? = null
