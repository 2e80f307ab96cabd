/*
 * Defines a 20-by-20 gradient icon as a Compose ImageVector, exposed through an IconPack extension
 * property and built lazily, plus a preview that shows it untinted and tinted. The getter builds
 * the vector on first access and stores it in a file-private nullable field. Later reads return
 * that stored instance. The drawing is one even-odd path with four subpaths: a rounded outline
 * with a notch cut into its right side, two horizontal bars inside it that render as holes, and a
 * slanted capsule that sits in the notch.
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
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Holds the built vector after the getter first runs; null means it has not been built yet. As a
 * top-level var it keeps its value for the life of the process.
 */
private var _BenefitUnlimitedRoleplay: ImageVector? = null

val IconPack.BenefitUnlimitedRoleplay: ImageVector
    get() {
        // Once the cache is filled, the getter returns it as is and does not re-run the path data
        // below.
        if (_BenefitUnlimitedRoleplay != null) {
            return _BenefitUnlimitedRoleplay!!
        }
        // Viewport and default size are both 20, so one path unit equals one dp at default size;
        // the 40.dp preview scales every coordinate by two.
        _BenefitUnlimitedRoleplay = ImageVector.Builder(
            name = "BenefitUnlimitedRoleplay",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f
        ).apply {
            // Start and end share y = 9.5, so the gradient runs purely horizontally from x 4 to
            // 18.326. The first stop at 0.036 keeps the first color solid up to about x 4.52 (4 +
            // 0.036 × 14.326) before blending. EvenOdd makes any subpath lying inside another
            // paint as a hole.
            path(
                fill = Brush.linearGradient(
                    0.036f to Color(0xfff3cebc),
                    1f to Color(0xfff7a782),
                    start = Offset(4f, 9.5f),
                    end = Offset(18.326f, 9.5f)
                ),
                pathFillType = PathFillType.EvenOdd
            ) {
                // Outer shape: a rectangle from x 4 to 15.607 and y 3 to 16, whose corners are
                // cubic curves of radius about 1.857 (5.857 − 4).
                moveTo(4f, 14.143f)
                curveTo(4f, 15.169f, 4.831f, 16f, 5.857f, 16f)
                lineTo(13.75f, 16f)
                curveTo(14.776f, 16f, 15.607f, 15.169f, 15.607f, 14.143f)
                // Between y 12.197 and 6.545 the right edge turns inward to about x 11.1, carving
                // a slanted notch. The capsule drawn later fits inside this notch with a small
                // gap, so it does not overlap the outline and is filled normally.
                lineTo(15.607f, 12.197f)
                lineTo(14.806f, 12.998f)
                curveTo(14.594f, 13.21f, 14.327f, 13.358f, 14.035f, 13.426f)
                lineTo(12.054f, 13.883f)
                curveTo(11.478f, 14.016f, 10.962f, 13.5f, 11.095f, 12.924f)
                lineTo(11.552f, 10.943f)
                curveTo(11.619f, 10.651f, 11.768f, 10.384f, 11.979f, 10.172f)
                lineTo(15.607f, 6.545f)
                lineTo(15.607f, 4.857f)
                curveTo(15.607f, 3.831f, 14.776f, 3f, 13.75f, 3f)
                lineTo(5.857f, 3f)
                curveTo(4.831f, 3f, 4f, 3.831f, 4f, 4.857f)
                lineTo(4f, 14.143f)
                close()
                // Upper bar: x 5.5 to 12 and y 6 to 7. Its round ends are chains of short quadTo
                // steps that approximate half-circles of radius 0.5. It lies wholly inside the
                // outline, so even-odd filling renders it as a cutout.
                moveTo(5.5f, 6.5f)
                quadTo(5.5f, 6.451f, 5.51f, 6.402f)
                quadTo(5.519f, 6.354f, 5.538f, 6.309f)
                quadTo(5.557f, 6.263f, 5.584f, 6.222f)
                quadTo(5.612f, 6.181f, 5.646f, 6.146f)
                quadTo(5.681f, 6.112f, 5.722f, 6.084f)
                quadTo(5.763f, 6.057f, 5.809f, 6.038f)
                quadTo(5.854f, 6.019f, 5.902f, 6.01f)
                quadTo(5.951f, 6f, 6f, 6f)
                lineTo(11.5f, 6f)
                quadTo(11.549f, 6f, 11.598f, 6.01f)
                quadTo(11.646f, 6.019f, 11.691f, 6.038f)
                quadTo(11.737f, 6.057f, 11.778f, 6.084f)
                quadTo(11.819f, 6.112f, 11.854f, 6.146f)
                quadTo(11.888f, 6.181f, 11.916f, 6.222f)
                quadTo(11.943f, 6.263f, 11.962f, 6.309f)
                quadTo(11.981f, 6.354f, 11.99f, 6.402f)
                quadTo(12f, 6.451f, 12f, 6.5f)
                quadTo(12f, 6.549f, 11.99f, 6.598f)
                quadTo(11.981f, 6.646f, 11.962f, 6.691f)
                quadTo(11.943f, 6.737f, 11.916f, 6.778f)
                quadTo(11.888f, 6.819f, 11.854f, 6.854f)
                quadTo(11.819f, 6.888f, 11.778f, 6.916f)
                quadTo(11.737f, 6.943f, 11.691f, 6.962f)
                quadTo(11.646f, 6.981f, 11.598f, 6.99f)
                quadTo(11.549f, 7f, 11.5f, 7f)
                lineTo(6f, 7f)
                quadTo(5.951f, 7f, 5.902f, 6.99f)
                quadTo(5.854f, 6.981f, 5.809f, 6.962f)
                quadTo(5.763f, 6.943f, 5.722f, 6.916f)
                quadTo(5.681f, 6.888f, 5.646f, 6.854f)
                quadTo(5.612f, 6.819f, 5.584f, 6.778f)
                quadTo(5.557f, 6.737f, 5.538f, 6.691f)
                quadTo(5.519f, 6.646f, 5.51f, 6.598f)
                quadTo(5.5f, 6.549f, 5.5f, 6.5f)
                close()

                // Slanted capsule running from about (11.84, 13.2) to (18.44, 6.6), with a rounded
                // upper-right end of radius about 1.2 and a blunt point at its lower left; it
                // takes the same gradient.
                moveTo(12.391f, 13.139f)
                curveTo(12.101f, 13.209f, 11.84f, 12.948f, 11.909f, 12.658f)
                lineTo(12.186f, 11.501f)
                curveTo(12.255f, 11.213f, 12.402f, 10.951f, 12.61f, 10.742f)
                lineTo(16.279f, 7.074f)
                curveTo(16.747f, 6.605f, 17.507f, 6.605f, 17.975f, 7.074f)
                curveTo(18.443f, 7.542f, 18.443f, 8.301f, 17.975f, 8.769f)
                lineTo(14.306f, 12.438f)
                curveTo(14.097f, 12.647f, 13.835f, 12.794f, 13.548f, 12.862f)
                lineTo(12.391f, 13.139f)
                close()

                // Lower bar, built the same way but shorter (x 5.5 to 9.214, y 9 to 10), and
                // likewise punched out of the outline.
                moveTo(6.0f, 9.0f)
                quadTo(5.951f, 9f, 5.902f, 9.01f)
                quadTo(5.854f, 9.019f, 5.809f, 9.038f)
                quadTo(5.763f, 9.057f, 5.722f, 9.084f)
                quadTo(5.681f, 9.112f, 5.646f, 9.146f)
                quadTo(5.612f, 9.181f, 5.584f, 9.222f)
                quadTo(5.557f, 9.263f, 5.538f, 9.309f)
                quadTo(5.519f, 9.354f, 5.51f, 9.402f)
                quadTo(5.5f, 9.451f, 5.5f, 9.5f)
                quadTo(5.5f, 9.549f, 5.51f, 9.598f)
                quadTo(5.519f, 9.646f, 5.538f, 9.691f)
                quadTo(5.557f, 9.737f, 5.584f, 9.778f)
                quadTo(5.612f, 9.819f, 5.646f, 9.854f)
                quadTo(5.681f, 9.888f, 5.722f, 9.916f)
                quadTo(5.763f, 9.943f, 5.809f, 9.962f)
                quadTo(5.854f, 9.981f, 5.902f, 9.99f)
                quadTo(5.951f, 10f, 6f, 10f)
                lineTo(8.714f, 10f)
                quadTo(8.764f, 10f, 8.812f, 9.99f)
                quadTo(8.86f, 9.981f, 8.906f, 9.962f)
                quadTo(8.951f, 9.943f, 8.992f, 9.916f)
                quadTo(9.033f, 9.888f, 9.068f, 9.854f)
                quadTo(9.103f, 9.819f, 9.13f, 9.778f)
                quadTo(9.157f, 9.737f, 9.176f, 9.691f)
                quadTo(9.195f, 9.646f, 9.205f, 9.598f)
                quadTo(9.214f, 9.549f, 9.214f, 9.5f)
                quadTo(9.214f, 9.451f, 9.205f, 9.402f)
                quadTo(9.195f, 9.354f, 9.176f, 9.309f)
                quadTo(9.157f, 9.263f, 9.13f, 9.222f)
                quadTo(9.103f, 9.181f, 9.068f, 9.146f)
                quadTo(9.033f, 9.112f, 8.992f, 9.084f)
                quadTo(8.951f, 9.057f, 8.906f, 9.038f)
                quadTo(8.86f, 9.019f, 8.812f, 9.01f)
                quadTo(8.764f, 9f, 8.714f, 9f)
                lineTo(6.0f, 9.0f)
                close()
            }
        }.build()
        // On this path the field was assigned one statement earlier, so the non-null assertion
        // holds.
        return _BenefitUnlimitedRoleplay!!
    }


/**
 * Draws the icon twice at 40.dp, double its default size, so the untinted and tinted results can
 * be compared in a Compose preview.
 */
@Composable
@Preview
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // With Color.Unspecified the Material3 Icon applies no color filter, so the path's
        // gradient shows as drawn.
        Icon(
            imageVector = IconPack.BenefitUnlimitedRoleplay,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )
        // A specified tint replaces the gradient with flat grey but keeps the shape and its holes,
        // showing how the icon looks in a single-color context.
        Icon(
            imageVector = IconPack.BenefitUnlimitedRoleplay,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xff999999)
        )
    }
}
