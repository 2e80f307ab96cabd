/*
 * Lazily builds a 12dp white vector icon the first time IconPack.CountdownOutline is read, then
 * caches it in a private file-level variable so later reads return the same ImageVector. On a
 * miss, the getter runs the Builder, fills a clip group with one path of five closed sub-paths,
 * and stores the built result.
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

public val IconPack.CountdownOutline: ImageVector
    get() {
        // A cached value skips the whole build. The !! is needed because a mutable top-level var
        // cannot be smart-cast after the null check.
        if (_CountdownOutline != null) {
            return _CountdownOutline!!
        }
        // Viewport units equal dp at the default size (12 units over 12dp), so a coordinate of 6.0
        // lands 6dp from the edge.
        _CountdownOutline = Builder(name = "CountdownOutline", defaultWidth = 12.0.dp,
                defaultHeight = 12.0.dp, viewportWidth = 12.0f, viewportHeight = 12.0f).apply {
            // Clip everything to the 12x12 viewport
            group(clipPathData = PathData {
                // The relative lines trace the square (0,0)→(12,0)→(12,12)→(0,12), and close()
                // adds the last edge.
                moveTo(0.0f, 0.0f)
                horizontalLineToRelative(12.0f)
                verticalLineToRelative(12.0f)
                horizontalLineToRelative(-12.0f)
                close()
            }) {
                // Opaque white fill with no stroke, so the stroke settings draw nothing; NonZero
                // decides which overlapping sub-paths stay filled.
                path(fill = SolidColor(Color(0xFFFFFFFF)), stroke = null, strokeLineWidth = 0.0f,
                        strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                        pathFillType = NonZero) {
                    // This closed sub-path stays within about x 9.17–11.44 and y 0.21–2.26, in the
                    // top-right corner.
                    moveTo(11.276f, 2.086f)
                    curveTo(11.073f, 2.256f, 10.774f, 2.241f, 10.589f, 2.053f)
                    lineTo(9.426f, 1.027f)
                    curveTo(9.215f, 0.875f, 9.174f, 0.579f, 9.335f, 0.376f)
                    curveTo(9.538f, 0.206f, 9.837f, 0.22f, 10.022f, 0.408f)
                    lineTo(11.186f, 1.435f)
                    curveTo(11.396f, 1.586f, 11.437f, 1.883f, 11.276f, 2.086f)
                    close()
                    // The outer contour winds right→bottom→left→top, for example from (11.372,
                    // 6.286) down to (5.933, 11.699).
                    moveTo(11.372f, 6.286f)
                    curveTo(11.363f, 9.282f, 8.929f, 11.705f, 5.933f, 11.699f)
                    curveTo(2.936f, 11.693f, 0.512f, 9.261f, 0.514f, 6.265f)
                    curveTo(0.517f, 3.269f, 2.947f, 0.842f, 5.943f, 0.842f)
                    curveTo(8.946f, 0.846f, 11.376f, 3.284f, 11.372f, 6.286f)
                    close()
                    // The inner contour winds top→left→bottom→right, opposite to the outer one.
                    // Under NonZero their winding numbers cancel inside it, so only the band
                    // between them is filled. Reversing either contour would fill the whole
                    // interior.
                    moveTo(5.943f, 2.008f)
                    curveTo(3.579f, 2.002f, 1.658f, 3.914f, 1.653f, 6.278f)
                    curveTo(1.649f, 8.642f, 3.563f, 10.561f, 5.927f, 10.564f)
                    curveTo(8.291f, 10.566f, 10.208f, 8.65f, 10.208f, 6.286f)
                    curveTo(10.212f, 3.927f, 8.302f, 2.012f, 5.943f, 2.008f)
                    close()
                    // This closed shape lies inside the cancelled interior (about x 3.96–8.17, y
                    // 5.04–7.87), so its winding is nonzero there and it shows as filled.
                    moveTo(7.699f, 6.051f)
                    lineTo(5.89f, 7.572f)
                    curveTo(5.807f, 7.642f, 5.716f, 7.701f, 5.619f, 7.75f)
                    curveTo(5.54f, 7.809f, 5.444f, 7.84f, 5.345f, 7.838f)
                    curveTo(5.223f, 7.87f, 5.092f, 7.837f, 4.999f, 7.751f)
                    curveTo(4.963f, 7.708f, 4.941f, 7.654f, 4.937f, 7.598f)
                    lineTo(4.128f, 6.766f)
                    curveTo(3.96f, 6.594f, 3.967f, 6.317f, 4.144f, 6.155f)
                    curveTo(4.322f, 5.99f, 4.599f, 5.997f, 4.769f, 6.17f)
                    lineTo(5.414f, 6.833f)
                    lineTo(7.124f, 5.396f)
                    curveTo(7.457f, 5.116f, 7.856f, 5.036f, 8.015f, 5.217f)
                    curveTo(8.174f, 5.398f, 8.033f, 5.771f, 7.699f, 6.051f)
                    lineTo(7.699f, 6.051f)
                    close()
                    // The last sub-path sits in the top-left corner (about x 0.46–2.71), opposite
                    // the first.
                    moveTo(1.299f, 2.053f)
                    curveTo(1.115f, 2.241f, 0.818f, 2.255f, 0.617f, 2.086f)
                    curveTo(0.456f, 1.883f, 0.497f, 1.587f, 0.706f, 1.435f)
                    lineTo(1.863f, 0.409f)
                    curveTo(2.047f, 0.221f, 2.344f, 0.206f, 2.545f, 0.376f)
                    curveTo(2.706f, 0.579f, 2.665f, 0.874f, 2.456f, 1.027f)
                    lineTo(1.299f, 2.053f)
                    close()
                }
            }
        }
        .build()
        return _CountdownOutline!!
    }

/**
 * Null until the first getter call. Because it is private, only this file's getter writes it.
 */
private var _CountdownOutline: ImageVector? = null
