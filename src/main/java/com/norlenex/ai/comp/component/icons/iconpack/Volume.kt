/*
 * Builds an 18 by 18 dp vector icon as an extension property on IconPack, with a preview. The
 * getter builds it once from three closed subpaths filled with one opaque colour. It keeps the
 * result in a file-private nullable field and returns that instance on every later read.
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

public val IconPack.Volume: ImageVector
    get() {
        // Null only before the first read, since nothing here resets the field.
        if (_Volume != null) {
            return _Volume!!
        }
        // One unit is one dp, and half of 18 gives the centre line y 9 that the second subpath
        // mirrors around.
        _Volume = ImageVector.Builder(
            name = "Volume",
            defaultWidth = 18.dp,
            defaultHeight = 18.dp,
            viewportWidth = 18f,
            viewportHeight = 18f
        ).apply {
            // This is a fill-only path because stroke is null. With EvenOdd, any overlap between
            // subpaths would cut a hole instead of doubling the fill.
            path(
                fill = SolidColor(Color(0xFF0E0C13)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The first subpath spans x 0 to 11.498. Its control points at y -0.184 and -0.183
                // lie above the viewport, but its end points stay inside.
                moveTo(11.498f, 1.869f)
                curveTo(11.498f, 1.372f, 11.298f, 0.896f, 10.938f, 0.551f)
                curveTo(10.201f, -0.184f, 9.0f, -0.183f, 8.268f, 0.551f)
                lineTo(4.802f, 3.952f)
                curveTo(4.609f, 4.142f, 4.347f, 4.249f, 4.074f, 4.249f)
                lineTo(2.756f, 4.249f)
                curveTo(1.235f, 4.257f, 0.0f, 5.474f, 0.0f, 6.969f)
                lineTo(0.0f, 11.030f)
                curveTo(0.0f, 12.538f, 1.235f, 13.756f, 2.756f, 13.750f)
                lineTo(4.093f, 13.750f)
                curveTo(4.368f, 13.750f, 4.630f, 13.857f, 4.824f, 14.049f)
                lineTo(8.268f, 17.448f)
                curveTo(8.616f, 17.803f, 9.099f, 18.0f, 9.603f, 18.0f)
                curveTo(10.649f, 18.0f, 11.498f, 17.163f, 11.498f, 16.130f)
                lineTo(11.498f, 1.869f)
                close()
                // This arc is symmetric about y 9. Its end points at y 3.751 and 14.250 each lie
                // about 5.25 from the centre line.
                moveTo(18.0f, 9.0f)
                curveTo(18.0f, 11.057f, 17.131f, 12.968f, 15.656f, 14.250f)
                curveTo(15.371f, 14.498f, 14.936f, 14.471f, 14.684f, 14.189f)
                curveTo(14.432f, 13.907f, 14.460f, 13.477f, 14.745f, 13.229f)
                curveTo(15.922f, 12.206f, 16.622f, 10.667f, 16.622f, 9.0f)
                curveTo(16.622f, 7.333f, 15.922f, 5.794f, 14.745f, 4.771f)
                curveTo(14.460f, 4.523f, 14.432f, 4.093f, 14.684f, 3.812f)
                curveTo(14.936f, 3.530f, 15.371f, 3.503f, 15.656f, 3.751f)
                curveTo(17.131f, 5.033f, 18.0f, 6.943f, 18.0f, 9.0f)
                close()
                // The third subpath is centred on y 8.978 rather than 9: 12.222 - 8.978 and 8.978
                // - 5.735 both give about 3.24.
                moveTo(15.007f, 8.978f)
                curveTo(15.007f, 10.243f, 14.487f, 11.422f, 13.599f, 12.222f)
                curveTo(13.317f, 12.476f, 12.882f, 12.456f, 12.625f, 12.179f)
                curveTo(12.371f, 11.904f, 12.388f, 11.480f, 12.661f, 11.226f)
                // These two straight steps are each under 0.03 units long.
                lineTo(12.669f, 11.218f)
                lineTo(12.687f, 11.201f)
                curveTo(13.277f, 10.660f, 13.629f, 9.854f, 13.629f, 8.978f)
                curveTo(13.629f, 8.094f, 13.271f, 7.280f, 12.670f, 6.739f)
                curveTo(12.389f, 6.486f, 12.370f, 6.056f, 12.627f, 5.778f)
                curveTo(12.883f, 5.501f, 13.319f, 5.482f, 13.600f, 5.735f)
                curveTo(14.488f, 6.536f, 15.007f, 7.714f, 15.007f, 8.978f)
                close()
            }
        }.build()

        // The field was assigned just above, so the assertion holds.
        return _Volume!!
    }

private var _Volume: ImageVector? = null

/**
 * Icon tints with the content colour by default, and Color.Unspecified turns tinting off so the
 * path's own fill shows.
 */
@Preview
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        Icon(imageVector = IconPack.Volume, contentDescription = null, tint = Color.Unspecified)
    }
}
