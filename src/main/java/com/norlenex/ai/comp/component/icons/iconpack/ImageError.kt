/*
 * Builds the ImageError vector the first time it is read and reuses the cached instance
 * afterwards, with the same check, build, store and return steps as the HomeSwipeGuide getter. Its
 * single fill path holds three closed subpaths drawn in one opaque color on a 32 by 32 grid. The
 * preview composable renders it through Material3 Icon.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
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
 * Read as IconPack.ImageError; every call after the first returns the identical cached object, so
 * repeated reads are equal by identity.
 */
public val IconPack.ImageError: ImageVector
    get() {
        if (_ImageError != null) {
            return _ImageError!!
        }
        // Square 32 by 32 viewport equal to the 32 dp default size, so each path unit is 1 dp
        // unless the caller resizes the icon.
        _ImageError = ImageVector.Builder(
            name = "ImageError",
            defaultWidth = 32.0.dp,
            defaultHeight = 32.0.dp,
            viewportWidth = 32.0f,
            viewportHeight = 32.0f,
        ).apply {
            // One fill is shared by all three subpaths; with EvenOdd, any area covered by two of
            // them is cut out rather than filled.
            path(
                fill = SolidColor(Color(0xFF9F91AC)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd,
            ) {
                // First subpath: a closed outline from (19.938, 4.0), made of straight edges and
                // rounded corners, that ends back at its start point.
                moveTo(19.938f, 4.0f)
                lineTo(28.885f, 5.227f)
                curveTo(30.862f, 5.498f, 32.239f, 7.285f, 31.965f, 9.218f)
                lineTo(29.735f, 24.954f)
                curveTo(29.73f, 24.996f, 29.722f, 25.038f, 29.711f, 25.079f)
                curveTo(29.374f, 26.958f, 27.582f, 28.234f, 25.663f, 27.964f)
                lineTo(15.688f, 26.595f)
                lineTo(14.429f, 26.423f)
                lineTo(16.452f, 24.919f)
                lineTo(19.384f, 22.741f)
                lineTo(21.421f, 21.227f)
                lineTo(19.024f, 18.104f)
                lineTo(20.645f, 16.906f)
                curveTo(21.615f, 16.191f, 22.989f, 16.38f, 23.722f, 17.329f)
                lineTo(28.176f, 23.093f)
                lineTo(30.178f, 8.972f)
                curveTo(30.31f, 8.003f, 29.622f, 7.11f, 28.638f, 6.974f)
                lineTo(17.908f, 5.503f)
                lineTo(19.938f, 4.0f)
                close()
                // Second subpath begins and closes at (16.875, 21.024); one control point on its
                // left side dips to x = -0.052, while the curve endpoints stay at x ≥ 0.001.
                moveTo(16.875f, 21.024f)
                lineTo(6.794f, 11.622f)
                curveTo(6.582f, 11.729f, 6.39f, 11.871f, 6.228f, 12.041f)
                lineTo(2.027f, 16.378f)
                lineTo(1.806f, 8.303f)
                curveTo(1.779f, 7.331f, 2.574f, 6.512f, 3.563f, 6.486f)
                lineTo(10.997f, 6.289f)
                lineTo(12.741f, 4.476f)
                lineTo(3.514f, 4.721f)
                curveTo(1.52f, 4.775f, -0.052f, 6.401f, 0.001f, 8.352f)
                lineTo(0.271f, 18.189f)
                lineTo(0.437f, 24.234f)
                curveTo(0.491f, 26.184f, 2.148f, 27.724f, 4.143f, 27.67f)
                lineTo(10.628f, 27.498f)
                lineTo(11.07f, 27.487f)
                lineTo(12.814f, 25.674f)
                lineTo(17.095f, 21.229f)
                lineTo(16.875f, 21.024f)
                close()
                // Third subpath: four cubic curves around center (22.795, 11.656), spanning x
                // 20.086 to 25.504 and y 9.007 to 14.305, about 5.4 units wide and 5.3 tall.
                moveTo(22.795f, 14.305f)
                curveTo(24.292f, 14.305f, 25.504f, 13.119f, 25.504f, 11.656f)
                curveTo(25.504f, 10.193f, 24.29f, 9.007f, 22.795f, 9.007f)
                curveTo(21.301f, 9.007f, 20.086f, 10.193f, 20.086f, 11.656f)
                curveTo(20.086f, 13.119f, 21.299f, 14.305f, 22.795f, 14.305f)
                close()
            }
        }.build()
        return _ImageError!!
    }

/**
 * Filled lazily by the getter and private to this file; it stays null until IconPack.ImageError is
 * first read.
 */
private var _ImageError: ImageVector? = null

@Preview
@Composable
private fun IconPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // No tint is passed, so Material3 Icon applies its default LocalContentColor tint, and the
        // preview shows that color instead of the path's own fill.
        Icon(
            imageVector = IconPack.ImageError,
            contentDescription = "HelpStd"
        )
    }
}
