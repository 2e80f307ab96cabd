/*
 * Defines a 20 by 20 dp vector icon as an extension property on IconPack, plus a design-time
 * preview of it. The getter builds the ImageVector on the first read, stores it in a private
 * file-level nullable field, and returns that stored instance on every later read. The image is a
 * single path filled with a horizontal two-color gradient. Its four closed contours rely on the
 * even-odd fill rule to leave a transparent ring and a small cut-out inside the filled outline.
 * The preview reads the same property twice to show the icon in its own colors and with a flat
 * gray tint.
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
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Reading this property is the only code that fills the cache field, so repeated reads, including
 * reads during recomposition, return the same ImageVector instead of rebuilding the path data.
 */
val IconPack.BenefitBetterMemory: ImageVector
    get() {
        // A non-null field means an earlier read already built the vector. The !! is required
        // because Kotlin will not smart-cast a mutable top-level property after a null check.
        if (_BenefitBetterMemory != null) {
            return _BenefitBetterMemory!!
        }
        // Viewport and default size are both 20, so one path unit equals one dp at the default
        // size. When drawn at 40.dp, as in the preview, every coordinate doubles: the shared
        // circle center (11, 8) lands at (22, 16) dp.
        _BenefitBetterMemory = ImageVector.Builder(
            name = "BenefitBetterMemory",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f,
        ).apply {
            // Only the fill is drawn. Because stroke is null, strokeAlpha, width, cap, join and
            // miter have no visible effect. The gradient runs left to right along y = 9.417, from
            // x = 4 to x = 16, which roughly spans the outline's width. Since start and end share
            // a y, the color never varies vertically. The first stop sits at fraction 0.036, that
            // is x = 4 + 0.036 × 12 ≈ 4.43. With the default clamp mode, everything left of that
            // takes the first color, including the outline's small overhang below x = 4.
            path(
                fill = Brush.linearGradient(
                    0.036f to Color(0xFFF3CEBC),
                    1.0f to Color(0xFFF7A782),
                    start = Offset(4.0f, 9.417f),
                    end = Offset(16.0f, 9.417f),
                ),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd,
            ) {
                // First contour, the outer filled silhouette. It starts at the upper right and
                // curves down the right side to a flat base at y = 15.835, running from x = 13.603
                // to 8.483 with rounded corners. It then steps up to a ledge at y = 14.193, goes
                // out to a tip near x = 4 around y = 10 to 11, and returns over the large top arc.
                // close() joins the final curve back to this start point.
                moveTo(14.265f, 4.453f)
                curveTo(15.37f, 5.469f, 15.997f, 6.886f, 16.0f, 8.37f)
                curveTo(16.003f, 9.335f, 15.743f, 10.283f, 15.246f, 11.116f)
                curveTo(14.482f, 12.388f, 14.095f, 13.676f, 14.095f, 14.943f)
                lineTo(14.095f, 15.354f)
                curveTo(14.095f, 15.62f, 13.875f, 15.835f, 13.603f, 15.835f)
                lineTo(8.483f, 15.835f)
                curveTo(8.211f, 15.835f, 7.991f, 15.62f, 7.991f, 15.354f)
                lineTo(7.991f, 14.306f)
                curveTo(7.991f, 14.244f, 7.94f, 14.193f, 7.877f, 14.193f)
                lineTo(6.129f, 14.193f)
                curveTo(5.523f, 14.193f, 5.032f, 13.712f, 5.031f, 13.119f)
                lineTo(5.031f, 11.678f)
                curveTo(4.671f, 11.657f, 4.345f, 11.464f, 4.16f, 11.161f)
                curveTo(3.959f, 10.84f, 3.947f, 10.438f, 4.127f, 10.105f)
                lineTo(5.032f, 8.418f)
                curveTo(5.094f, 5.554f, 7.32f, 3.192f, 10.152f, 3.013f)
                curveTo(11.668f, 2.908f, 13.16f, 3.43f, 14.265f, 4.453f)
                close()
                // Second contour: a circle of radius 3 around (11, 8), approximated by 64 short
                // quadratic segments. Points inside it lie within two contours, an even count, so
                // this disc is cut out of the silhouette. For example, (11, 5.5) is 2.5 from the
                // center, inside both the outline and this circle, and so stays unfilled.
                moveTo(11.0f, 11.0f)
                quadTo(11.147f, 11.0f, 11.294f, 10.986f)
                quadTo(11.441f, 10.971f, 11.585f, 10.942f)
                quadTo(11.73f, 10.914f, 11.871f, 10.871f)
                quadTo(12.012f, 10.828f, 12.148f, 10.772f)
                quadTo(12.284f, 10.715f, 12.414f, 10.646f)
                quadTo(12.544f, 10.576f, 12.667f, 10.494f)
                quadTo(12.789f, 10.413f, 12.903f, 10.319f)
                quadTo(13.017f, 10.226f, 13.121f, 10.121f)
                quadTo(13.226f, 10.017f, 13.319f, 9.903f)
                quadTo(13.413f, 9.789f, 13.494f, 9.667f)
                quadTo(13.576f, 9.544f, 13.646f, 9.414f)
                quadTo(13.715f, 9.284f, 13.772f, 9.148f)
                quadTo(13.828f, 9.012f, 13.871f, 8.871f)
                quadTo(13.914f, 8.73f, 13.942f, 8.585f)
                quadTo(13.971f, 8.441f, 13.986f, 8.294f)
                quadTo(14.0f, 8.147f, 14.0f, 8.0f)
                quadTo(14.0f, 7.853f, 13.986f, 7.706f)
                quadTo(13.971f, 7.559f, 13.942f, 7.415f)
                quadTo(13.914f, 7.27f, 13.871f, 7.129f)
                quadTo(13.828f, 6.988f, 13.772f, 6.852f)
                quadTo(13.715f, 6.716f, 13.646f, 6.586f)
                quadTo(13.576f, 6.456f, 13.494f, 6.333f)
                quadTo(13.413f, 6.211f, 13.319f, 6.097f)
                quadTo(13.226f, 5.983f, 13.121f, 5.879f)
                quadTo(13.017f, 5.774f, 12.903f, 5.681f)
                quadTo(12.789f, 5.587f, 12.667f, 5.506f)
                quadTo(12.544f, 5.424f, 12.414f, 5.354f)
                quadTo(12.284f, 5.285f, 12.148f, 5.228f)
                quadTo(12.012f, 5.172f, 11.871f, 5.129f)
                quadTo(11.73f, 5.086f, 11.585f, 5.058f)
                quadTo(11.441f, 5.029f, 11.294f, 5.014f)
                quadTo(11.147f, 5.0f, 11.0f, 5.0f)
                quadTo(10.853f, 5.0f, 10.706f, 5.014f)
                quadTo(10.559f, 5.029f, 10.415f, 5.058f)
                quadTo(10.27f, 5.086f, 10.129f, 5.129f)
                quadTo(9.988f, 5.172f, 9.852f, 5.228f)
                quadTo(9.716f, 5.285f, 9.586f, 5.354f)
                quadTo(9.456f, 5.424f, 9.333f, 5.506f)
                quadTo(9.211f, 5.587f, 9.097f, 5.681f)
                quadTo(8.983f, 5.774f, 8.879f, 5.879f)
                quadTo(8.774f, 5.983f, 8.681f, 6.097f)
                quadTo(8.587f, 6.211f, 8.506f, 6.333f)
                quadTo(8.424f, 6.456f, 8.354f, 6.586f)
                quadTo(8.285f, 6.716f, 8.228f, 6.852f)
                quadTo(8.172f, 6.988f, 8.129f, 7.129f)
                quadTo(8.086f, 7.27f, 8.058f, 7.415f)
                quadTo(8.029f, 7.559f, 8.014f, 7.706f)
                quadTo(8.0f, 7.853f, 8.0f, 8.0f)
                quadTo(8.0f, 8.147f, 8.014f, 8.294f)
                quadTo(8.029f, 8.441f, 8.058f, 8.585f)
                quadTo(8.086f, 8.73f, 8.129f, 8.871f)
                quadTo(8.172f, 9.012f, 8.228f, 9.148f)
                quadTo(8.285f, 9.284f, 8.354f, 9.414f)
                quadTo(8.424f, 9.544f, 8.506f, 9.667f)
                quadTo(8.587f, 9.789f, 8.681f, 9.903f)
                quadTo(8.774f, 10.017f, 8.879f, 10.121f)
                quadTo(8.983f, 10.226f, 9.097f, 10.319f)
                quadTo(9.211f, 10.413f, 9.333f, 10.494f)
                quadTo(9.456f, 10.576f, 9.586f, 10.646f)
                quadTo(9.716f, 10.715f, 9.852f, 10.772f)
                quadTo(9.988f, 10.828f, 10.129f, 10.871f)
                quadTo(10.27f, 10.914f, 10.415f, 10.942f)
                quadTo(10.559f, 10.971f, 10.706f, 10.986f)
                quadTo(10.853f, 11.0f, 11.0f, 11.0f)
                close()
                // Third contour: a radius 2 circle on the same center, also built from 64
                // quadratic segments. Points inside it lie within three contours, an odd count, so
                // this disc is filled again. Only a 1-unit-wide transparent ring between radius 2
                // and radius 3 remains. For example, (11, 9.5) is 1.5 from the center, inside all
                // three contours, and is therefore filled.
                moveTo(11.0f, 6.0f)
                quadTo(11.098f, 6.0f, 11.196f, 6.01f)
                quadTo(11.294f, 6.019f, 11.39f, 6.038f)
                quadTo(11.487f, 6.058f, 11.581f, 6.086f)
                quadTo(11.675f, 6.115f, 11.765f, 6.152f)
                quadTo(11.856f, 6.19f, 11.943f, 6.236f)
                quadTo(12.029f, 6.282f, 12.111f, 6.337f)
                quadTo(12.193f, 6.392f, 12.269f, 6.454f)
                quadTo(12.345f, 6.516f, 12.414f, 6.586f)
                quadTo(12.484f, 6.655f, 12.546f, 6.731f)
                quadTo(12.608f, 6.807f, 12.663f, 6.889f)
                quadTo(12.718f, 6.971f, 12.764f, 7.057f)
                quadTo(12.81f, 7.144f, 12.848f, 7.235f)
                quadTo(12.885f, 7.325f, 12.914f, 7.419f)
                quadTo(12.942f, 7.513f, 12.962f, 7.61f)
                quadTo(12.981f, 7.706f, 12.99f, 7.804f)
                quadTo(13.0f, 7.902f, 13.0f, 8.0f)
                quadTo(13.0f, 8.098f, 12.99f, 8.196f)
                quadTo(12.981f, 8.294f, 12.962f, 8.39f)
                quadTo(12.942f, 8.487f, 12.914f, 8.581f)
                quadTo(12.885f, 8.675f, 12.848f, 8.765f)
                quadTo(12.81f, 8.856f, 12.764f, 8.943f)
                quadTo(12.718f, 9.029f, 12.663f, 9.111f)
                quadTo(12.608f, 9.193f, 12.546f, 9.269f)
                quadTo(12.484f, 9.345f, 12.414f, 9.414f)
                quadTo(12.345f, 9.484f, 12.269f, 9.546f)
                quadTo(12.193f, 9.608f, 12.111f, 9.663f)
                quadTo(12.029f, 9.718f, 11.943f, 9.764f)
                quadTo(11.856f, 9.81f, 11.765f, 9.848f)
                quadTo(11.675f, 9.885f, 11.581f, 9.914f)
                quadTo(11.487f, 9.942f, 11.39f, 9.962f)
                quadTo(11.294f, 9.981f, 11.196f, 9.99f)
                quadTo(11.098f, 10.0f, 11.0f, 10.0f)
                quadTo(10.902f, 10.0f, 10.804f, 9.99f)
                quadTo(10.706f, 9.981f, 10.61f, 9.962f)
                quadTo(10.513f, 9.942f, 10.419f, 9.914f)
                quadTo(10.325f, 9.885f, 10.235f, 9.848f)
                quadTo(10.144f, 9.81f, 10.057f, 9.764f)
                quadTo(9.971f, 9.718f, 9.889f, 9.663f)
                quadTo(9.807f, 9.608f, 9.731f, 9.546f)
                quadTo(9.655f, 9.484f, 9.586f, 9.414f)
                quadTo(9.516f, 9.345f, 9.454f, 9.269f)
                quadTo(9.392f, 9.193f, 9.337f, 9.111f)
                quadTo(9.282f, 9.029f, 9.236f, 8.943f)
                quadTo(9.19f, 8.856f, 9.152f, 8.765f)
                quadTo(9.115f, 8.675f, 9.086f, 8.581f)
                quadTo(9.058f, 8.487f, 9.038f, 8.39f)
                quadTo(9.019f, 8.294f, 9.01f, 8.196f)
                quadTo(9.0f, 8.098f, 9.0f, 8.0f)
                quadTo(9.0f, 7.902f, 9.01f, 7.804f)
                quadTo(9.019f, 7.706f, 9.038f, 7.61f)
                quadTo(9.058f, 7.513f, 9.086f, 7.419f)
                quadTo(9.115f, 7.325f, 9.152f, 7.235f)
                quadTo(9.19f, 7.144f, 9.236f, 7.057f)
                quadTo(9.282f, 6.971f, 9.337f, 6.889f)
                quadTo(9.392f, 6.807f, 9.454f, 6.731f)
                quadTo(9.516f, 6.655f, 9.586f, 6.586f)
                quadTo(9.655f, 6.516f, 9.731f, 6.454f)
                quadTo(9.807f, 6.392f, 9.889f, 6.337f)
                quadTo(9.971f, 6.282f, 10.057f, 6.236f)
                quadTo(10.144f, 6.19f, 10.235f, 6.152f)
                quadTo(10.325f, 6.115f, 10.419f, 6.086f)
                quadTo(10.513f, 6.058f, 10.61f, 6.038f)
                quadTo(10.706f, 6.019f, 10.804f, 6.01f)
                quadTo(10.902f, 6.0f, 11.0f, 6.0f)
                close()
                // Fourth contour: a rounded L-shaped bar, 1 unit wide, lying inside the inner
                // disc. It rises from (10.5, 7) over a round cap to (11.5, 7), then runs right to
                // a round end at x = 12.5 and back along y = 8.5. Points on it, such as (11, 8),
                // lie within four contours, so they are cut out of the filled inner disc.
                moveTo(10.5f, 7.0f)
                quadTo(10.5f, 6.951f, 10.51f, 6.902f)
                quadTo(10.519f, 6.854f, 10.538f, 6.809f)
                quadTo(10.557f, 6.763f, 10.584f, 6.722f)
                quadTo(10.612f, 6.681f, 10.646f, 6.646f)
                quadTo(10.681f, 6.612f, 10.722f, 6.584f)
                quadTo(10.763f, 6.557f, 10.809f, 6.538f)
                quadTo(10.854f, 6.519f, 10.902f, 6.51f)
                quadTo(10.951f, 6.5f, 11.0f, 6.5f)
                quadTo(11.049f, 6.5f, 11.098f, 6.51f)
                quadTo(11.146f, 6.519f, 11.191f, 6.538f)
                quadTo(11.237f, 6.557f, 11.278f, 6.584f)
                quadTo(11.319f, 6.612f, 11.354f, 6.646f)
                quadTo(11.388f, 6.681f, 11.416f, 6.722f)
                quadTo(11.443f, 6.763f, 11.462f, 6.809f)
                quadTo(11.481f, 6.854f, 11.49f, 6.902f)
                quadTo(11.5f, 6.951f, 11.5f, 7.0f)
                // Straight down the right edge of the upright bar to the inner corner where the
                // horizontal arm begins; the next line runs along the arm's top edge to x = 12.
                lineTo(11.5f, 7.5f)
                lineTo(12.0f, 7.5f)
                quadTo(12.049f, 7.5f, 12.098f, 7.51f)
                quadTo(12.146f, 7.519f, 12.191f, 7.538f)
                quadTo(12.237f, 7.557f, 12.278f, 7.584f)
                quadTo(12.319f, 7.612f, 12.354f, 7.646f)
                quadTo(12.388f, 7.681f, 12.416f, 7.722f)
                quadTo(12.443f, 7.763f, 12.462f, 7.809f)
                quadTo(12.481f, 7.854f, 12.49f, 7.902f)
                quadTo(12.5f, 7.951f, 12.5f, 8.0f)
                quadTo(12.5f, 8.049f, 12.49f, 8.098f)
                quadTo(12.481f, 8.146f, 12.462f, 8.191f)
                quadTo(12.443f, 8.237f, 12.416f, 8.278f)
                quadTo(12.388f, 8.319f, 12.354f, 8.354f)
                quadTo(12.319f, 8.388f, 12.278f, 8.416f)
                quadTo(12.237f, 8.443f, 12.191f, 8.462f)
                quadTo(12.146f, 8.481f, 12.098f, 8.49f)
                quadTo(12.049f, 8.5f, 12.0f, 8.5f)
                // The arm's bottom edge runs back left to x = 11. The curves that follow round the
                // lower-left corner with radius 0.5, ending at (10.5, 8).
                lineTo(11.0f, 8.5f)
                quadTo(10.951f, 8.5f, 10.902f, 8.49f)
                quadTo(10.854f, 8.481f, 10.809f, 8.462f)
                quadTo(10.763f, 8.443f, 10.722f, 8.416f)
                quadTo(10.681f, 8.388f, 10.646f, 8.354f)
                quadTo(10.612f, 8.319f, 10.584f, 8.278f)
                quadTo(10.557f, 8.237f, 10.538f, 8.191f)
                quadTo(10.519f, 8.146f, 10.51f, 8.098f)
                quadTo(10.5f, 8.049f, 10.5f, 8.0f)
                // The left edge runs back up to the contour's start at (10.5, 7), and close() then
                // ends the last contour.
                lineTo(10.5f, 7.0f)
                close()
            }
        }.build()
        // Returns the instance that was just stored, so the first read and every later read hand
        // out the same object.
        return _BenefitBetterMemory!!
    }

/**
 * Backing cache for the getter above. It is private to this file, so that getter is the only
 * writer, and it stays null until the first read.
 */
private var _BenefitBetterMemory: ImageVector? = null

/**
 * Preview-only composable. Being private, it can only be referenced from this file.
 */
@Preview
@Composable
private fun Preview() {
    // Stacks the two variants vertically, aligned to the top-left, so the colored and tinted
    // versions can be compared side by side.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Color.Unspecified makes Icon skip its color filter, so the gradient shows exactly as the
        // path defines it, drawn at twice the default size.
        Icon(
            imageVector = IconPack.BenefitBetterMemory,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )

        // A concrete tint makes Icon paint every drawn pixel in that single gray, replacing the
        // gradient. The ring and the cut-out stay transparent because tinting keeps the image's
        // alpha.
        Icon(
            imageVector = IconPack.BenefitBetterMemory,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
