/*
 * Defines a 32-by-32 vector icon as a read-only extension property on IconPack, plus a design-time
 * preview. The first read builds the ImageVector and caches it in the file-private
 * _VoiceLikeCheck; later reads return that cached instance. The vector draws two paths in order.
 * The first is a full white disc filling the viewport. The second is a single colored path on top,
 * made of two separate closed subpaths and using even-odd fill. There is no clip group, so the
 * disc's edge sets the visible circular outline.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Lazy getter. The icon is built on the first read and returned from the cache on every later
 * read.
 */
val IconPack.VoiceLikeCheck: ImageVector
    get() {
        // Once this cache is non-null, the builder below never runs again.
        if (_VoiceLikeCheck != null) {
            return _VoiceLikeCheck!!
        }
        // The viewport equals the default size of 32dp, so one path unit is 1dp when the icon is
        // drawn unscaled.
        _VoiceLikeCheck = ImageVector.Builder(
            name = "VoiceLikeCheck",
            defaultWidth = 32.dp,
            defaultHeight = 32.dp,
            viewportWidth = 32f,
            viewportHeight = 32f
        ).apply {
            // White disc of radius 16 centered at (16, 16). It starts at (0, 16), and each arc
            // moves 32 units sideways, which is exactly a half circle. The two half circles
            // together trace the full circle and touch all four viewport edges.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                fillAlpha = 1f,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.NonZero
            ) {
                moveTo(x = 0f, y = 16f)
                // The chord here equals the diameter, 32 = 2 × 16, so the large-arc flag does not
                // change which half circle is drawn. Only the sweep direction matters.
                arcToRelative(
                    a = 16f,
                    b = 16f,
                    theta = 0f,
                    isMoreThanHalf = true,
                    isPositiveArc = false,
                    dx1 = 32f,
                    dy1 = 0f
                )
                arcToRelative(
                    a = 16f,
                    b = 16f,
                    theta = 0f,
                    isMoreThanHalf = true,
                    isPositiveArc = false,
                    dx1 = -32f,
                    dy1 = 0f
                )
                close()
            }
            // The two subpaths below never overlap. The first reaches x 13.035 at its leftmost
            // point and the second reaches only x 12.486 at its rightmost. Because of this,
            // EvenOdd fill colors both fully, the same as NonZero would.
            path(
                fill = SolidColor(Color(0xFFFF9819)),
                fillAlpha = 1f,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The first subpath starts at (21.173, 13.912) and spans roughly x 13.04..23.07
                // and y 9..23.
                moveTo(x = 21.173f, y = 13.912f)
                curveTo(
                    x1 = 21.426f,
                    y1 = 13.912f,
                    x2 = 22.197f,
                    y2 = 13.912f,
                    x3 = 22.669f,
                    y3 = 14.483f
                )
                // The curve's control point reaches x 23.069, the rightmost extent of the colored
                // path, about 7 units inside the disc's right edge.
                curveTo(
                    x1 = 22.976f,
                    y1 = 14.854f,
                    x2 = 23.069f,
                    y2 = 15.351f,
                    x3 = 22.95f,
                    y3 = 15.961f
                )
                curveTo(
                    x1 = 22.651f,
                    y1 = 17.5f,
                    x2 = 22.281f,
                    y2 = 19.067f,
                    x3 = 21.925f,
                    y3 = 20.53f
                )
                curveTo(
                    x1 = 21.809f,
                    y1 = 21.012f,
                    x2 = 21.622f,
                    y2 = 21.445f,
                    x3 = 21.439f,
                    y3 = 21.863f
                )
                // These short lines and flat curves form the bottom edge at about y 23, running
                // leftward from x 21.36 to 15.25.
                lineTo(x = 21.362f, y = 22.042f)
                curveTo(
                    x1 = 21.1f,
                    y1 = 22.651f,
                    x2 = 20.547f,
                    y2 = 23f,
                    x3 = 19.845f,
                    y3 = 23f
                )
                lineTo(x = 19.825f, y = 23f)
                curveTo(
                    x1 = 19.221f,
                    y1 = 22.994f,
                    x2 = 18.62f,
                    y2 = 22.994f,
                    x3 = 18.019f,
                    y3 = 22.994f
                )
                lineTo(x = 17.1f, y = 22.994f)
                curveTo(
                    x1 = 16.51f,
                    y1 = 22.994f,
                    x2 = 15.88f,
                    y2 = 22.994f,
                    x3 = 15.253f,
                    y3 = 22.986f
                )
                curveTo(
                    x1 = 14.859f,
                    y1 = 22.974f,
                    x2 = 14.48f,
                    y2 = 22.894f,
                    x3 = 14.121f,
                    y3 = 22.749f
                )
                curveTo(
                    x1 = 13.442f,
                    y1 = 22.486f,
                    x2 = 13.035f,
                    y2 = 21.873f,
                    x3 = 13.039f,
                    y3 = 21.111f
                )
                // The left edge runs straight down at x ≈ 13.04, from y 21.111 up to 18.835,
                // continuing up to y 15.05.
                lineTo(x = 13.04f, y = 18.835f)
                curveTo(
                    x1 = 13.04f,
                    y1 = 17.554f,
                    x2 = 13.042f,
                    y2 = 16.299f,
                    x3 = 13.052f,
                    y3 = 15.05f
                )
                curveTo(
                    x1 = 13.055f,
                    y1 = 14.583f,
                    x2 = 13.331f,
                    y2 = 14.168f,
                    x3 = 13.589f,
                    y3 = 13.936f
                )
                curveTo(
                    x1 = 14.283f,
                    y1 = 13.307f,
                    x2 = 15.032f,
                    y2 = 12.521f,
                    x3 = 15.339f,
                    y3 = 11.492f
                )
                curveTo(
                    x1 = 15.421f,
                    y1 = 11.212f,
                    x2 = 15.454f,
                    y2 = 10.885f,
                    x3 = 15.489f,
                    y3 = 10.541f
                )
                // Reaches (17.047, 9), which is the topmost point of this subpath.
                curveTo(
                    x1 = 15.583f,
                    y1 = 9.618f,
                    x2 = 16.21f,
                    y2 = 9f,
                    x3 = 17.047f,
                    y3 = 9f
                )
                curveTo(
                    x1 = 17.365f,
                    y1 = 9f,
                    x2 = 17.678f,
                    y2 = 9.092f,
                    x3 = 17.98f,
                    y3 = 9.272f
                )
                curveTo(
                    x1 = 18.557f,
                    y1 = 9.617f,
                    x2 = 18.937f,
                    y2 = 10.149f,
                    x3 = 19.143f,
                    y3 = 10.9f
                )
                curveTo(
                    x1 = 19.446f,
                    y1 = 11.99f,
                    x2 = 19.305f,
                    y2 = 13.023f,
                    x3 = 19.14f,
                    y3 = 13.912f
                )
                // A straight horizontal edge at y 13.912, from x 19.14 back to the start at
                // 21.173, which is 2.033 units long.
                lineTo(x = 21.173f, y = 13.912f)
                close()
                // The second subpath is a rounded rectangle spanning x 9..12.485 and y
                // 13.957..22.847. That gives a width of 3.485 and a height of 8.89.
                moveTo(x = 10.646f, y = 13.957f)
                // The top edge is only 0.192 units long (10.646 to 10.838), because the corner
                // curves take up almost all of the width.
                lineTo(x = 10.838f, y = 13.957f)
                curveTo(
                    x1 = 11.746f,
                    y1 = 13.957f,
                    x2 = 12.486f,
                    y2 = 14.693f,
                    x3 = 12.485f,
                    y3 = 15.598f
                )
                // The right edge is straight from y 15.598 to 21.207. Each corner curve uses about
                // 1.64 units of height.
                lineTo(x = 12.485f, y = 21.207f)
                curveTo(
                    x1 = 12.485f,
                    y1 = 22.111f,
                    x2 = 11.746f,
                    y2 = 22.847f,
                    x3 = 10.838f,
                    y3 = 22.847f
                )
                lineTo(x = 10.646f, y = 22.847f)
                curveTo(
                    x1 = 9.738f,
                    y1 = 22.847f,
                    x2 = 9f,
                    y2 = 22.111f,
                    x3 = 9f,
                    y3 = 21.207f
                )
                // The left edge at x 9 goes back up to y 15.598; the final corner curve then
                // returns to the starting point (10.646, 13.957).
                lineTo(x = 9f, y = 15.598f)
                curveTo(
                    x1 = 9f,
                    y1 = 14.693f,
                    x2 = 9.738f,
                    y2 = 13.957f,
                    x3 = 10.646f,
                    y3 = 13.957f
                )
                close()
            }
        }.build()

        // The cache was set just above, so the assertion returns the vector that was just built.
        return _VoiceLikeCheck!!
    }

/**
 * File-private cache for the VoiceLikeCheck getter; it stays null until the first read.
 */
private var _VoiceLikeCheck: ImageVector? = null

/**
 * Preview for the IDE tooling only. It is private to this file, so it can share its name with the
 * Voice preview in the same package.
 */
@Composable
@Preview(showBackground = true)
private fun Preview() {
    // Draws the icon at its 32dp default size with 12dp padding, on the preview's background.
    Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
        Image(
            imageVector = IconPack.VoiceLikeCheck,
            contentDescription = null
        )
    }
}
