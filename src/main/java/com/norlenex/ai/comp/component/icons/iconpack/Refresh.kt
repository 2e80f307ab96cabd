/*
 * Defines a 12 by 12 vector icon as an extension property on IconPack and keeps it in a
 * file-private variable, so the path data is turned into an ImageVector only on the first read.
 * The getter checks that cache first. When the cache is empty, it builds one black, even-odd
 * filled path made of two closed subpaths, stores the result, and returns the stored instance.
 * Every later read returns that same object. A private preview composable draws the icon with
 * padding for the design tools.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Refresh: ImageVector
    get() {
        // The cache is shared by every read of the property, so once it is set the builder below
        // is skipped.
        if (_Refresh != null) return _Refresh!!

        // Viewport and default size are both 12, so one path unit equals one dp at the default
        // size. Drawn at 24.dp, each unit spans 2 dp.
        _Refresh = ImageVector.Builder(
            name = "Refresh",
            defaultWidth = 12.dp,
            defaultHeight = 12.dp,
            viewportWidth = 12f,
            viewportHeight = 12f
        ).apply {
            // With stroke set to null, the stroke alpha, width, cap, join and miter values have no
            // visible effect and only the solid black fill is drawn. With even-odd filling, any
            // area covered by both subpaths would be left empty instead of filled.
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The first subpath is a curved band that runs from near (3.4, 1.3) over the top
                // and down the right side to a tip near (11.4, 8.4). The many tiny curves around
                // that tip round it off.
                moveTo(3.41f, 1.33f)
                curveTo(3.268f, 0.967f, 3.445f, 0.555f, 3.81f, 0.415f)
                curveTo(6.032f, -0.457f, 8.557f, 0.071f, 10.243f, 1.758f)
                curveTo(11.93f, 3.444f, 12.456f, 5.97f, 11.585f, 8.192f)
                curveTo(11.584f, 8.193f, 11.583f, 8.194f, 11.583f, 8.195f)
                curveTo(11.55f, 8.277f, 11.501f, 8.354f, 11.436f, 8.42f)
                curveTo(11.433f, 8.424f, 11.431f, 8.431f, 11.427f, 8.434f)
                curveTo(11.427f, 8.436f, 11.426f, 8.436f, 11.426f, 8.436f)
                curveTo(11.367f, 8.494f, 11.296f, 8.537f, 11.221f, 8.571f)
                curveTo(11.197f, 8.582f, 11.174f, 8.589f, 11.151f, 8.597f)
                curveTo(11.093f, 8.616f, 11.035f, 8.627f, 10.974f, 8.631f)
                curveTo(10.965f, 8.632f, 10.957f, 8.633f, 10.948f, 8.634f)
                curveTo(10.935f, 8.635f, 10.921f, 8.637f, 10.907f, 8.636f)
                curveTo(10.828f, 8.634f, 10.749f, 8.622f, 10.671f, 8.591f)
                curveTo(10.671f, 8.59f, 10.67f, 8.589f, 10.669f, 8.589f)
                curveTo(10.621f, 8.57f, 10.582f, 8.535f, 10.539f, 8.506f)
                curveTo(10.504f, 8.481f, 10.463f, 8.465f, 10.433f, 8.436f)
                curveTo(10.432f, 8.434f, 10.431f, 8.434f, 10.43f, 8.433f)
                // This runs inward from the tip to (8.433, 6.436) and around a rounded end at
                // (9.431, 5.438), forming a barb beside the band.
                lineTo(8.433f, 6.436f)
                curveTo(8.158f, 6.161f, 8.158f, 5.713f, 8.433f, 5.438f)
                curveTo(8.708f, 5.162f, 9.156f, 5.162f, 9.431f, 5.438f)
                lineTo(10.546f, 6.552f)
                curveTo(10.713f, 5.173f, 10.257f, 3.768f, 9.246f, 2.756f)
                curveTo(7.957f, 1.467f, 6.026f, 1.064f, 4.325f, 1.73f)
                curveTo(3.962f, 1.873f, 3.552f, 1.693f, 3.41f, 1.33f)
                close()
                // The second subpath is the first turned 180 degrees about the centre (6, 6): each
                // point (x, y) maps to (12 - x, 12 - y). For example, the barb corner (8.433,
                // 6.436) becomes (3.567, 5.564) below.
                moveTo(1.331f, 3.41f)
                curveTo(1.382f, 3.43f, 1.425f, 3.469f, 1.471f, 3.501f)
                curveTo(1.503f, 3.523f, 1.54f, 3.538f, 1.567f, 3.565f)
                curveTo(1.568f, 3.566f, 1.569f, 3.566f, 1.571f, 3.567f)
                lineTo(3.567f, 5.564f)
                curveTo(3.843f, 5.84f, 3.843f, 6.288f, 3.567f, 6.563f)
                curveTo(3.292f, 6.838f, 2.844f, 6.838f, 2.569f, 6.563f)
                lineTo(1.454f, 5.448f)
                curveTo(1.287f, 6.829f, 1.743f, 8.234f, 2.754f, 9.246f)
                curveTo(4.043f, 10.535f, 5.974f, 10.937f, 7.675f, 10.271f)
                curveTo(8.038f, 10.128f, 8.448f, 10.307f, 8.59f, 10.671f)
                curveTo(8.696f, 10.94f, 8.624f, 11.236f, 8.432f, 11.428f)
                curveTo(8.365f, 11.495f, 8.284f, 11.55f, 8.191f, 11.586f)
                curveTo(5.967f, 12.457f, 3.443f, 11.929f, 1.757f, 10.244f)
                curveTo(0.071f, 8.559f, -0.457f, 6.032f, 0.415f, 3.812f)
                curveTo(0.415f, 3.811f, 0.416f, 3.811f, 0.416f, 3.81f)
                curveTo(0.437f, 3.756f, 0.476f, 3.712f, 0.51f, 3.664f)
                curveTo(0.532f, 3.633f, 0.546f, 3.598f, 0.571f, 3.572f)
                curveTo(0.572f, 3.571f, 0.572f, 3.57f, 0.573f, 3.569f)
                curveTo(0.596f, 3.545f, 0.626f, 3.536f, 0.652f, 3.516f)
                curveTo(0.699f, 3.48f, 0.743f, 3.441f, 0.797f, 3.419f)
                curveTo(0.846f, 3.398f, 0.898f, 3.394f, 0.949f, 3.385f)
                curveTo(0.987f, 3.378f, 1.022f, 3.362f, 1.061f, 3.362f)
                curveTo(1.136f, 3.361f, 1.21f, 3.378f, 1.282f, 3.401f)
                curveTo(1.297f, 3.406f, 1.314f, 3.403f, 1.329f, 3.409f)
                curveTo(1.33f, 3.409f, 1.33f, 3.41f, 1.331f, 3.41f)
                close()
            }
        }.build()

        // Returning the stored field rather than the builder result means the first call hands
        // back the same instance as every later call.
        return _Refresh!!
    }

// Cached vector, built on first access of IconPack.Refresh.
private var _Refresh: ImageVector? = null

@Preview
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(12.dp)) {
        // A null contentDescription marks the image as decorative to accessibility services.
        Image(IconPack.Refresh, null)
    }
}
