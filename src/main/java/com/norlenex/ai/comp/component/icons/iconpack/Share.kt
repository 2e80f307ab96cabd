/*
 * Builds a 14 by 14 dp share glyph as a Compose ImageVector, exposed as an extension property on
 * IconPack. The vector is cached in a file-private variable, so the path is constructed only on
 * the first read. The getter checks the cache; on a miss it runs the vector builder with one
 * filled black path, stores the result and returns it. The preview composable reads the same
 * property to render it.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Every read after the first returns the same cached instance, so callers get a shared vector
 * rather than a fresh one per access.
 */
public val IconPack.Share: ImageVector
    get() {
        if (_share != null) {
            return _share!!
        }
        // Viewport and default size are both 14, so one path unit maps to one dp when the icon is
        // drawn at its default size.
        _share = Builder(name = "Share", defaultWidth = 14.0.dp, defaultHeight =
                14.0.dp, viewportWidth = 14.0f, viewportHeight = 14.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // The outline traces the top-right circle, the left circle and the bottom-right
                // circle as one contour. The straight lineTo segments between them form the two
                // links.
                moveTo(10.181f, 9.223f)
                curveTo(9.67f, 9.215f, 9.18f, 9.433f, 8.833f, 9.822f)
                lineTo(4.61f, 7.277f)
                curveTo(4.659f, 7.081f, 4.659f, 6.874f, 4.61f, 6.678f)
                lineTo(8.833f, 4.146f)
                curveTo(9.179f, 4.538f, 9.668f, 4.761f, 10.181f, 4.76f)
                curveTo(10.663f, 4.765f, 11.127f, 4.57f, 11.468f, 4.218f)
                curveTo(11.81f, 3.866f, 12.002f, 3.387f, 12.0f, 2.888f)
                curveTo(12.0f, 2.214f, 11.653f, 1.59f, 11.089f, 1.253f)
                curveTo(10.525f, 0.916f, 9.83f, 0.916f, 9.266f, 1.253f)
                curveTo(8.702f, 1.59f, 8.355f, 2.214f, 8.355f, 2.888f)
                curveTo(8.356f, 3.007f, 8.365f, 3.125f, 8.383f, 3.243f)
                lineTo(4.193f, 5.731f)
                curveTo(3.64f, 5.075f, 2.725f, 4.896f, 1.979f, 5.3f)
                curveTo(1.233f, 5.703f, 0.851f, 6.583f, 1.054f, 7.428f)
                curveTo(1.258f, 8.274f, 1.994f, 8.865f, 2.835f, 8.858f)
                curveTo(3.353f, 8.851f, 3.845f, 8.622f, 4.193f, 8.225f)
                lineTo(8.383f, 10.736f)
                curveTo(8.364f, 10.857f, 8.354f, 10.98f, 8.352f, 11.102f)
                curveTo(8.348f, 11.866f, 8.789f, 12.557f, 9.469f, 12.853f)
                curveTo(10.149f, 13.148f, 10.934f, 12.991f, 11.458f, 12.453f)
                curveTo(11.981f, 11.915f, 12.141f, 11.104f, 11.861f, 10.397f)
                curveTo(11.582f, 9.69f, 10.919f, 9.227f, 10.181f, 9.224f)
                // The previous curve ends at y 9.224, so this short line returns exactly to the
                // starting point 10.181, 9.223 before close.
                lineTo(10.181f, 9.223f)
                close()
            }
        }.build()
        return _share!!
    }

private var _share: ImageVector? = null

@Preview
@Composable
private fun IconPreview() {
    // The 12 dp padding keeps the icon clear of the preview edges, and the null contentDescription
    // means accessibility services do not announce it.
    Box(modifier = Modifier.padding(12.dp)) {
        Image(imageVector = IconPack.Share, contentDescription = null)
    }
}
