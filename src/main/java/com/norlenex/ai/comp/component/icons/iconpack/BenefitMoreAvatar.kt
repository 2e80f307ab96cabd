/*
 * Draws a 20 by 20 dp vector icon and exposes it as an extension property on IconPack. The first
 * read builds the ImageVector, stores it in a file-private nullable field and returns it; later
 * reads skip the builder and return that stored instance. The image is one gradient-filled path
 * made of four closed subpaths. A private preview renders it twice, once with its own colors and
 * once with a solid tint.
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.BenefitMoreAvatar: ImageVector
    get() {
        // While the field is non-null the getter returns the stored vector, so the builder below
        // runs only when nothing has been stored yet.
        if (_BenefitMoreAvatar != null) {
            return _BenefitMoreAvatar!!
        }
        // The viewport matches the default size, so one path unit is one dp at 20 dp; at the
        // preview's 40 dp each unit draws as 2 dp.
        _BenefitMoreAvatar =
            ImageVector.Builder(
                name = "BenefitMoreAvatar",
                defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp,
                viewportWidth = 20.0f,
                viewportHeight = 20.0f
            ).apply {
                // The gradient runs horizontally from x=4 to x=16 at y=9.417. Because the first
                // stop is at 0.036, the color stays flat up to about x = 4 + 0.036 × 12 ≈ 4.43 and
                // then blends into the second color by x=16. Under NonZero, a later subpath
                // appears as a hole only where its winding runs opposite to the subpath around it.
                path(
                    fill = Brush.linearGradient(
                        0.036f to Color(0xFFF3CEBC),
                        1.0f to Color(0xFFF7A782),
                        start = Offset(4.0f, 9.417f),
                        end = Offset(16.0f, 9.417f)
                    ),
                    stroke = null,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // The outer outline spans roughly x 3.95 to 16 and y 2.9 to 15.84, so it
                    // covers most of the viewport.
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
                    // The second closed subpath lies within about x 7 to 11.4 and y 6.85 to 11.72,
                    // inside the outline.
                    moveTo(9.476f, 7.012f)
                    curveTo(9.054f, 6.852f, 8.58f, 7.057f, 8.417f, 7.47f)
                    lineTo(7.018f, 11.006f)
                    lineTo(6.998f, 11.068f)
                    curveTo(6.941f, 11.302f, 7.07f, 11.542f, 7.299f, 11.629f)
                    lineTo(7.363f, 11.648f)
                    curveTo(7.602f, 11.704f, 7.846f, 11.578f, 7.935f, 11.354f)
                    lineTo(8.229f, 10.608f)
                    lineTo(10.123f, 10.608f)
                    lineTo(10.416f, 11.353f)
                    lineTo(10.444f, 11.412f)
                    curveTo(10.569f, 11.632f, 10.847f, 11.721f, 11.081f, 11.615f)
                    curveTo(11.315f, 11.508f, 11.425f, 11.243f, 11.333f, 11.007f)
                    lineTo(9.945f, 7.472f)
                    lineTo(9.91f, 7.395f)
                    curveTo(9.818f, 7.219f, 9.664f, 7.083f, 9.476f, 7.012f)
                    close()
                    // The third subpath is a rounded vertical bar, about x 12.03 to 13.02 and y
                    // 6.96 to 11.66.
                    moveTo(12.524f, 6.957f)
                    curveTo(12.252f, 6.957f, 12.032f, 7.172f, 12.032f, 7.438f)
                    lineTo(12.032f, 11.17f)
                    lineTo(12.037f, 11.236f)
                    curveTo(12.069f, 11.489f, 12.298f, 11.673f, 12.558f, 11.655f)
                    curveTo(12.818f, 11.638f, 13.018f, 11.425f, 13.016f, 11.17f)
                    lineTo(13.016f, 7.438f)
                    lineTo(13.011f, 7.373f)
                    curveTo(12.978f, 7.135f, 12.77f, 6.957f, 12.524f, 6.957f)
                    lineTo(12.524f, 6.957f)
                    close()
                    // This small triangle, x 8.61 to 9.75 and y 8.20 to 9.65, falls inside the
                    // bounds of the second subpath.
                    moveTo(9.18f, 8.204f)
                    lineTo(9.745f, 9.646f)
                    lineTo(8.609f, 9.646f)
                    lineTo(9.18f, 8.204f)
                    close()
                }
            }.build()
        return _BenefitMoreAvatar!!
    }

/**
 * The field is null until the getter first runs, and nothing in this file resets it.
 */
private var _BenefitMoreAvatar: ImageVector? = null

@Preview(
    name = "BenefitMoreAvatar"
)
@Composable
private fun Preview() {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Color.Unspecified leaves the tint off, so the icon keeps its gradient colors.
        Icon(
            IconPack.BenefitMoreAvatar,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified,
        )

        // A solid tint replaces every drawn color with gray and keeps only the shape's coverage,
        // so the gradient no longer shows.
        Icon(
            IconPack.BenefitMoreAvatar,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
