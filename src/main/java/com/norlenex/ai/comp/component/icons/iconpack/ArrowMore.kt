/*
 * Lazily builds and caches a 16×16 ImageVector of two right-pointing chevrons side by side,
 * exposed as an extension property on IconPack. The getter returns the file-private field once it
 * is set; on the first read it builds the vector, stores it and returns it. The drawing is a
 * single even-odd path inside a group whose clip covers the whole viewport.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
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

public val IconPack.ArrowMore: ImageVector
    get() {
        if (_ArrowMore != null) {
            return _ArrowMore!!
        }
        _ArrowMore = Builder(name = "ArrowMore", defaultWidth = 16.0.dp, defaultHeight = 16.0.dp,
                viewportWidth = 16.0f, viewportHeight = 16.0f, autoMirror = true).apply {
            // Clipped to the full 16x16 viewport
            group(clipPathData = PathData {
                moveTo(0.0f, 0.0f)
                horizontalLineToRelative(16.0f)
                verticalLineToRelative(16.0f)
                horizontalLineToRelative(-16.0f)
                close()
            }) {
                // Both chevrons are subpaths of this one even-odd path, yet neither cuts a hole in
                // the other because they never overlap. At y = 7.22, for example, the first
                // reaches x ≈ 8.3 and the second starts at x ≈ 11.2.
                path(fill = SolidColor(Color(0xFFFFBEA0)), stroke = null, strokeLineWidth = 1.0f,
                        strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                        pathFillType = EvenOdd) {
                    // Each chevron is a 1.5-unit-wide bar with round ends, bent at a right angle.
                    // Its arm caps are centred at (3.75, 3.75) and (3.75, 11.75) and its tip at
                    // (7.75, 7.75), each with radius 0.75, so the inner corner sits at 7.75 −
                    // 0.75·√2 ≈ 6.689.
                    moveTo(6.689f, 7.75f)
                    lineTo(3.22f, 11.22f)
                    curveTo(3.079f, 11.36f, 3.0f, 11.551f, 3.0f, 11.75f)
                    curveTo(3.0f, 11.949f, 3.079f, 12.14f, 3.22f, 12.28f)
                    curveTo(3.513f, 12.573f, 3.987f, 12.573f, 4.28f, 12.28f)
                    lineTo(8.28f, 8.28f)
                    curveTo(8.573f, 7.987f, 8.573f, 7.513f, 8.28f, 7.22f)
                    lineTo(4.28f, 3.22f)
                    curveTo(3.987f, 2.927f, 3.513f, 2.927f, 3.22f, 3.22f)
                    curveTo(2.927f, 3.513f, 2.927f, 3.987f, 3.22f, 4.28f)
                    lineTo(6.689f, 7.75f)
                    close()
                    // The second chevron repeats the first shifted 5 units to the right, so its
                    // inner corner is at 6.689 + 5 = 11.689.
                    moveTo(11.689f, 7.75f)
                    lineTo(8.22f, 11.22f)
                    curveTo(8.079f, 11.36f, 8.0f, 11.551f, 8.0f, 11.75f)
                    curveTo(8.0f, 11.949f, 8.079f, 12.14f, 8.22f, 12.28f)
                    curveTo(8.513f, 12.573f, 8.987f, 12.573f, 9.28f, 12.28f)
                    lineTo(13.28f, 8.28f)
                    curveTo(13.573f, 7.987f, 13.573f, 7.513f, 13.28f, 7.22f)
                    lineTo(9.28f, 3.22f)
                    curveTo(8.987f, 2.927f, 8.513f, 2.927f, 8.22f, 3.22f)
                    curveTo(7.927f, 3.513f, 7.927f, 3.987f, 8.22f, 4.28f)
                    lineTo(11.689f, 7.75f)
                    close()
                }
            }
        }
        .build()
        return _ArrowMore!!
    }

private var _ArrowMore: ImageVector? = null
