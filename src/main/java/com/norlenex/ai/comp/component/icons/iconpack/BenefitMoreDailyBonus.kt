/*
 * Builds and caches a 20 by 20 vector icon as an extension property on IconPack: a gradient-filled
 * disc of radius 7 centred at (10,10) with two glyph-shaped holes. The getter builds the
 * ImageVector once and stores it in a file-private nullable variable. Later reads return that
 * stored instance. All three subpaths go into one path whose even-odd fill rule turns the inner
 * outlines into transparent holes, so no second path or clip is needed. A private preview draws
 * the icon twice, once with its own gradient and once under a flat tint.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The full Builder pass runs only when the backing variable is still null; every later read of the
 * property returns the vector stored on that first pass.
 */
public val IconPack.BenefitMoreDailyBonus: ImageVector
    get() {
        // Fast path: once the backing variable holds a vector, the whole builder below is skipped.
        if (_BenefitMoreDailyBonus != null) {
            return _BenefitMoreDailyBonus!!
        }
        // Default size equals the viewport, so one viewport unit maps to one dp at 20dp; drawn at
        // 40dp, as in the preview, every coordinate below is scaled by 2.
        _BenefitMoreDailyBonus =
            Builder(
                name = "BenefitMoreDailyBonus",
                defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp,
                viewportWidth = 20.0f,
                viewportHeight = 20.0f,
            )
                .apply {
                    // The gradient runs horizontally from x=3 to x=17, exactly the disc's left and
                    // right edges, so colour varies only with x. Its first stop sits at 0.036,
                    // i.e. x = 3 + 0.036 × 14 ≈ 3.5; under the default clamp tile mode, the thin
                    // sliver left of that takes the first stop's colour unchanged. EvenOdd fills a
                    // point only when an odd number of subpaths enclose it: inside the disc alone
                    // (count 1) is painted, inside the disc and a glyph (count 2) stays empty.
                    path(
                        fill =
                            Brush.linearGradient(
                                colorStops = *arrayOf(
                                    0.036f to Color(0xFFF3CEBC),
                                    1.0f to Color(0xFFF7A782)
                                ),
                                start = Offset(3f,10f),
                                end = Offset(17f,10f)
                            ),
                        pathFillType = PathFillType.EvenOdd,
                    ) {
                        // Outer circular badge
                        moveTo(10.0f, 17.0f)
                        // The circle is traced with 128 quadratic segments, 32 per quarter,
                        // starting from the bottom point (10,17) and heading to the rightmost
                        // point first.
                        quadTo(10.172f, 17.0f, 10.343f, 16.992f)
                        quadTo(10.515f, 16.983f, 10.686f, 16.966f)
                        quadTo(10.857f, 16.949f, 11.027f, 16.924f)
                        quadTo(11.197f, 16.899f, 11.366f, 16.865f)
                        quadTo(11.534f, 16.832f, 11.701f, 16.79f)
                        quadTo(11.868f, 16.748f, 12.032f, 16.699f)
                        quadTo(12.196f, 16.649f, 12.358f, 16.591f)
                        quadTo(12.52f, 16.533f, 12.679f, 16.467f)
                        quadTo(12.838f, 16.401f, 12.993f, 16.328f)
                        quadTo(13.148f, 16.254f, 13.3f, 16.173f)
                        quadTo(13.451f, 16.092f, 13.599f, 16.004f)
                        quadTo(13.746f, 15.916f, 13.889f, 15.82f)
                        quadTo(14.032f, 15.725f, 14.17f, 15.622f)
                        quadTo(14.308f, 15.52f, 14.441f, 15.411f)
                        quadTo(14.574f, 15.302f, 14.701f, 15.187f)
                        // Midpoint of the first quarter: (14.95,14.95) lies 4.95 × √2 ≈ 7.0 from
                        // (10,10), matching the radius.
                        quadTo(14.828f, 15.071f, 14.95f, 14.95f)
                        quadTo(15.071f, 14.828f, 15.187f, 14.701f)
                        quadTo(15.302f, 14.574f, 15.411f, 14.441f)
                        quadTo(15.52f, 14.308f, 15.622f, 14.17f)
                        quadTo(15.725f, 14.032f, 15.82f, 13.889f)
                        quadTo(15.916f, 13.746f, 16.004f, 13.599f)
                        quadTo(16.092f, 13.451f, 16.173f, 13.3f)
                        quadTo(16.254f, 13.148f, 16.328f, 12.993f)
                        quadTo(16.401f, 12.838f, 16.467f, 12.679f)
                        quadTo(16.533f, 12.52f, 16.591f, 12.358f)
                        quadTo(16.649f, 12.196f, 16.699f, 12.032f)
                        quadTo(16.748f, 11.868f, 16.79f, 11.701f)
                        quadTo(16.832f, 11.534f, 16.865f, 11.366f)
                        quadTo(16.899f, 11.197f, 16.924f, 11.027f)
                        quadTo(16.949f, 10.857f, 16.966f, 10.686f)
                        quadTo(16.983f, 10.515f, 16.992f, 10.343f)
                        // Reaches the rightmost point (17,10), where the gradient's end offset
                        // sits; the next quarter climbs to the top point (10,3).
                        quadTo(17.0f, 10.172f, 17.0f, 10.0f)
                        quadTo(17.0f, 9.828f, 16.992f, 9.657f)
                        quadTo(16.983f, 9.485f, 16.966f, 9.314f)
                        quadTo(16.949f, 9.143f, 16.924f, 8.973f)
                        quadTo(16.899f, 8.803f, 16.865f, 8.634f)
                        quadTo(16.832f, 8.466f, 16.79f, 8.299f)
                        quadTo(16.748f, 8.132f, 16.699f, 7.968f)
                        quadTo(16.649f, 7.804f, 16.591f, 7.642f)
                        quadTo(16.533f, 7.48f, 16.467f, 7.321f)
                        quadTo(16.401f, 7.162f, 16.328f, 7.007f)
                        quadTo(16.254f, 6.852f, 16.173f, 6.7f)
                        quadTo(16.092f, 6.549f, 16.004f, 6.401f)
                        quadTo(15.916f, 6.254f, 15.82f, 6.111f)
                        quadTo(15.725f, 5.968f, 15.622f, 5.83f)
                        quadTo(15.52f, 5.692f, 15.411f, 5.559f)
                        quadTo(15.302f, 5.426f, 15.187f, 5.299f)
                        quadTo(15.071f, 5.172f, 14.95f, 5.05f)
                        quadTo(14.828f, 4.929f, 14.701f, 4.813f)
                        quadTo(14.574f, 4.698f, 14.441f, 4.589f)
                        quadTo(14.308f, 4.48f, 14.17f, 4.378f)
                        quadTo(14.032f, 4.275f, 13.889f, 4.18f)
                        quadTo(13.746f, 4.084f, 13.599f, 3.996f)
                        quadTo(13.451f, 3.908f, 13.3f, 3.827f)
                        quadTo(13.148f, 3.746f, 12.993f, 3.672f)
                        quadTo(12.838f, 3.599f, 12.679f, 3.533f)
                        quadTo(12.52f, 3.467f, 12.358f, 3.409f)
                        quadTo(12.196f, 3.351f, 12.032f, 3.301f)
                        quadTo(11.868f, 3.252f, 11.701f, 3.21f)
                        quadTo(11.534f, 3.168f, 11.366f, 3.135f)
                        quadTo(11.197f, 3.101f, 11.027f, 3.076f)
                        quadTo(10.857f, 3.051f, 10.686f, 3.034f)
                        quadTo(10.515f, 3.017f, 10.343f, 3.008f)
                        // Top of the disc at (10,3); the trace continues from here to the leftmost
                        // point (3,10).
                        quadTo(10.172f, 3.0f, 10.0f, 3.0f)
                        quadTo(9.828f, 3.0f, 9.657f, 3.008f)
                        quadTo(9.485f, 3.017f, 9.314f, 3.034f)
                        quadTo(9.143f, 3.051f, 8.973f, 3.076f)
                        quadTo(8.803f, 3.101f, 8.634f, 3.135f)
                        quadTo(8.466f, 3.168f, 8.299f, 3.21f)
                        quadTo(8.132f, 3.252f, 7.968f, 3.301f)
                        quadTo(7.804f, 3.351f, 7.642f, 3.409f)
                        quadTo(7.48f, 3.467f, 7.321f, 3.533f)
                        quadTo(7.162f, 3.599f, 7.007f, 3.672f)
                        quadTo(6.852f, 3.746f, 6.7f, 3.827f)
                        quadTo(6.549f, 3.908f, 6.401f, 3.996f)
                        quadTo(6.254f, 4.084f, 6.111f, 4.18f)
                        quadTo(5.968f, 4.275f, 5.83f, 4.378f)
                        quadTo(5.692f, 4.48f, 5.559f, 4.589f)
                        quadTo(5.426f, 4.698f, 5.299f, 4.813f)
                        quadTo(5.172f, 4.929f, 5.05f, 5.05f)
                        quadTo(4.929f, 5.172f, 4.813f, 5.299f)
                        quadTo(4.698f, 5.426f, 4.589f, 5.559f)
                        quadTo(4.48f, 5.692f, 4.378f, 5.83f)
                        quadTo(4.275f, 5.968f, 4.18f, 6.111f)
                        quadTo(4.084f, 6.254f, 3.996f, 6.401f)
                        quadTo(3.908f, 6.549f, 3.827f, 6.7f)
                        quadTo(3.746f, 6.852f, 3.672f, 7.007f)
                        quadTo(3.599f, 7.162f, 3.533f, 7.321f)
                        quadTo(3.467f, 7.48f, 3.409f, 7.642f)
                        quadTo(3.351f, 7.804f, 3.301f, 7.968f)
                        quadTo(3.252f, 8.132f, 3.21f, 8.299f)
                        quadTo(3.168f, 8.466f, 3.135f, 8.634f)
                        quadTo(3.101f, 8.803f, 3.076f, 8.973f)
                        quadTo(3.051f, 9.143f, 3.034f, 9.314f)
                        quadTo(3.017f, 9.485f, 3.008f, 9.657f)
                        // Leftmost point (3,10), the gradient's start offset; the last quarter
                        // returns to the bottom.
                        quadTo(3.0f, 9.828f, 3.0f, 10.0f)
                        quadTo(3.0f, 10.172f, 3.008f, 10.343f)
                        quadTo(3.017f, 10.515f, 3.034f, 10.686f)
                        quadTo(3.051f, 10.857f, 3.076f, 11.027f)
                        quadTo(3.101f, 11.197f, 3.135f, 11.366f)
                        quadTo(3.168f, 11.534f, 3.21f, 11.701f)
                        quadTo(3.252f, 11.868f, 3.301f, 12.032f)
                        quadTo(3.351f, 12.196f, 3.409f, 12.358f)
                        quadTo(3.467f, 12.52f, 3.533f, 12.679f)
                        quadTo(3.599f, 12.838f, 3.672f, 12.993f)
                        quadTo(3.746f, 13.148f, 3.827f, 13.3f)
                        quadTo(3.908f, 13.451f, 3.996f, 13.599f)
                        quadTo(4.084f, 13.746f, 4.18f, 13.889f)
                        quadTo(4.275f, 14.032f, 4.378f, 14.17f)
                        quadTo(4.48f, 14.308f, 4.589f, 14.441f)
                        quadTo(4.698f, 14.574f, 4.813f, 14.701f)
                        quadTo(4.929f, 14.828f, 5.05f, 14.95f)
                        quadTo(5.172f, 15.071f, 5.299f, 15.187f)
                        quadTo(5.426f, 15.302f, 5.559f, 15.411f)
                        quadTo(5.692f, 15.52f, 5.83f, 15.622f)
                        quadTo(5.968f, 15.725f, 6.111f, 15.82f)
                        quadTo(6.254f, 15.916f, 6.401f, 16.004f)
                        quadTo(6.549f, 16.092f, 6.7f, 16.173f)
                        quadTo(6.852f, 16.254f, 7.007f, 16.328f)
                        quadTo(7.162f, 16.401f, 7.321f, 16.467f)
                        quadTo(7.48f, 16.533f, 7.642f, 16.591f)
                        quadTo(7.804f, 16.649f, 7.968f, 16.699f)
                        quadTo(8.132f, 16.748f, 8.299f, 16.79f)
                        quadTo(8.466f, 16.832f, 8.634f, 16.865f)
                        quadTo(8.803f, 16.899f, 8.973f, 16.924f)
                        quadTo(9.143f, 16.949f, 9.314f, 16.966f)
                        quadTo(9.485f, 16.983f, 9.657f, 16.992f)
                        // The final segment lands back on the starting point (10,17), so close()
                        // adds no visible edge.
                        quadTo(9.828f, 17.0f, 10.0f, 17.0f)
                        // Closing ends the disc contour; the following moveTo starts a separate
                        // contour that the even-odd rule counts on its own.
                        close()
                        // "2" glyph cut-out
                        moveTo(9.645f, 9.078f)
                        // This outline spans x 9.645 to 13.809 and y 7.238 to 13.0. Its farthest
                        // corner (13.809,13) lies √(3.809² + 3²) ≈ 4.85 from the centre, well
                        // inside radius 7, so the whole shape is punched out of the disc.
                        lineTo(9.645f, 9.059f)
                        // These cubic curves form the rounded top of the 2, rising to its highest
                        // point at y=7.238 before bending down the right side.
                        curveTo(9.645f, 7.992f, 10.496f, 7.238f, 11.727f, 7.238f)
                        curveTo(12.914f, 7.238f, 13.73f, 7.926f, 13.73f, 8.867f)
                        curveTo(13.73f, 9.57f, 13.262f, 10.098f, 12.641f, 10.715f)
                        // The diagonal stroke runs down-left to here, then the outline turns into
                        // the flat base bar.
                        lineTo(11.266f, 12.039f)
                        lineTo(11.266f, 12.063f)
                        lineTo(13.809f, 12.063f)
                        // The base bar spans y 12.063 to 13.0, a thickness of 0.937 units, and
                        // runs from x 9.711 to 13.809.
                        lineTo(13.809f, 13.0f)
                        lineTo(9.711f, 13.0f)
                        lineTo(9.711f, 12.207f)
                        // From the base the inner edge climbs back up the diagonal and around the
                        // inside of the hook.
                        lineTo(11.836f, 10.16f)
                        curveTo(12.406f, 9.59f, 12.582f, 9.305f, 12.582f, 8.914f)
                        curveTo(12.582f, 8.492f, 12.211f, 8.156f, 11.688f, 8.156f)
                        curveTo(11.141f, 8.156f, 10.738f, 8.539f, 10.738f, 9.059f)
                        lineTo(10.738f, 9.078f)
                        // The closing edge runs from x 10.738 to 9.645, so the open end of the
                        // hook's stroke is 1.093 units wide.
                        lineTo(9.645f, 9.078f)
                        close()
                        // "x" glyph cut-out
                        moveTo(7.969f, 13.0f)
                        // The "x" spans x 5.09 to 9.223 and y 8.699 to 13.0, sharing the baseline
                        // y=13 with the "2". It ends at x=9.223, before the "2" starts at 9.645,
                        // so the two holes never overlap. An overlap would make a point enclosed
                        // three times, and even-odd would paint it again.
                        lineTo(7.141f, 11.496f)
                        lineTo(7.117f, 11.496f)
                        lineTo(6.293f, 13.0f)
                        lineTo(5.09f, 13.0f)
                        // Inner vertices such as (6.449,10.855) and (7.871,10.828) pinch the
                        // outline inward, so the four arms meet at a narrow waist near y≈10.8.
                        lineTo(6.449f, 10.855f)
                        lineTo(5.102f, 8.699f)
                        lineTo(6.387f, 8.699f)
                        lineTo(7.176f, 10.164f)
                        lineTo(7.199f, 10.164f)
                        lineTo(7.984f, 8.699f)
                        lineTo(9.223f, 8.699f)
                        lineTo(7.871f, 10.828f)
                        lineTo(9.215f, 13.0f)
                        lineTo(7.969f, 13.0f)
                        close()
                    }
                }
                .build()
        // The non-null assertion follows the assignment just above within the same call.
        return _BenefitMoreDailyBonus!!
    }

/**
 * File-private cache that stays null until the getter's first read; only that getter assigns it in
 * this file.
 */
private var _BenefitMoreDailyBonus: ImageVector? = null

/**
 * The preview shows two rendering modes side by side, each at 40dp, twice the default size.
 */
@Preview
@Composable
private fun Preview() {
    Column {
        IconPack.BenefitMoreDailyBonus.let {
            // Color.Unspecified as the tint leaves the vector's own gradient untouched, so this
            // copy shows the colour stops.
            androidx.compose.material3.Icon(
                imageVector = it,
                "Benefit More Avatar",
                modifier = Modifier.Companion.size(40.dp),
                tint = androidx.compose.ui.graphics.Color.Unspecified
            )
        }
        // The second copy applies a flat tint, which replaces every painted pixel with one colour
        // while the glyph holes stay transparent. This shows that the cut-outs come from the path
        // shape, not from colour.
        IconPack.BenefitMoreDailyBonus.let {
            androidx.compose.material3.Icon(
                imageVector = it,
                "Benefit More Avatar",
                modifier = Modifier.Companion.size(40.dp),
                tint = Color(0xFF999999)
            )
        }
    }
}
