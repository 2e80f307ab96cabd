/*
 * Builds a 20 by 20 dp vector icon once, on first access to the IconPack extension property, and
 * keeps it in a private top-level cache so that later reads return the same ImageVector. The image
 * is one even-odd path inside a square clip group and is painted with a horizontal two-colour
 * gradient. The preview draws the icon twice to compare its own colours with a flat grey tint.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.BenefitAsmr: ImageVector
    get() {
        // Once the cache is filled, each later read returns here and does no building.
        if (_BenefitAsmr != null) {
            return _BenefitAsmr!!
        }
        // The viewport matches the default size in units, so one path unit is one dp at 20 dp, and
        // two dp at the preview's 40 dp.
        _BenefitAsmr = ImageVector.Builder(name = "BenefitAsmr", defaultWidth = 20.dp, defaultHeight = 20.dp, viewportWidth = 20f, viewportHeight = 20f).apply {
            // The clip is the square from 2 to 18 on both axes. The path spans about x 2.99 to
            // 17.01 and y 4.4 to 15.6, so the clip cuts nothing from it.
            group(
                clipPathData = PathData {
                    moveTo(2f, 2f)
                    horizontalLineToRelative(16f)
                    verticalLineToRelative(16f)
                    horizontalLineToRelative(-16f)
                    close()
                }
            ) {
                // The gradient runs along x from 3 to 17 at constant y. The first stop sits at 3 +
                // 0.036 × 14 ≈ 3.5, so everything left of x 3.5 gets the first colour unblended.
                // Even-odd filling matters only where subpaths overlap.
                path(fill = Brush.linearGradient(0.036f to Color(0xFFF3CEBC), 1.0f to Color(0xFFF7A782), start = Offset(3f, 10f), end = Offset(17f, 10f)), pathFillType = PathFillType.EvenOdd) {
                    // The first subpath is an outer arc topped at y 4.4 and an inner arc topped at
                    // y 6.342, joined to side blocks at x 3 to 6.5 and x 13.5 to 17 that reach
                    // down to y 15.6.
                    moveTo(15.597f, 10.027f)
                    curveTo(15.569f, 7.645f, 13.848f, 4.4f, 9.989f, 4.4f)
                    curveTo(6.131f, 4.4f, 4.429f, 7.645f, 4.402f, 10.027f)
                    lineTo(3.918f, 10.027f)
                    curveTo(2.99f, 10.027f, 2.995f, 10.689f, 3.001f, 11.541f)
                    curveTo(3.002f, 11.612f, 3.002f, 11.685f, 3.002f, 11.759f)
                    lineTo(3.002f, 13.869f)
                    curveTo(3.002f, 14.823f, 3.612f, 15.6f, 4.618f, 15.6f)
                    lineTo(5.903f, 15.6f)
                    curveTo(6.189f, 15.6f, 6.432f, 15.401f, 6.475f, 15.133f)
                    curveTo(6.492f, 15.082f, 6.501f, 15.028f, 6.501f, 14.972f)
                    lineTo(6.501f, 14.944f)
                    curveTo(6.502f, 14.93f, 6.502f, 14.915f, 6.502f, 14.9f)
                    lineTo(6.502f, 10.371f)
                    curveTo(6.502f, 10.356f, 6.502f, 10.341f, 6.501f, 10.326f)
                    lineTo(6.501f, 10.078f)
                    // Between x 6.501 and 13.498, the area below this inner arc lies outside the
                    // first subpath.
                    curveTo(6.501f, 8.279f, 7.181f, 6.342f, 9.989f, 6.342f)
                    curveTo(12.798f, 6.342f, 13.498f, 8.279f, 13.498f, 10.078f)
                    lineTo(13.498f, 14.972f)
                    curveTo(13.498f, 15.07f, 13.525f, 15.162f, 13.573f, 15.242f)
                    curveTo(13.657f, 15.457f, 13.874f, 15.6f, 14.116f, 15.6f)
                    lineTo(15.401f, 15.6f)
                    curveTo(16.406f, 15.6f, 16.996f, 14.823f, 16.996f, 13.869f)
                    lineTo(16.996f, 11.759f)
                    curveTo(16.996f, 11.671f, 16.997f, 11.586f, 16.998f, 11.502f)
                    curveTo(17.007f, 10.669f, 17.014f, 10.027f, 16.101f, 10.027f)
                    lineTo(15.597f, 10.027f)
                    close()
                    // The second subpath has two rounded lobes that meet at (10.002, 10.804) and
                    // narrow to a point near (9.997, 14.941). It spans x 7.2 to 12.8 and y 10.33
                    // to 14.94, which lies in the open area under the inner arc. It does not
                    // overlap the first subpath, so even-odd fill paints it solid rather than
                    // cutting it out.
                    moveTo(11.17f, 10.329f)
                    curveTo(12.069f, 10.329f, 12.802f, 11.024f, 12.802f, 11.878f)
                    curveTo(12.802f, 11.906f, 12.8f, 11.929f, 12.797f, 11.947f)
                    curveTo(12.798f, 11.955f, 12.799f, 11.964f, 12.799f, 11.974f)
                    curveTo(12.799f, 12.108f, 12.766f, 12.252f, 12.698f, 12.413f)
                    curveTo(12.674f, 12.475f, 12.643f, 12.539f, 12.604f, 12.608f)
                    curveTo(12.602f, 12.611f, 12.599f, 12.615f, 12.597f, 12.619f)
                    lineTo(12.595f, 12.623f)
                    curveTo(12.59f, 12.632f, 12.585f, 12.641f, 12.58f, 12.65f)
                    curveTo(12.564f, 12.679f, 12.545f, 12.712f, 12.521f, 12.746f)
                    curveTo(11.873f, 13.763f, 10.24f, 14.837f, 10.17f, 14.887f)
                    curveTo(10.119f, 14.923f, 10.059f, 14.941f, 9.997f, 14.941f)
                    curveTo(9.937f, 14.941f, 9.877f, 14.924f, 9.826f, 14.888f)
                    curveTo(9.745f, 14.831f, 7.831f, 13.576f, 7.334f, 12.486f)
                    curveTo(7.331f, 12.48f, 7.328f, 12.474f, 7.326f, 12.467f)
                    curveTo(7.247f, 12.291f, 7.207f, 12.125f, 7.207f, 11.974f)
                    curveTo(7.207f, 11.966f, 7.207f, 11.96f, 7.207f, 11.953f)
                    curveTo(7.205f, 11.932f, 7.202f, 11.906f, 7.202f, 11.878f)
                    curveTo(7.202f, 11.024f, 7.934f, 10.329f, 8.834f, 10.329f)
                    curveTo(9.277f, 10.329f, 9.698f, 10.505f, 10.002f, 10.804f)
                    curveTo(10.306f, 10.505f, 10.726f, 10.329f, 11.17f, 10.329f)
                    close()
                }
            }
        }.build()
        // The non-null assertion cannot fail here, because the cache was assigned just above.
        return _BenefitAsmr!!
    }

/**
 * This starts null and is set once by the getter; nothing else writes it.
 */
private var _BenefitAsmr: ImageVector? = null

@Composable
@Preview
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Color.Unspecified leaves the gradient colours as drawn.
        Icon(
            imageVector = IconPack.BenefitAsmr,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )
        // A concrete tint replaces the gradient with flat grey over the same shape.
        Icon(
            imageVector = IconPack.BenefitAsmr,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
