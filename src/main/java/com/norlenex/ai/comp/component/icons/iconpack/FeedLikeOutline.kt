/*
 * Exposes a 16 by 16 vector icon as an extension property on IconPack, built on first read and
 * cached in a file-private variable. The getter returns the cached instance when one exists;
 * otherwise it builds the image once, stores it and returns it. The image is one grey path with
 * two lobes on top meeting in a point at the bottom. An inner contour, removed by the even-odd
 * fill rule, leaves only a band of the shape.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Each read after the first returns the same ImageVector instance, so callers get no new
 * allocation.
 */
public val IconPack.FeedLikeOutline: ImageVector
    get() {
        if (_FeedLikeOutline != null) {
            return _FeedLikeOutline!!
        }
        // The viewport equals the default size in dp, so one path unit draws as one dp at the
        // default size.
        _FeedLikeOutline = ImageVector.Builder(
            name = "FeedLikeOutline",
            defaultWidth = 16.dp,
            defaultHeight = 16.dp,
            viewportWidth = 16f,
            viewportHeight = 16f,
        ).apply {
            // The clip is the full 0 to 16 viewport square, so any path outside it is cut off.
            group(
                clipPathData = PathBuilder().apply {
                    moveTo(0f, 0f)
                    lineTo(16f, 0f)
                    lineTo(16f, 16f)
                    lineTo(0f, 16f)
                    lineTo(0f, 0f)
                    close()
                }.nodes,
            ) {
                // The colour has alpha 0xFF, so the grey is opaque. Stroke width is 0, so only the
                // fill shows. EvenOdd makes the inner contour a hole.
                path(
                    fill = SolidColor(Color(0xFF999999)),
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineWidth = 0f,
                    strokeLineMiter = 4f,
                    pathFillType = PathFillType.EvenOdd,
                ) {
                    // The outer contour runs from the left lobe at (4.943, 1.6) over the central
                    // dip at (8.004, 3.007) to the right lobe, then down to the bottom point at
                    // (8.004, 14.56) and back.
                    moveTo(4.943f, 1.6f)
                    curveTo(5.731f, 1.6f, 6.494f, 1.836f, 7.151f, 2.267f)
                    curveTo(7.463f, 2.472f, 7.75f, 2.72f, 8.004f, 3.007f)
                    curveTo(8.25f, 2.724f, 8.527f, 2.479f, 8.828f, 2.278f)
                    curveTo(9.485f, 1.837f, 10.254f, 1.6f, 11.057f, 1.6f)
                    curveTo(13.345f, 1.6f, 15.2f, 3.554f, 15.2f, 5.961f)
                    curveTo(15.2f, 7.376f, 14.561f, 8.349f, 14.038f, 9.14f)
                    lineTo(14.02f, 9.166f)
                    curveTo(12.525f, 11.433f, 8.788f, 14.23f, 8.635f, 14.343f)
                    curveTo(8.455f, 14.482f, 8.239f, 14.56f, 8.004f, 14.56f)
                    curveTo(7.77f, 14.56f, 7.554f, 14.49f, 7.365f, 14.343f)
                    curveTo(7.212f, 14.221f, 3.475f, 11.433f, 1.98f, 9.166f)
                    curveTo(1.484f, 8.419f, 0.8f, 7.402f, 0.8f, 5.961f)
                    curveTo(0.8f, 3.554f, 2.664f, 1.6f, 4.943f, 1.6f)
                    close()
                    // The inner contour sits about 1.6 units inside the outer one: its top is at y
                    // 3.2 against 1.6, its left edge at x 2.4 against 0.8. This leaves a band
                    // about 1.6 units wide.
                    moveTo(9.771f, 11.357f)
                    quadTo(8.804f, 12.203f, 8.004f, 12.815f)
                    quadTo(4.526f, 10.121f, 3.315f, 8.285f)
                    quadTo(3.309f, 8.276f, 3.297f, 8.257f)
                    quadTo(2.4f, 6.905f, 2.4f, 5.961f)
                    quadTo(2.4f, 4.797f, 3.176f, 3.981f)
                    quadTo(3.919f, 3.2f, 4.943f, 3.2f)
                    quadTo(6.038f, 3.2f, 6.807f, 4.068f)
                    // These short quadratic steps round the inner notch near (8, 4.6), under the
                    // outer dip.
                    quadTo(6.859f, 4.127f, 6.917f, 4.18f)
                    quadTo(6.974f, 4.234f, 7.037f, 4.281f)
                    quadTo(7.099f, 4.329f, 7.166f, 4.37f)
                    quadTo(7.233f, 4.411f, 7.304f, 4.446f)
                    quadTo(7.375f, 4.48f, 7.448f, 4.507f)
                    quadTo(7.522f, 4.535f, 7.598f, 4.555f)
                    quadTo(7.674f, 4.575f, 7.752f, 4.587f)
                    quadTo(7.829f, 4.599f, 7.908f, 4.604f)
                    quadTo(7.986f, 4.609f, 8.065f, 4.606f)
                    quadTo(8.143f, 4.603f, 8.221f, 4.592f)
                    quadTo(8.299f, 4.582f, 8.376f, 4.564f)
                    quadTo(8.452f, 4.545f, 8.526f, 4.52f)
                    quadTo(8.601f, 4.494f, 8.672f, 4.461f)
                    quadTo(8.743f, 4.428f, 8.811f, 4.389f)
                    quadTo(8.879f, 4.349f, 8.943f, 4.303f)
                    quadTo(9.007f, 4.257f, 9.065f, 4.205f)
                    quadTo(9.144f, 4.135f, 9.213f, 4.055f)
                    quadTo(9.955f, 3.2f, 11.057f, 3.2f)
                    quadTo(12.086f, 3.2f, 12.826f, 3.98f)
                    quadTo(13.6f, 4.794f, 13.6f, 5.961f)
                    quadTo(13.6f, 6.901f, 12.703f, 8.258f)
                    lineTo(12.704f, 8.256f)
                    quadTo(11.866f, 9.527f, 9.771f, 11.357f)
                    close()
                    // This closed sliver near the bottom point spans only a few thousandths of a
                    // unit. Under even-odd it counts as one more crossing in that spot.
                    moveTo(7.7f, 13.044f)
                    quadTo(7.693f, 13.049f, 7.685f, 13.055f)
                    quadTo(7.693f, 13.05f, 7.7f, 13.044f)
                    close()
                }
            }
        }.build()
        // The non-null assertion holds because the variable was assigned just above.
        return _FeedLikeOutline!!
    }

/**
 * This variable is null until the first read of FeedLikeOutline and holds the built image
 * afterwards.
 */
private var _FeedLikeOutline: ImageVector? = null
