/*
 * Builds a 16 by 16 dp chevron pointing right on first access and caches it in a file-private
 * variable, so later reads return the same ImageVector. The outline is one closed path: straight
 * edges along both arms plus short quadratic runs that round each end, so the chevron has round
 * caps. A preview function renders the cached icon inside 12 dp of padding.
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

val IconPack.MorePadding: ImageVector
    get() {
        // A null cache means the icon has not been built; after assignment it is never cleared.
        if (_MorePadding != null) {
            return _MorePadding!!
        }
        _MorePadding =
            ImageVector.Builder(
                name = "MorePadding",
                defaultWidth = 16.0.dp,
                defaultHeight = 16.0.dp,
                viewportWidth = 16.0f,
                viewportHeight = 16.0f,
            ).apply {
                path(
                    fill = SolidColor(Color(0xFF9F91AC)),
                    pathFillType = PathFillType.EvenOdd,
                ) {
                    // Starts at the inner corner of the chevron. The inner edge lies on x+y =
                    // 18.586 and the parallel outer edge on x+y = 21.414; the gap is 2.828/√2 = 2,
                    // so each arm is 2 units thick.
                    moveTo(10.586f, 8.0f)
                    lineTo(6.293f, 12.293f)
                    // Quadratic segments round the lower end around centre (7,13) with radius 1,
                    // half the arm width; (6,13), (7,14) and (7.707,13.707) all lie 1 unit from
                    // that centre.
                    quadTo(6.152f, 12.434f, 6.076f, 12.617f)
                    quadTo(6.0f, 12.801f, 6.0f, 13.0f)
                    quadTo(6.0f, 13.199f, 6.076f, 13.383f)
                    quadTo(6.152f, 13.566f, 6.293f, 13.707f)
                    quadTo(6.363f, 13.777f, 6.444f, 13.831f)
                    quadTo(6.526f, 13.886f, 6.617f, 13.924f)
                    quadTo(6.708f, 13.962f, 6.805f, 13.981f)
                    quadTo(6.902f, 14.0f, 7.0f, 14.0f)
                    quadTo(7.098f, 14.0f, 7.195f, 13.981f)
                    quadTo(7.292f, 13.962f, 7.383f, 13.924f)
                    quadTo(7.474f, 13.886f, 7.556f, 13.831f)
                    quadTo(7.637f, 13.777f, 7.707f, 13.707f)
                    // Outer edge of the lower arm, running to the tip.
                    lineTo(12.707f, 8.707f)
                    // Rounds the tip around (12,8) with radius 1, passing through (13,8).
                    quadTo(12.848f, 8.566f, 12.924f, 8.383f)
                    quadTo(13.0f, 8.199f, 13.0f, 8.0f)
                    quadTo(13.0f, 7.801f, 12.924f, 7.617f)
                    quadTo(12.848f, 7.434f, 12.707f, 7.293f)
                    // Outer edge of the upper arm, running back toward its end near (7,2).
                    lineTo(7.707f, 2.293f)
                    // Rounds the upper end around (7,3) with radius 1, through (7,2) and (6,3).
                    quadTo(7.637f, 2.223f, 7.556f, 2.169f)
                    quadTo(7.474f, 2.114f, 7.383f, 2.076f)
                    quadTo(7.292f, 2.038f, 7.195f, 2.019f)
                    quadTo(7.098f, 2.0f, 7.0f, 2.0f)
                    quadTo(6.902f, 2.0f, 6.805f, 2.019f)
                    quadTo(6.708f, 2.038f, 6.617f, 2.076f)
                    quadTo(6.526f, 2.114f, 6.444f, 2.169f)
                    quadTo(6.363f, 2.223f, 6.293f, 2.293f)
                    quadTo(6.223f, 2.363f, 6.169f, 2.444f)
                    quadTo(6.114f, 2.526f, 6.076f, 2.617f)
                    quadTo(6.038f, 2.708f, 6.019f, 2.805f)
                    quadTo(6.0f, 2.902f, 6.0f, 3.0f)
                    quadTo(6.0f, 3.098f, 6.019f, 3.195f)
                    quadTo(6.038f, 3.292f, 6.076f, 3.383f)
                    quadTo(6.114f, 3.474f, 6.169f, 3.556f)
                    quadTo(6.223f, 3.637f, 6.293f, 3.707f)
                    // Inner edge of the upper arm, back to the starting corner, which closes the
                    // outline.
                    lineTo(10.586f, 8.0f)
                    close()
                }
            }.build()

        return _MorePadding!!
    }

private var _MorePadding: ImageVector? = null

@Preview
@Composable
private fun MorePaddingPreview() {
    // The padding keeps the 16 dp icon off the edge of the preview frame.
    Box(Modifier.padding(12.dp)) {
        // Passing null as the content description means accessibility services give this image no
        // label.
        Image(IconPack.MorePadding, null)
    }
}
