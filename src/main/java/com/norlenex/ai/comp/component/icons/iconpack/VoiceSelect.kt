/*
 * Builds a 12 by 12 dp vector icon as an extension property on IconPack, with a preview. The first
 * read runs ImageVector.Builder once, filling five closed subpaths in one opaque colour. The
 * result is stored in a file-private nullable field, and later reads return that same instance.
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.VoiceSelect: ImageVector
    get() {
        // Null means not yet built. Nothing in this file resets the field, so the builder below
        // runs only on the first read.
        if (_VoiceSelect != null) {
            return _VoiceSelect!!
        }
        // The viewport equals the default size, so one path unit is one dp. At density 2, the 12
        // dp icon is 24 px wide.
        _VoiceSelect = ImageVector.Builder(
            name = "VoiceSelect",
            defaultWidth = 12.dp,
            defaultHeight = 12.dp,
            viewportWidth = 12f,
            viewportHeight = 12f
        ).apply {
            // Stroke is null, so only the fill draws and the width and miter values do nothing.
            // With EvenOdd, areas covered by an even number of subpaths stay empty.
            path(
                fill = SolidColor(Color(0xFF0E0C13)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(9.771f, 0.063f)
                // The control point at y -0.006 sits above the viewport. A cubic curve passes only
                // through its end points, so this point only bends the curve.
                curveTo(9.899f, -0.006f, 10.050f, -0.019f, 10.188f, 0.027f)
                curveTo(10.325f, 0.069f, 10.440f, 0.165f, 10.507f, 0.292f)
                curveTo(10.573f, 0.419f, 10.587f, 0.568f, 10.543f, 0.705f)
                curveTo(10.502f, 0.843f, 10.407f, 0.957f, 10.280f, 1.023f)
                lineTo(8.349f, 2.044f)
                lineTo(8.349f, 7.271f)
                // These curves trace a round outline of radius about 2.335 around (6.014, 7.271),
                // since 8.349 - 6.014 and 9.606 - 7.271 both give 2.335.
                curveTo(8.349f, 8.556f, 7.301f, 9.606f, 6.014f, 9.606f)
                curveTo(4.724f, 9.605f, 3.679f, 8.561f, 3.678f, 7.271f)
                curveTo(3.678f, 5.987f, 4.726f, 4.936f, 6.014f, 4.936f)
                curveTo(6.455f, 4.936f, 6.890f, 5.063f, 7.258f, 5.296f)
                lineTo(7.258f, 1.720f)
                curveTo(7.258f, 1.522f, 7.368f, 1.336f, 7.546f, 1.240f)
                // This steps 0.001 down and back onto the start point, so close() adds no further
                // segment.
                lineTo(9.771f, 0.062f)
                lineTo(9.771f, 0.063f)
                close()
                moveTo(2.428f, 3.538f)
                curveTo(2.342f, 3.310f, 2.085f, 3.196f, 1.851f, 3.280f)
                curveTo(0.350f, 3.868f, -0.386f, 5.561f, 0.203f, 7.055f)
                curveTo(0.259f, 7.207f, 0.392f, 7.318f, 0.552f, 7.344f)
                curveTo(0.713f, 7.367f, 0.874f, 7.303f, 0.975f, 7.175f)
                curveTo(1.073f, 7.043f, 1.098f, 6.875f, 1.037f, 6.725f)
                curveTo(0.632f, 5.693f, 1.140f, 4.522f, 2.177f, 4.120f)
                curveTo(2.407f, 4.029f, 2.519f, 3.768f, 2.428f, 3.538f)
                close()
                moveTo(2.949f, 4.492f)
                curveTo(3.059f, 4.450f, 3.182f, 4.450f, 3.292f, 4.498f)
                curveTo(3.402f, 4.546f, 3.488f, 4.636f, 3.531f, 4.744f)
                curveTo(3.574f, 4.852f, 3.574f, 4.979f, 3.525f, 5.087f)
                curveTo(3.476f, 5.195f, 3.390f, 5.279f, 3.280f, 5.327f)
                curveTo(3.012f, 5.431f, 2.798f, 5.638f, 2.685f, 5.902f)
                curveTo(2.568f, 6.165f, 2.563f, 6.464f, 2.673f, 6.731f)
                curveTo(2.716f, 6.845f, 2.716f, 6.965f, 2.667f, 7.073f)
                curveTo(2.618f, 7.181f, 2.532f, 7.265f, 2.422f, 7.313f)
                lineTo(2.415f, 7.313f)
                curveTo(2.183f, 7.397f, 1.925f, 7.283f, 1.839f, 7.055f)
                curveTo(1.645f, 6.565f, 1.653f, 6.019f, 1.863f, 5.536f)
                curveTo(2.060f, 5.062f, 2.458f, 4.684f, 2.948f, 4.492f)
                lineTo(2.949f, 4.492f)
                close()
                // The fourth and fifth subpaths keep every point right of x 8.3 and below y 7.7.
                // The only exception is control point x 12.093, which lies past the right edge.
                moveTo(10.182f, 8.112f)
                curveTo(10.102f, 7.884f, 9.844f, 7.764f, 9.612f, 7.842f)
                curveTo(9.378f, 7.926f, 9.256f, 8.178f, 9.330f, 8.400f)
                curveTo(9.525f, 8.965f, 9.226f, 9.582f, 8.661f, 9.780f)
                curveTo(8.431f, 9.865f, 8.311f, 10.119f, 8.392f, 10.350f)
                curveTo(8.429f, 10.463f, 8.509f, 10.556f, 8.615f, 10.609f)
                curveTo(8.721f, 10.662f, 8.843f, 10.670f, 8.955f, 10.632f)
                curveTo(9.992f, 10.278f, 10.537f, 9.144f, 10.182f, 8.112f)
                close()
                moveTo(11.267f, 8.004f)
                curveTo(11.377f, 7.962f, 11.505f, 7.974f, 11.610f, 8.022f)
                curveTo(11.720f, 8.076f, 11.800f, 8.166f, 11.837f, 8.280f)
                curveTo(12.093f, 9.007f, 12.046f, 9.807f, 11.708f, 10.500f)
                curveTo(11.373f, 11.194f, 10.775f, 11.726f, 10.047f, 11.977f)
                lineTo(10.041f, 11.977f)
                curveTo(9.929f, 12.015f, 9.806f, 12.006f, 9.700f, 11.953f)
                curveTo(9.594f, 11.900f, 9.514f, 11.807f, 9.477f, 11.695f)
                curveTo(9.397f, 11.461f, 9.519f, 11.203f, 9.752f, 11.125f)
                curveTo(10.256f, 10.951f, 10.671f, 10.584f, 10.905f, 10.104f)
                curveTo(11.137f, 9.624f, 11.170f, 9.072f, 10.997f, 8.568f)
                curveTo(10.960f, 8.456f, 10.966f, 8.333f, 11.015f, 8.226f)
                curveTo(11.064f, 8.130f, 11.156f, 8.046f, 11.267f, 8.004f)
                close()
            }
        }.build()

        // The field was assigned just above, so this non-null assertion holds.
        return _VoiceSelect!!
    }

/**
 * Top-level and private, so this cache belongs to this file alone.
 */
private var _VoiceSelect: ImageVector? = null

/**
 * Image applies no tint, so the preview shows the path's own fill colour.
 */
@Preview
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(12.dp)) {
        Image(imageVector = IconPack.VoiceSelect, contentDescription = null)
    }
}
