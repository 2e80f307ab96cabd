/*
 * Builds a 16 by 16 dp gray outline of a rounded box with a small downward point under its bottom
 * edge, plus a rounded bar inside it, as a Compose ImageVector. The getter builds the vector once
 * on first read and stores it in the private file-level field `_FeedComment`, and every later read
 * returns that same instance. Both paths are filled with opaque 0xFF999999 using the EvenOdd rule,
 * so the first path's inner outline cuts a hole and leaves a ring 1.6 units thick.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Memoized getter: on the first read `_FeedComment` is null, so it builds and stores the vector,
 * and on every later read it returns the stored object without rebuilding.
 */
val IconPack.FeedComment: ImageVector
    get() {
        // When a cached vector exists, return it early so the path data is not rebuilt on each
        // access.
        if (_FeedComment != null) {
            return _FeedComment!!
        }
        // The viewport is 16 by 16 units and the default size is 16 by 16 dp, so at default size
        // one path unit draws as one dp.
        _FeedComment = Builder(
            name = "FeedComment", defaultWidth = 16.0.dp, defaultHeight =
            16.0.dp, viewportWidth = 16.0f, viewportHeight = 16.0f
        ).apply {
            // Clips drawing to the full 0..16 viewport square. Every coordinate below already lies
            // inside it, so the clip removes nothing from the drawing.
            group(
                clipPathData = PathData {
                    moveTo(0.0f, 0.0f)
                    lineTo(16.0f, 0.0f)
                    lineTo(16.0f, 16.0f)
                    lineTo(0.0f, 16.0f)
                    lineTo(0.0f, 0.0f)
                    close()
                }
            ) {
                // EvenOdd matters here: this path holds two closed outlines, and the second sits
                // inside the first. Points inside both are left unpainted, so only the band
                // between them is filled. With NonZero, the whole box could paint solid, depending
                // on the winding direction.
                path(
                    fill = SolidColor(Color(0xFF999999)), fillAlpha = 1.0f, stroke = null,
                    strokeAlpha = 1.0f, strokeLineWidth = 0.0f,
                    strokeLineMiter = 4.0f, pathFillType = EvenOdd
                ) {
                    // The outer outline starts at the right end of the point's base (x 10.951, y
                    // 12.8) and goes right along the bottom edge. It then runs counterclockwise in
                    // screen terms, up the right side, across the top and down the left side.
                    moveTo(10.951f, 12.8f)
                    lineTo(12.8f, 12.8f)
                    // Each rounded corner is built from many short quadTo steps. This one runs
                    // from (12.8, 12.8) to (15.2, 10.4), a radius of 2.4 units.
                    quadTo(12.918f, 12.8f, 13.035f, 12.788f)
                    quadTo(13.153f, 12.777f, 13.268f, 12.754f)
                    quadTo(13.384f, 12.731f, 13.497f, 12.697f)
                    quadTo(13.609f, 12.662f, 13.718f, 12.617f)
                    quadTo(13.827f, 12.572f, 13.931f, 12.517f)
                    quadTo(14.035f, 12.461f, 14.133f, 12.396f)
                    quadTo(14.231f, 12.33f, 14.323f, 12.255f)
                    quadTo(14.414f, 12.18f, 14.497f, 12.097f)
                    quadTo(14.58f, 12.014f, 14.655f, 11.923f)
                    quadTo(14.73f, 11.831f, 14.796f, 11.733f)
                    quadTo(14.861f, 11.635f, 14.917f, 11.531f)
                    quadTo(14.972f, 11.427f, 15.017f, 11.318f)
                    quadTo(15.062f, 11.209f, 15.097f, 11.097f)
                    quadTo(15.131f, 10.984f, 15.154f, 10.868f)
                    quadTo(15.177f, 10.753f, 15.188f, 10.635f)
                    quadTo(15.2f, 10.518f, 15.2f, 10.4f)
                    // The right edge runs straight from y 10.4 up to y 4.0. The outer box spans x
                    // 0.8..15.2, which is 14.4 units wide, and y 1.6..12.8, which is 11.2 units
                    // tall.
                    lineTo(15.2f, 4.0f)
                    quadTo(15.2f, 3.882f, 15.188f, 3.765f)
                    quadTo(15.177f, 3.647f, 15.154f, 3.532f)
                    quadTo(15.131f, 3.416f, 15.097f, 3.303f)
                    quadTo(15.062f, 3.19f, 15.017f, 3.082f)
                    quadTo(14.972f, 2.973f, 14.917f, 2.869f)
                    quadTo(14.861f, 2.765f, 14.796f, 2.667f)
                    quadTo(14.73f, 2.569f, 14.655f, 2.477f)
                    quadTo(14.58f, 2.386f, 14.497f, 2.303f)
                    quadTo(14.414f, 2.22f, 14.323f, 2.145f)
                    quadTo(14.231f, 2.07f, 14.133f, 2.004f)
                    quadTo(14.035f, 1.939f, 13.931f, 1.883f)
                    quadTo(13.827f, 1.828f, 13.718f, 1.783f)
                    quadTo(13.609f, 1.738f, 13.497f, 1.703f)
                    quadTo(13.384f, 1.669f, 13.268f, 1.646f)
                    quadTo(13.153f, 1.623f, 13.035f, 1.612f)
                    quadTo(12.918f, 1.6f, 12.8f, 1.6f)
                    lineTo(3.2f, 1.6f)
                    quadTo(3.082f, 1.6f, 2.965f, 1.612f)
                    quadTo(2.847f, 1.623f, 2.732f, 1.646f)
                    quadTo(2.616f, 1.669f, 2.503f, 1.703f)
                    quadTo(2.39f, 1.738f, 2.282f, 1.783f)
                    quadTo(2.173f, 1.828f, 2.069f, 1.883f)
                    quadTo(1.965f, 1.939f, 1.867f, 2.004f)
                    quadTo(1.769f, 2.07f, 1.677f, 2.145f)
                    quadTo(1.586f, 2.22f, 1.503f, 2.303f)
                    quadTo(1.42f, 2.386f, 1.345f, 2.477f)
                    quadTo(1.27f, 2.569f, 1.204f, 2.667f)
                    quadTo(1.139f, 2.765f, 1.083f, 2.869f)
                    quadTo(1.028f, 2.973f, 0.983f, 3.082f)
                    quadTo(0.938f, 3.19f, 0.903f, 3.303f)
                    quadTo(0.869f, 3.416f, 0.846f, 3.532f)
                    quadTo(0.823f, 3.647f, 0.812f, 3.765f)
                    quadTo(0.8f, 3.882f, 0.8f, 4.0f)
                    lineTo(0.8f, 10.4f)
                    quadTo(0.8f, 10.518f, 0.812f, 10.635f)
                    quadTo(0.823f, 10.753f, 0.846f, 10.868f)
                    quadTo(0.869f, 10.984f, 0.903f, 11.097f)
                    quadTo(0.938f, 11.209f, 0.983f, 11.318f)
                    quadTo(1.028f, 11.427f, 1.083f, 11.531f)
                    quadTo(1.139f, 11.635f, 1.204f, 11.733f)
                    quadTo(1.27f, 11.831f, 1.345f, 11.923f)
                    quadTo(1.42f, 12.014f, 1.503f, 12.097f)
                    quadTo(1.586f, 12.18f, 1.677f, 12.255f)
                    quadTo(1.769f, 12.33f, 1.867f, 12.396f)
                    quadTo(1.965f, 12.461f, 2.069f, 12.517f)
                    quadTo(2.173f, 12.572f, 2.282f, 12.617f)
                    quadTo(2.39f, 12.662f, 2.503f, 12.697f)
                    quadTo(2.616f, 12.731f, 2.732f, 12.754f)
                    quadTo(2.847f, 12.777f, 2.965f, 12.788f)
                    quadTo(3.082f, 12.8f, 3.2f, 12.8f)
                    // The point under the box leaves the bottom edge at x 5.275 and comes back at
                    // x 10.951. Its tip is at about y 14.39 near x 8.1, and the short curve there
                    // rounds the tip.
                    lineTo(5.275f, 12.8f)
                    lineTo(7.758f, 14.392f)
                    curveTo(7.975f, 14.53f, 8.251f, 14.53f, 8.465f, 14.392f)
                    lineTo(8.468f, 14.392f)
                    lineTo(10.951f, 12.8f)
                    close()
                    // The inner outline starts at the inner tip (8.113, 12.719) and mirrors the
                    // outer shape inset by 1.6 units. Its box spans x 2.4..13.6 and y 3.2..11.2,
                    // and a notch dips toward the outer point.
                    moveTo(8.113f, 12.719f)
                    lineTo(10.088f, 11.453f)
                    quadTo(10.281f, 11.329f, 10.502f, 11.265f)
                    quadTo(10.722f, 11.2f, 10.951f, 11.2f)
                    lineTo(12.8f, 11.2f)
                    // The inner corners use a single quadTo each with a 0.8 radius. That matches
                    // the outer radius of 2.4 less the 1.6 inset.
                    quadTo(13.6f, 11.2f, 13.6f, 10.4f)
                    lineTo(13.6f, 4.0f)
                    quadTo(13.6f, 3.2f, 12.8f, 3.2f)
                    lineTo(3.2f, 3.2f)
                    quadTo(2.4f, 3.2f, 2.4f, 4.0f)
                    lineTo(2.4f, 10.4f)
                    quadTo(2.4f, 11.2f, 3.2f, 11.2f)
                    lineTo(5.275f, 11.2f)
                    // These two curves bend the inner bottom edge into the notch. They run from
                    // (5.275, 11.2) down to the notch tip, so the band around the point stays
                    // roughly as thick as the rest of the ring.
                    quadTo(5.504f, 11.2f, 5.725f, 11.265f)
                    quadTo(5.945f, 11.329f, 6.138f, 11.453f)
                    lineTo(8.113f, 12.719f)
                    close()
                }
                // Second filled path, in the same gray and also EvenOdd, drawn as a separate solid
                // shape inside the ring's hole.
                path(
                    fill = SolidColor(Color(0xFF999999)), fillAlpha = 1.0f, stroke = null,
                    strokeAlpha = 1.0f, strokeLineWidth = 0.0f,
                    strokeLineMiter = 4.0f, pathFillType = EvenOdd
                ) {
                    // The bar spans x 5.6..10.4, which is 4.8 units, and y 8.0..9.6, which is 1.6
                    // units. Each end is a half circle of radius 0.8, centred at (9.6, 8.8) and
                    // (6.4, 8.8).
                    moveTo(6.4f, 9.6f)
                    lineTo(9.6f, 9.6f)
                    lineTo(9.6f, 9.6f)
                    quadTo(9.679f, 9.6f, 9.756f, 9.584f)
                    quadTo(9.833f, 9.569f, 9.906f, 9.539f)
                    quadTo(9.979f, 9.509f, 10.044f, 9.465f)
                    quadTo(10.11f, 9.421f, 10.165f, 9.366f)
                    quadTo(10.221f, 9.31f, 10.265f, 9.244f)
                    quadTo(10.309f, 9.179f, 10.339f, 9.106f)
                    quadTo(10.369f, 9.033f, 10.384f, 8.956f)
                    quadTo(10.4f, 8.879f, 10.4f, 8.8f)
                    quadTo(10.4f, 8.721f, 10.384f, 8.644f)
                    quadTo(10.369f, 8.567f, 10.339f, 8.494f)
                    quadTo(10.309f, 8.421f, 10.265f, 8.356f)
                    quadTo(10.221f, 8.29f, 10.165f, 8.234f)
                    quadTo(10.11f, 8.179f, 10.044f, 8.135f)
                    quadTo(9.979f, 8.091f, 9.906f, 8.061f)
                    quadTo(9.833f, 8.031f, 9.756f, 8.016f)
                    quadTo(9.679f, 8.0f, 9.6f, 8.0f)
                    lineTo(9.6f, 8.0f)
                    lineTo(6.4f, 8.0f)
                    lineTo(6.4f, 8.0f)
                    quadTo(6.321f, 8.0f, 6.244f, 8.016f)
                    quadTo(6.167f, 8.031f, 6.094f, 8.061f)
                    quadTo(6.021f, 8.091f, 5.956f, 8.135f)
                    quadTo(5.89f, 8.179f, 5.834f, 8.234f)
                    quadTo(5.779f, 8.29f, 5.735f, 8.356f)
                    quadTo(5.691f, 8.421f, 5.661f, 8.494f)
                    quadTo(5.631f, 8.567f, 5.615f, 8.644f)
                    quadTo(5.6f, 8.721f, 5.6f, 8.8f)
                    quadTo(5.6f, 8.879f, 5.615f, 8.956f)
                    quadTo(5.631f, 9.033f, 5.661f, 9.106f)
                    quadTo(5.691f, 9.179f, 5.735f, 9.244f)
                    quadTo(5.779f, 9.31f, 5.834f, 9.366f)
                    quadTo(5.89f, 9.421f, 5.956f, 9.465f)
                    quadTo(6.021f, 9.509f, 6.094f, 9.539f)
                    quadTo(6.167f, 9.569f, 6.244f, 9.584f)
                    quadTo(6.321f, 9.6f, 6.4f, 9.6f)
                    lineTo(6.4f, 9.6f)
                    close()
                }
            }
        }.build()
        // At this point the field was just assigned from build(), so the non-null assertion cannot
        // fail on this path.
        return _FeedComment!!
    }

/**
 * Backing cache for the getter. It is private to this file and starts null, which marks the vector
 * as not yet built.
 */
private var _FeedComment: ImageVector? = null
