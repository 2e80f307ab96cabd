/*
 * Supplies an 18 by 9 dp upward chevron decoration for IconPack, built once into an ImageVector
 * and cached in a file-private variable. Its single path uses a fixed opaque fill colour and,
 * unlike the other icons, ends without a close call.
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

public val IconPack.StubArrowDeco: ImageVector
    get() {
        if (_stubarrowdeco != null) {
            return _stubarrowdeco!!
        }
        // The viewport matches the default size of 18 by 9, so one unit is one dp at default size
        // and the shape is twice as wide as it is tall.
        _stubarrowdeco = Builder(name = "StubArrowDeco", defaultWidth = 18.0.dp, defaultHeight =
                9.0.dp, viewportWidth = 18.0f, viewportHeight = 9.0f).apply {
            path(fill = SolidColor(Color(0xFFEA68FF)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // The contour begins on the bottom edge at 3.841, 9 and climbs the inner edge to
                // the notch at about 9, 4.9. It descends to the right foot, rounds the outer right
                // corner and rises to the apex near 9, 0.4. From there it returns down the left
                // side.
                moveTo(3.841f, 9.0f)
                curveTo(4.082f, 9.0f, 4.203f, 9.0f, 4.317f, 8.973f)
                curveTo(4.42f, 8.948f, 4.52f, 8.907f, 4.611f, 8.851f)
                curveTo(4.71f, 8.79f, 4.796f, 8.704f, 4.966f, 8.534f)
                lineTo(7.875f, 5.625f)
                curveTo(8.265f, 5.235f, 8.465f, 5.036f, 8.69f, 4.963f)
                curveTo(8.891f, 4.898f, 9.109f, 4.898f, 9.31f, 4.963f)
                curveTo(9.535f, 5.036f, 9.735f, 5.235f, 10.125f, 5.625f)
                lineTo(13.034f, 8.534f)
                curveTo(13.204f, 8.704f, 13.29f, 8.79f, 13.389f, 8.851f)
                curveTo(13.48f, 8.907f, 13.58f, 8.948f, 13.683f, 8.973f)
                curveTo(13.797f, 9.0f, 13.918f, 9.0f, 14.159f, 9.0f)
                curveTo(15.352f, 9.0f, 15.97f, 8.997f, 16.243f, 8.757f)
                curveTo(16.477f, 8.551f, 16.606f, 8.24f, 16.586f, 7.929f)
                curveTo(16.562f, 7.567f, 16.128f, 7.128f, 15.284f, 6.284f)
                lineTo(10.125f, 1.125f)
                curveTo(9.735f, 0.735f, 9.535f, 0.536f, 9.31f, 0.463f)
                curveTo(9.109f, 0.398f, 8.891f, 0.398f, 8.69f, 0.463f)
                curveTo(8.465f, 0.536f, 8.265f, 0.735f, 7.875f, 1.125f)
                lineTo(2.716f, 6.284f)
                curveTo(1.872f, 7.128f, 1.438f, 7.567f, 1.414f, 7.929f)
                curveTo(1.394f, 8.24f, 1.523f, 8.551f, 1.757f, 8.757f)
                // This curve ends exactly at the moveTo point 3.841, 9, so the filled shape is
                // already sealed. A fill treats an open contour as closed anyway, and with stroke
                // null no edge is drawn.
                curveTo(2.03f, 8.997f, 2.648f, 9.0f, 3.841f, 9.0f)
            }
        }.build()
        return _stubarrowdeco!!
    }

/**
 * Null until the first getter call; nothing here clears it.
 */
private var _stubarrowdeco: ImageVector? = null
