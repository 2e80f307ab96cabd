/*
 * Builds a 24×24 dp vector icon made of five filled shapes, exposed as an extension property on
 * IconPack, and adds a preview that draws it in its own colors. The getter creates the ImageVector
 * on first read and caches it in a private top-level variable, so every later read returns that
 * same instance. The first shape is a round head with a stem rising to a hooked tip at the top
 * right. Two nested arcs sit to the left of the head, and two more sit at the lower right.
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Stays null until IconPack.Tune is first read, then holds the built vector for reuse.
 */
private var _Tune: ImageVector? = null

val IconPack.Tune: ImageVector
    get() {
        if (_Tune != null) {
            return _Tune!!
        }
        // The viewport equals the default size, so one path unit draws as one dp. The single path
        // fills every contour with one fully opaque dark color, and there is no stroke. Even-odd
        // filling changes the result only where contours overlap.
        _Tune = ImageVector.Builder(
            name = "Tune",
            defaultWidth = 24.0.dp,
            defaultHeight = 24.0.dp,
            viewportWidth = 24.0f,
            viewportHeight = 24.0f
        ).path(
            fill = SolidColor(Color(0xFF0E0C13)),
            fillAlpha = 1.0f,
            stroke = null,
            strokeAlpha = 1.0f,
            strokeLineWidth = 0.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4.0f,
            pathFillType = PathFillType.EvenOdd
        ) {
            // The first contour starts at the tip's top edge near (19.5,0.1). It curves around the
            // tip and comes down the right side of the stem at x=16.697.
            moveTo(19.541f, 0.126f)
            curveTo(19.798f, -0.012f, 20.099f, -0.038f, 20.375f, 0.054f)
            curveTo(20.65f, 0.139f, 20.88f, 0.33f, 21.013f, 0.584f)
            curveTo(21.146f, 0.839f, 21.173f, 1.136f, 21.086f, 1.41f)
            curveTo(21.004f, 1.685f, 20.814f, 1.915f, 20.559f, 2.046f)
            lineTo(16.697f, 4.087f)
            lineTo(16.697f, 14.542f)
            // These four curves trace the round head, which spans about 9.87 to 19.21 in y and is
            // centred near (12.03,14.54). The contour then climbs the left side of the stem at
            // x=14.516.
            curveTo(16.697f, 17.112f, 14.601f, 19.212f, 12.027f, 19.212f)
            curveTo(9.448f, 19.211f, 7.358f, 17.121f, 7.356f, 14.542f)
            curveTo(7.356f, 11.974f, 9.452f, 9.873f, 12.027f, 9.873f)
            curveTo(12.91f, 9.873f, 13.78f, 10.125f, 14.516f, 10.593f)
            lineTo(14.516f, 3.44f)
            curveTo(14.516f, 3.044f, 14.736f, 2.671f, 15.092f, 2.48f)
            lineTo(19.541f, 0.125f)
            lineTo(19.541f, 0.126f)
            close()
            // This is the outer left arc: a band about 1.7 units thick from (4.86,7.08) down to
            // about (1.1,14.7), with rounded ends.
            moveTo(4.856f, 7.076f)
            curveTo(4.684f, 6.62f, 4.169f, 6.392f, 3.703f, 6.56f)
            curveTo(0.7f, 7.737f, -0.772f, 11.122f, 0.406f, 14.11f)
            curveTo(0.517f, 14.415f, 0.784f, 14.635f, 1.104f, 14.687f)
            curveTo(1.426f, 14.733f, 1.748f, 14.605f, 1.95f, 14.35f)
            curveTo(2.147f, 14.086f, 2.195f, 13.75f, 2.073f, 13.45f)
            curveTo(1.263f, 11.386f, 2.281f, 9.045f, 4.353f, 8.241f)
            curveTo(4.813f, 8.058f, 5.038f, 7.536f, 4.856f, 7.076f)
            close()
            // This is the inner left arc, which is shorter. It bends from about (6.6,9.0) to
            // (4.8,14.6), between the outer arc and the head.
            moveTo(5.897f, 8.985f)
            curveTo(6.118f, 8.901f, 6.363f, 8.901f, 6.584f, 8.997f)
            curveTo(6.805f, 9.093f, 6.977f, 9.273f, 7.062f, 9.489f)
            curveTo(7.148f, 9.705f, 7.148f, 9.958f, 7.05f, 10.174f)
            curveTo(6.952f, 10.39f, 6.78f, 10.558f, 6.56f, 10.654f)
            curveTo(6.024f, 10.862f, 5.595f, 11.277f, 5.37f, 11.805f)
            curveTo(5.135f, 12.331f, 5.127f, 12.929f, 5.346f, 13.462f)
            curveTo(5.432f, 13.69f, 5.432f, 13.93f, 5.333f, 14.146f)
            curveTo(5.236f, 14.362f, 5.063f, 14.53f, 4.844f, 14.626f)
            lineTo(4.83f, 14.626f)
            curveTo(4.365f, 14.794f, 3.85f, 14.566f, 3.678f, 14.11f)
            curveTo(3.289f, 13.131f, 3.307f, 12.038f, 3.727f, 11.073f)
            curveTo(4.119f, 10.125f, 4.916f, 9.368f, 5.897f, 8.984f)
            lineTo(5.897f, 8.985f)
            close()
            // This is the inner right arc, from about (19.2,15.7) to (17.9,21.3) below the head.
            moveTo(20.363f, 16.223f)
            curveTo(20.204f, 15.767f, 19.688f, 15.527f, 19.223f, 15.683f)
            curveTo(18.757f, 15.851f, 18.512f, 16.355f, 18.659f, 16.799f)
            curveTo(19.049f, 17.93f, 18.452f, 19.164f, 17.323f, 19.56f)
            curveTo(16.862f, 19.73f, 16.623f, 20.237f, 16.784f, 20.7f)
            curveTo(16.858f, 20.925f, 17.018f, 21.111f, 17.23f, 21.217f)
            curveTo(17.441f, 21.323f, 17.687f, 21.34f, 17.911f, 21.264f)
            curveTo(19.983f, 20.556f, 21.074f, 18.288f, 20.363f, 16.223f)
            close()
            // This is the outer right arc, from about (22.5,16.0) to (20.1,23.95). It reaches the
            // viewport's right and bottom edges.
            moveTo(22.533f, 16.007f)
            curveTo(22.754f, 15.923f, 23.011f, 15.947f, 23.219f, 16.043f)
            curveTo(23.44f, 16.151f, 23.6f, 16.331f, 23.673f, 16.559f)
            curveTo(24.185f, 18.014f, 24.093f, 19.614f, 23.416f, 21.0f)
            curveTo(22.746f, 22.388f, 21.55f, 23.451f, 20.094f, 23.953f)
            lineTo(20.081f, 23.953f)
            curveTo(19.857f, 24.029f, 19.612f, 24.012f, 19.4f, 23.906f)
            curveTo(19.188f, 23.8f, 19.027f, 23.614f, 18.953f, 23.389f)
            curveTo(18.794f, 22.921f, 19.039f, 22.405f, 19.505f, 22.249f)
            curveTo(20.513f, 21.901f, 21.342f, 21.167f, 21.809f, 20.208f)
            curveTo(22.273f, 19.248f, 22.339f, 18.144f, 21.994f, 17.136f)
            curveTo(21.92f, 16.911f, 21.933f, 16.666f, 22.031f, 16.451f)
            curveTo(22.128f, 16.259f, 22.312f, 16.091f, 22.533f, 16.007f)
            close()
        }.build()
        return _Tune!!
    }

@Preview
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // With tint set to Color.Unspecified, Icon applies no tint, so the preview shows the
        // path's own fill color.
        Icon(imageVector = IconPack.Tune, contentDescription = null, tint = Color.Unspecified)
    }
}
