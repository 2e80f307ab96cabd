/*
 * Supplies an X-shaped cross icon as an ImageVector extension on IconPack. It is built on first
 * read and kept in the private file-level _Close, so later reads return the same instance. The
 * cross is one filled outline rather than strokes, and a private preview shows it at its default
 * size.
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
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Close: ImageVector
    get() {
        if (_Close != null) {
            return _Close!!
        }
        // The 24dp default size covers a viewport about 16.971 units wide, so one unit is roughly
        // 1.414dp. The cross centre at (8.485, 8.485) is the middle of that viewport.
        _Close = Builder(name = "Close", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 16.971f, viewportHeight = 16.971f).apply {
            // A single closed contour traces the whole cross. Each arm runs straight toward the
            // centre and stops 1.414 units from it at a notch such as (8.485, 7.071). Each outer
            // tip is rounded by two cubic curves through a point like (12.728, 4.243).
            path(fill = SolidColor(Color(0xFF000000)), pathFillType = PathFillType.EvenOdd) {
                moveTo(12.728f, 5.657f)
                curveTo(13.118f, 5.266f, 13.118f, 4.633f, 12.728f, 4.243f)
                curveTo(12.337f, 3.852f, 11.704f, 3.852f, 11.314f, 4.243f)
                lineTo(8.485f, 7.071f)
                lineTo(5.657f, 4.243f)
                curveTo(5.266f, 3.852f, 4.633f, 3.852f, 4.243f, 4.243f)
                curveTo(3.852f, 4.633f, 3.852f, 5.266f, 4.243f, 5.657f)
                lineTo(7.071f, 8.485f)
                lineTo(4.243f, 11.314f)
                curveTo(3.852f, 11.704f, 3.852f, 12.337f, 4.243f, 12.728f)
                curveTo(4.633f, 13.118f, 5.266f, 13.118f, 5.657f, 12.728f)
                lineTo(8.485f, 9.899f)
                lineTo(11.314f, 12.728f)
                curveTo(11.704f, 13.118f, 12.337f, 13.118f, 12.728f, 12.728f)
                curveTo(13.118f, 12.337f, 13.118f, 11.704f, 12.728f, 11.314f)
                lineTo(9.9f, 8.485f)
                lineTo(12.728f, 5.657f)
                close()
            }
        }
        .build()
        // Returns the vector just cached; every later read takes the early return instead.
        return _Close!!
    }

private var _Close: ImageVector? = null

@Preview
@Composable
private fun ClosePreview() {
    // The padding and null contentDescription apply only to this preview, not to the icon.
    Box(
        modifier = Modifier
            .padding(12.dp)
    ) {
        Image(imageVector = IconPack.Close, contentDescription = null)
    }
}
