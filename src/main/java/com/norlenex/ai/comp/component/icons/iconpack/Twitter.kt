/*
 * Builds a 20 by 20 dp vector icon on first access, caches it in a file-private field, and shows
 * it in an IDE preview. The icon is two filled paths drawn in order: a faint circular backdrop
 * covering the whole viewport, then a glyph painted over it. Later reads of the property return
 * the cached ImageVector without building it again.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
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

public val IconPack.Twitter: ImageVector
    get() {
        // A non-null cache means an earlier call already built the icon, so it is returned as is.
        if (_Twitter != null) {
            return _Twitter!!
        }
        _Twitter = Builder(name = "Twitter", defaultWidth = 20.0.dp, defaultHeight = 20.0.dp,
                viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // fillAlpha 0.06f draws the backdrop at 6 percent opacity, so it stays faint beneath
            // the glyph drawn next.
            path(fill = SolidColor(Color(0xFF9668FF)), fillAlpha = 0.06f, stroke = null,
                    strokeLineWidth = 0.0f, strokeLineCap = Butt, strokeLineJoin = Miter,
                    strokeLineMiter = 4.0f, pathFillType = NonZero) {
                // Four cubic curves approximate a circle of radius 10 centred at (10, 10); each
                // control point sits 5.523 from its end point, about 0.5523 of the radius, so for
                // example 10 - 5.523 = 4.477. Each lineTo repeats the point that the curve before
                // it already ended on.
                moveTo(0.0f, 10.0f)
                curveTo(0.0f, 4.477f, 4.477f, 0.0f, 10.0f, 0.0f)
                lineTo(10.0f, 0.0f)
                curveTo(15.523f, 0.0f, 20.0f, 4.477f, 20.0f, 10.0f)
                lineTo(20.0f, 10.0f)
                curveTo(20.0f, 15.523f, 15.523f, 20.0f, 10.0f, 20.0f)
                lineTo(10.0f, 20.0f)
                curveTo(4.477f, 20.0f, 0.0f, 15.523f, 0.0f, 10.0f)
                close()
            }
            // Drawn after the backdrop, so it paints on top of it; no fillAlpha is given, so it is
            // drawn at full opacity.
            path(fill = SolidColor(Color(0xFF9F91AC)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // The outline stays within about x 4.4 to 15.9 and y 5.6 to 15.3, which leaves a
                // margin inside the circle, and close() joins the last curve back to this start
                // point.
                moveTo(14.708f, 8.358f)
                lineTo(14.708f, 8.025f)
                curveTo(15.175f, 7.692f, 15.575f, 7.225f, 15.908f, 6.758f)
                curveTo(15.508f, 6.958f, 15.042f, 7.092f, 14.575f, 7.158f)
                curveTo(15.042f, 6.892f, 15.442f, 6.358f, 15.642f, 5.825f)
                curveTo(15.175f, 6.092f, 14.708f, 6.292f, 14.175f, 6.425f)
                curveTo(13.775f, 5.958f, 13.108f, 5.625f, 12.442f, 5.625f)
                curveTo(11.108f, 5.625f, 10.108f, 6.692f, 10.108f, 8.092f)
                curveTo(10.108f, 8.292f, 10.108f, 8.492f, 10.175f, 8.692f)
                curveTo(8.242f, 8.558f, 6.508f, 7.558f, 5.308f, 6.025f)
                curveTo(4.975f, 6.292f, 4.842f, 6.692f, 4.842f, 7.158f)
                curveTo(4.842f, 8.025f, 5.242f, 8.825f, 5.908f, 9.292f)
                curveTo(5.508f, 9.292f, 5.175f, 9.158f, 4.842f, 8.958f)
                curveTo(4.842f, 10.158f, 5.642f, 11.225f, 6.708f, 11.425f)
                curveTo(6.508f, 11.492f, 6.308f, 11.492f, 6.108f, 11.492f)
                curveTo(5.975f, 11.492f, 5.842f, 11.492f, 5.642f, 11.425f)
                curveTo(5.908f, 12.425f, 6.842f, 13.158f, 7.842f, 13.158f)
                curveTo(7.042f, 13.825f, 6.042f, 14.225f, 4.908f, 14.225f)
                curveTo(4.708f, 14.225f, 4.508f, 14.225f, 4.375f, 14.158f)
                curveTo(5.442f, 14.892f, 6.642f, 15.292f, 7.975f, 15.292f)
                curveTo(12.308f, 15.425f, 14.708f, 11.625f, 14.708f, 8.358f)
                close()
            }
        }
        .build()
        return _Twitter!!
    }

private var _Twitter: ImageVector? = null

@Preview(showBackground = true)
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // Color.Unspecified keeps both paths' own colors and the backdrop's alpha instead of
        // tinting them with the content color.
        Icon(imageVector = IconPack.Twitter, contentDescription = null, tint =
                Color.Unspecified)
    }
}
