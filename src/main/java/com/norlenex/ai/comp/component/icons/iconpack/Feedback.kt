/*
 * Lazily builds a small vector icon, caches it in a private top-level field, and adds a preview
 * composable that renders it. The drawing has two paths with the same fill colour. The first is a
 * thick rectangular frame with an open top-right corner. The second holds a wavy stroke and a
 * diagonal bar that runs into that open corner.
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Holds the built vector after the first read. Later reads of the property return this same
 * instance.
 */
private var _Feedback: ImageVector? = null

val IconPack.Feedback: ImageVector
    get() {
        if (_Feedback != null) {
            return _Feedback!!
        }

        // The default size is 12 dp but the viewport is 14 units, so each unit draws at 12/14,
        // about 0.857 dp. The artwork spans x 1 to 13 and y 0 to 14 of that viewport.
        _Feedback = ImageVector.Builder(
            name = "Feedback",
            defaultWidth = 12.dp,
            defaultHeight = 12.dp,
            viewportWidth = 14f,
            viewportHeight = 14f,
        ).apply {
            // A single contour traces the frame. Its walls are 1.565 units thick on the sides (x 1
            // to 2.565 and 11.435 to 13) and 1.615 units thick at the top and bottom (y 0 to 1.615
            // and 12.385 to 14).
            path(
                fill = SolidColor(Color(0xFF0E0C13)),
                pathFillType = PathFillType.EvenOdd,
            ) {
                moveTo(7.522f, 0.000f)
                curveTo(7.810f, 0.000f, 8.043f, 0.241f, 8.043f, 0.538f)
                lineTo(8.043f, 1.077f)
                curveTo(8.043f, 1.374f, 7.810f, 1.615f, 7.522f, 1.615f)
                lineTo(2.565f, 1.615f)
                lineTo(2.565f, 12.385f)
                lineTo(11.435f, 12.385f)
                // The right wall rises only to y 4.846 and the top edge stops at x 8.043, leaving
                // the corner above and to the right of those values open.
                lineTo(11.435f, 5.385f)
                curveTo(11.435f, 5.087f, 11.668f, 4.846f, 11.957f, 4.846f)
                lineTo(12.478f, 4.846f)
                curveTo(12.766f, 4.846f, 13.000f, 5.087f, 13.000f, 5.385f)
                lineTo(13.000f, 12.654f)
                curveTo(13.000f, 13.363f, 12.467f, 13.951f, 11.781f, 13.997f)
                lineTo(11.696f, 14.000f)
                lineTo(2.304f, 14.000f)
                curveTo(1.617f, 14.000f, 1.048f, 13.450f, 1.003f, 12.742f)
                lineTo(1.000f, 12.654f)
                lineTo(1.000f, 1.346f)
                curveTo(1.000f, 0.637f, 1.533f, 0.049f, 2.219f, 0.003f)
                lineTo(2.304f, 0.000f)
                lineTo(7.522f, 0.000f)
                close()
            }
            // No fill type is given here, so this path uses the default non-zero rule rather than
            // even-odd.
            path(
                fill = SolidColor(Color(0xFF0E0C13)),
            ) {
                // Wavy stroke across roughly x 5 to 10.6 and y 8.8 to 11.2, drawn inside the
                // frame.
                moveTo(10.138f, 9.042f)
                lineTo(10.412f, 9.500f)
                curveTo(10.563f, 9.753f, 10.487f, 10.085f, 10.242f, 10.241f)
                lineTo(10.019f, 10.383f)
                curveTo(8.984f, 11.042f, 8.390f, 11.120f, 7.330f, 10.720f)
                curveTo(7.050f, 10.615f, 6.789f, 10.645f, 6.485f, 10.837f)
                lineTo(6.401f, 10.893f)
                lineTo(6.186f, 11.046f)
                curveTo(5.948f, 11.214f, 5.624f, 11.153f, 5.460f, 10.908f)
                lineTo(5.164f, 10.465f)
                curveTo(5.001f, 10.220f, 5.061f, 9.885f, 5.298f, 9.716f)
                lineTo(5.513f, 9.563f)
                curveTo(6.258f, 9.033f, 7.069f, 8.902f, 7.867f, 9.203f)
                lineTo(8.049f, 9.269f)
                curveTo(8.435f, 9.401f, 8.590f, 9.379f, 9.003f, 9.129f)
                lineTo(9.198f, 9.007f)
                lineTo(9.420f, 8.866f)
                curveTo(9.665f, 8.710f, 9.986f, 8.789f, 10.138f, 9.042f)
                lineTo(10.138f, 9.042f)
                close()
                // Diagonal bar from near (12.4,0.2) down to about (6.3,6.9) with rounded ends. It
                // crosses the frame's open top-right corner into the interior.
                moveTo(12.381f, 0.234f)
                lineTo(12.780f, 0.580f)
                curveTo(12.886f, 0.672f, 12.953f, 0.804f, 12.965f, 0.946f)
                curveTo(12.977f, 1.088f, 12.933f, 1.230f, 12.844f, 1.339f)
                lineTo(7.479f, 7.939f)
                curveTo(7.390f, 8.048f, 7.262f, 8.117f, 7.124f, 8.129f)
                curveTo(6.987f, 8.142f, 6.849f, 8.097f, 6.743f, 8.005f)
                lineTo(6.344f, 7.659f)
                curveTo(6.238f, 7.567f, 6.172f, 7.436f, 6.159f, 7.294f)
                curveTo(6.147f, 7.151f, 6.191f, 7.010f, 6.279f, 6.900f)
                lineTo(11.646f, 0.300f)
                curveTo(11.734f, 0.191f, 11.862f, 0.123f, 12.000f, 0.110f)
                curveTo(12.138f, 0.098f, 12.275f, 0.142f, 12.381f, 0.234f)
                close()
            }
        }.build()

        return _Feedback!!
    }

@Preview
@Composable
private fun IconPreview() {
    // The 16 dp of padding keeps the 12 dp icon clear of the preview's edges.
    Box(
        modifier = Modifier.padding(16.dp),
    ) {
        // A tint of Color.Unspecified makes Icon skip tinting, so the preview shows the fill
        // colour set in the paths instead of the current content colour.
        Icon(
            imageVector = IconPack.Feedback,
            contentDescription = null,
            tint = Color.Unspecified,
        )
    }
}
