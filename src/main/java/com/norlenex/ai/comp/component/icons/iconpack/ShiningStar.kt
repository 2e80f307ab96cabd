/*
 * Provides a small four-pointed star as an IconPack ImageVector of 5 by 6 dp. It is built from a
 * single black filled path on the first read and reused from the private cache afterwards.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.ShiningStar: ImageVector
    get() {
        if (_shiningstar != null) {
            return _shiningstar!!
        }
        _shiningstar = Builder(name = "ShiningStar", defaultWidth = 5.0.dp, defaultHeight =
                6.0.dp, viewportWidth = 5.0f, viewportHeight = 6.0f).apply {
            path(fill = SolidColor(Color(0xFF000000)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // Starting at the top tip, the contour runs clockwise through the right, bottom
                // and left tips. Each tip is rounded by a curve, while the lineTo segments form
                // the pinched sides between them.
                moveTo(2.4615f, 0.0f)
                curveTo(2.6477f, -1.0E-4f, 2.8107f, 0.1177f, 2.8583f, 0.287f)
                lineTo(3.3421f, 2.0059f)
                lineTo(4.718f, 2.7522f)
                curveTo(4.9914f, 2.9006f, 4.9914f, 3.2718f, 4.718f, 3.4203f)
                lineTo(3.3421f, 4.1662f)
                lineTo(2.8577f, 5.8848f)
                curveTo(2.8099f, 6.0538f, 2.6472f, 6.1714f, 2.4612f, 6.1714f)
                curveTo(2.2752f, 6.1714f, 2.1125f, 6.0538f, 2.0647f, 5.8848f)
                lineTo(1.5813f, 4.1659f)
                lineTo(0.2051f, 3.4197f)
                curveTo(-0.0684f, 3.2712f, -0.0684f, 2.9f, 0.2051f, 2.7515f)
                lineTo(1.5813f, 2.0059f)
                lineTo(2.0654f, 0.2873f)
                // This curve ends at 2.4615, 0.0, the starting point, so close joins no visible
                // gap.
                curveTo(2.1129f, 0.1182f, 2.2755f, 2.0E-4f, 2.4615f, 0.0f)
                close()
            }
        }.build()
        return _shiningstar!!
    }

/**
 * Starts null; the getter assigns it on the first read, and nothing here resets it.
 */
private var _shiningstar: ImageVector? = null
