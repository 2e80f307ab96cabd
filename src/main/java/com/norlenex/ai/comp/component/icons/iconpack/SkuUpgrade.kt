/*
 * Defines a 24 by 24 dp upgrade arrow for IconPack as a lazily built ImageVector cached in a
 * private variable. Unlike the single-path icons, its path sits inside a group whose clip path
 * covers the whole viewport. The fill is a fixed opaque colour rather than black. Every curve is
 * quadratic (quadTo), and each one smooths a corner or edge of the outline.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.SkuUpgrade: ImageVector
    get() {
        if (_skuupgrade != null) {
            return _skuupgrade!!
        }
        _skuupgrade = Builder(name = "SkuUpgrade", defaultWidth = 24.0.dp, defaultHeight =
                24.0.dp, viewportWidth = 24.0f, viewportHeight = 24.0f).apply {
            // The clip rectangle runs from 0,0 right 24, down 24, back left 24 and then closes.
            // Anything the child path draws outside the 24 by 24 viewport is therefore cut off.
            group(clipPathData = PathData {
                moveTo(0.0f, 0.0f)
                horizontalLineToRelative(24.0f)
                verticalLineToRelative(24.0f)
                horizontalLineToRelative(-24.0f)
                close()
            }) {
                // The leading FF byte of the colour value makes the fill fully opaque.
                path(fill = SolidColor(Color(0xFFD16D3E)), stroke = null, strokeLineWidth = 0.0f,
                        strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                        pathFillType = NonZero) {
                    // The outline starts at the left end of the shaft and runs along its top edge
                    // at about y 8.9 to x 12.8. It rises to the head's upper corner near y 4.6 and
                    // sweeps to the tip at about 22.7, 12.1. It then mirrors down to the lower
                    // corner near y 19.5 and returns along the shaft's bottom edge at about y
                    // 14.9.
                    moveTo(1.104f, 10.632f)
                    quadTo(1.104f, 9.624f, 1.596f, 9.276f)
                    quadTo(2.088f, 8.928f, 3.144f, 8.928f)
                    quadTo(3.624f, 8.928f, 4.656f, 8.94f)
                    quadTo(5.688f, 8.952f, 6.852f, 8.952f)
                    quadTo(8.016f, 8.952f, 9.12f, 8.964f)
                    quadTo(10.224f, 8.976f, 10.872f, 8.976f)
                    quadTo(11.784f, 9.0f, 12.312f, 8.82f)
                    quadTo(12.84f, 8.64f, 12.84f, 7.992f)
                    quadTo(12.84f, 7.512f, 12.876f, 6.852f)
                    quadTo(12.912f, 6.192f, 12.912f, 5.712f)
                    quadTo(12.936f, 4.872f, 13.392f, 4.644f)
                    quadTo(13.848f, 4.416f, 14.544f, 4.992f)
                    quadTo(15.264f, 5.568f, 16.224f, 6.36f)
                    quadTo(17.184f, 7.152f, 18.216f, 7.98f)
                    quadTo(19.248f, 8.808f, 20.232f, 9.612f)
                    quadTo(21.216f, 10.416f, 21.984f, 11.016f)
                    quadTo(22.68f, 11.592f, 22.692f, 12.108f)
                    quadTo(22.704f, 12.624f, 22.032f, 13.176f)
                    quadTo(21.336f, 13.752f, 20.388f, 14.496f)
                    quadTo(19.44f, 15.24f, 18.42f, 16.032f)
                    quadTo(17.4f, 16.824f, 16.416f, 17.604f)
                    quadTo(15.432f, 18.384f, 14.664f, 18.984f)
                    quadTo(13.824f, 19.656f, 13.284f, 19.488f)
                    quadTo(12.744f, 19.32f, 12.768f, 18.456f)
                    // These two straight segments on x 12.768 form the lower part of the head's
                    // back edge, between its rounded lower corner and the shaft.
                    lineTo(12.768f, 17.88f)
                    lineTo(12.768f, 17.184f)
                    quadTo(12.768f, 16.824f, 12.756f, 16.476f)
                    quadTo(12.744f, 16.128f, 12.744f, 15.84f)
                    quadTo(12.744f, 15.24f, 12.384f, 15.084f)
                    quadTo(12.024f, 14.928f, 11.4f, 14.928f)
                    quadTo(10.704f, 14.928f, 9.576f, 14.916f)
                    quadTo(8.448f, 14.904f, 7.224f, 14.904f)
                    quadTo(6.0f, 14.904f, 4.848f, 14.892f)
                    quadTo(3.696f, 14.88f, 2.976f, 14.88f)
                    quadTo(2.664f, 14.88f, 2.328f, 14.82f)
                    quadTo(1.992f, 14.76f, 1.716f, 14.592f)
                    quadTo(1.44f, 14.424f, 1.272f, 14.1f)
                    quadTo(1.104f, 13.776f, 1.104f, 13.224f)
                    quadTo(1.104f, 12.576f, 1.092f, 11.976f)
                    // The last curve lands back on 1.104, 10.632, so close adds no extra segment.
                    quadTo(1.08f, 11.376f, 1.104f, 10.632f)
                    close()
                }
            }
        }.build()
        return _skuupgrade!!
    }

private var _skuupgrade: ImageVector? = null
