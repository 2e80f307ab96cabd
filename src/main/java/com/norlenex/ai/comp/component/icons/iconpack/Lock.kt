/*
 * Lazily builds the Lock icon as a 12 dp square on a 12-unit viewport, so one path unit is one dp.
 * The getter returns the cached `_Lock` when present; otherwise it runs the Builder once, stores
 * the result and returns it. The single white path uses even-odd filling, so its nested subpaths
 * alternate between filled and empty.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Lock: ImageVector
    get() {
        // A non-null cache means the vector is already built, so later reads return the same
        // ImageVector without rebuilding the path data.
        if (_Lock != null) {
            return _Lock!!
        }
        _Lock = Builder(name = "Lock", defaultWidth = 12.0.dp, defaultHeight = 12.0.dp,
                viewportWidth = 12.0f, viewportHeight = 12.0f).apply {
            // With EvenOdd filling, the outer outline is filled. The shackle opening and the body
            // interior nested inside it become holes, and the small circle inside the body hole is
            // filled again.
            path(fill = SolidColor(Color.White), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = StrokeCap.Butt, strokeLineJoin = StrokeJoin.Miter, strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd) {
                // Outer outline: a dome from x 3 to 9 rising to y 1, over a body spanning x 2–10
                // and y 4–11 with corners rounded at radius 1.
                moveTo(6.0f, 1.0f)
                curveTo(4.343f, 1.0f, 3.0f, 2.343f, 3.0f, 4.0f)
                curveTo(2.448f, 4.0f, 2.0f, 4.448f, 2.0f, 5.0f)
                lineTo(2.0f, 10.0f)
                curveTo(2.0f, 10.552f, 2.448f, 11.0f, 3.0f, 11.0f)
                lineTo(9.0f, 11.0f)
                curveTo(9.552f, 11.0f, 10.0f, 10.552f, 10.0f, 10.0f)
                lineTo(10.0f, 5.0f)
                curveTo(10.0f, 4.448f, 9.552f, 4.0f, 9.0f, 4.0f)
                curveTo(9.0f, 2.343f, 7.657f, 1.0f, 6.0f, 1.0f)
                close()
                moveTo(6.0f, 2.0f)
                curveTo(7.105f, 2.0f, 8.0f, 2.895f, 8.0f, 4.0f)
                lineTo(4.0f, 4.0f)
                curveTo(4.0f, 2.895f, 4.895f, 2.0f, 6.0f, 2.0f)
                close()
                moveTo(4.0f, 5.0f)
                curveTo(3.448f, 5.0f, 3.0f, 5.448f, 3.0f, 6.0f)
                lineTo(3.0f, 9.0f)
                curveTo(3.0f, 9.552f, 3.448f, 10.0f, 4.0f, 10.0f)
                lineTo(8.0f, 10.0f)
                curveTo(8.552f, 10.0f, 9.0f, 9.552f, 9.0f, 9.0f)
                lineTo(9.0f, 6.0f)
                curveTo(9.0f, 5.448f, 8.552f, 5.0f, 8.0f, 5.0f)
                lineTo(4.0f, 5.0f)
                close()
                // Four curves around (6, 7.5) with radius 1; nested inside the body hole, this
                // circle is filled.
                moveTo(6.0f, 8.5f)
                curveTo(6.552f, 8.5f, 7.0f, 8.052f, 7.0f, 7.5f)
                curveTo(7.0f, 6.948f, 6.552f, 6.5f, 6.0f, 6.5f)
                curveTo(5.448f, 6.5f, 5.0f, 6.948f, 5.0f, 7.5f)
                curveTo(5.0f, 8.052f, 5.448f, 8.5f, 6.0f, 8.5f)
                close()
            }
        }
            .build()
        return _Lock!!
    }

private var _Lock: ImageVector? = null
