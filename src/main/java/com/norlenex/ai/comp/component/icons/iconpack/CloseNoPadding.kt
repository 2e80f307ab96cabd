/*
 * Supplies a cross icon that fills its box with almost no margin, as an ImageVector extension on
 * IconPack. It is built on first read, stored in the private _CloseNoPadding and returned
 * unchanged afterwards. The filled cross is drawn inside a group whose clip path covers the whole
 * viewport, and the fill uses its own fixed colour.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.CloseNoPadding: ImageVector
    get() {
        if (_CloseNoPadding != null) {
            return _CloseNoPadding!!
        }
        // Viewport and default size are both 10, so one unit is one dp. The arm tips reach from
        // about 0.37 to 9.63, leaving under half a unit of margin on each side.
        _CloseNoPadding = Builder(name = "CloseNoPadding", defaultWidth = 10.0.dp,
                defaultHeight = 10.0.dp, viewportWidth = 10.0f, viewportHeight = 10.0f).apply {
            // Clipped to the full 10x10 viewport
            group(
                clipPathData = PathData {
                moveTo(0.0f, 0.0f)
                // A curveTo whose control and end points all equal the current point adds no
                // length, so the clip outline is just the four straight edges of the square.
                curveTo(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                lineTo(10.0f, 0.0f)
                curveTo(10.0f, 0.0f, 10.0f, 0.0f, 10.0f, 0.0f)
                lineTo(10.0f, 10.0f)
                curveTo(10.0f, 10.0f, 10.0f, 10.0f, 10.0f, 10.0f)
                lineTo(0.0f, 10.0f)
                curveTo(0.0f, 10.0f, 0.0f, 10.0f, 0.0f, 10.0f)
                close()
                }
            ) {
                // Same cross layout as the Close icon, scaled to this viewport. The centre is
                // (5,5), each notch sits 1.414 units from it, e.g. (5.0, 3.586), and each arm tip
                // is rounded by two cubic curves.
                path(fill = SolidColor(Color(0xFF9F91AC)), pathFillType = PathFillType.EvenOdd) {
                    moveTo(9.242f, 2.171f)
                    curveTo(9.633f, 1.781f, 9.633f, 1.148f, 9.242f, 0.757f)
                    curveTo(8.852f, 0.367f, 8.219f, 0.367f, 7.828f, 0.757f)
                    lineTo(5.0f, 3.586f)
                    lineTo(2.171f, 0.757f)
                    curveTo(1.781f, 0.367f, 1.148f, 0.367f, 0.757f, 0.757f)
                    curveTo(0.366f, 1.148f, 0.366f, 1.781f, 0.757f, 2.171f)
                    lineTo(3.586f, 5.0f)
                    lineTo(0.757f, 7.828f)
                    curveTo(0.367f, 8.219f, 0.367f, 8.852f, 0.757f, 9.243f)
                    curveTo(1.148f, 9.633f, 1.781f, 9.633f, 2.171f, 9.243f)
                    lineTo(5.0f, 6.414f)
                    lineTo(7.828f, 9.242f)
                    curveTo(8.219f, 9.633f, 8.852f, 9.633f, 9.242f, 9.242f)
                    curveTo(9.633f, 8.852f, 9.633f, 8.219f, 9.242f, 7.828f)
                    lineTo(6.414f, 5.0f)
                    // This lineTo brings the contour back to its starting point (9.242, 2.171)
                    // before close().
                    lineTo(9.242f, 2.171f)
                    close()
                }
            }
        }
                .build()
        // Returns the vector stored just above; later reads take the early return at the top of
        // the getter.
        return _CloseNoPadding!!
    }

private var _CloseNoPadding: ImageVector? = null
