/*
 * Defines a 32 by 32 dp vector icon as an extension property on IconPack, plus a design-time
 * preview. The getter builds two filled paths with ImageVector.Builder on its first read and
 * stores the result in a private file-level variable. Every later read returns that same instance.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.VoiceDislikeCheck: ImageVector
    get() {
        // Fast path once the cache is filled; the non-null assertion holds because the check above
        // just passed on the same variable.
        if (_VoiceDislikeCheck != null) {
            return _VoiceDislikeCheck!!
        }
        // The default size equals the viewport, so one path unit maps to one dp; if a modifier
        // resizes the icon, all paths scale together.
        _VoiceDislikeCheck = Builder(
            name = "VoiceDislikeCheck",
            defaultWidth = 32.0.dp,
            defaultHeight = 32.0.dp,
            viewportWidth = 32.0f,
            viewportHeight = 32.0f
        ).apply {
            // Opaque white disc covering the whole viewport; it is drawn first so the glyph path
            // paints on top of it.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = NonZero
            ) {
                // The path starts at the midpoint of the left edge; the two arcs below each span
                // the 32-unit diameter, tracing a circle of radius 16 centered at (16, 16).
                moveTo(0.0f, 16.0f)
                // A chord of 32 with radius 16 is exactly a half circle, and both arcs use sweep
                // flag false while heading in opposite directions, so together they cover the top
                // and bottom halves.
                arcToRelative(16.0f, 16.0f, 0.0f, true, false, 32.0f, 0.0f)
                arcToRelative(16.0f, 16.0f, 0.0f, true, false, -32.0f, 0.0f)
                close()
            }
            // EvenOdd would leave holes where subpaths overlap, but the bar ends at x 12.485 and
            // the larger outline starts near x 13.039. The two subpaths are disjoint, so this
            // fills exactly as NonZero would.
            path(
                fill = SolidColor(Color(0xFF9F91AC)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = Butt,
                strokeLineJoin = Miter,
                strokeLineMiter = 4.0f,
                pathFillType = EvenOdd
            ) {
                // The first subpath is a closed outline of cubic curves and short straight runs,
                // spanning about x 13 to 23 and y 10 to 24; y grows downward, so y 24 is its
                // lowest point.
                moveTo(21.173f, 19.088f)
                curveTo(21.426f, 19.088f, 22.197f, 19.088f, 22.669f, 18.517f)
                curveTo(22.976f, 18.146f, 23.069f, 17.649f, 22.95f, 17.039f)
                curveTo(22.651f, 15.5f, 22.281f, 13.933f, 21.925f, 12.47f)
                curveTo(21.809f, 11.988f, 21.622f, 11.555f, 21.439f, 11.137f)
                lineTo(21.362f, 10.958f)
                curveTo(21.1f, 10.349f, 20.547f, 10.0f, 19.845f, 10.0f)
                lineTo(19.825f, 10.0f)
                curveTo(19.221f, 10.006f, 18.62f, 10.006f, 18.019f, 10.006f)
                lineTo(17.1f, 10.006f)
                curveTo(16.51f, 10.006f, 15.88f, 10.006f, 15.253f, 10.014f)
                curveTo(14.859f, 10.026f, 14.48f, 10.106f, 14.121f, 10.251f)
                curveTo(13.442f, 10.514f, 13.035f, 11.127f, 13.039f, 11.889f)
                lineTo(13.04f, 14.165f)
                curveTo(13.04f, 15.446f, 13.042f, 16.701f, 13.052f, 17.95f)
                curveTo(13.055f, 18.417f, 13.331f, 18.832f, 13.589f, 19.064f)
                curveTo(14.283f, 19.693f, 15.032f, 20.479f, 15.339f, 21.508f)
                curveTo(15.421f, 21.788f, 15.454f, 22.115f, 15.489f, 22.459f)
                curveTo(15.583f, 23.382f, 16.21f, 24.0f, 17.047f, 24.0f)
                curveTo(17.365f, 24.0f, 17.678f, 23.908f, 17.98f, 23.728f)
                curveTo(18.557f, 23.383f, 18.937f, 22.851f, 19.143f, 22.1f)
                curveTo(19.446f, 21.01f, 19.305f, 19.977f, 19.14f, 19.088f)
                lineTo(21.173f, 19.088f)
                close()
                // The second subpath is a rounded bar from x 9 to 12.485 and y 10.153 to 19.043,
                // which is 3.485 wide and 8.89 tall; its end curves each take about 1.6 units.
                moveTo(10.646f, 19.043f)
                lineTo(10.838f, 19.043f)
                curveTo(11.746f, 19.043f, 12.486f, 18.307f, 12.485f, 17.402f)
                lineTo(12.485f, 11.793f)
                curveTo(12.485f, 10.889f, 11.746f, 10.153f, 10.838f, 10.153f)
                lineTo(10.646f, 10.153f)
                curveTo(9.738f, 10.153f, 9.0f, 10.889f, 9.0f, 11.793f)
                lineTo(9.0f, 17.402f)
                curveTo(9.0f, 18.307f, 9.738f, 19.043f, 10.646f, 19.043f)
                close()
            }
        }.build()
        return _VoiceDislikeCheck!!
    }

/**
 * The cache behind the getter is null until the first read; because it is private to this file,
 * only that getter assigns it.
 */
private var _VoiceDislikeCheck: ImageVector? = null

@Composable
@Preview
private fun Preview() {
    Box(
        modifier = Modifier.padding(12.dp)
    ) {
        // A null contentDescription marks the image as decorative for accessibility services.
        Image(imageVector = IconPack.VoiceDislikeCheck, contentDescription = null)
    }
}
