/*
 * Builds a 20 by 20 dp badge icon on first read and caches it in a private file-level variable,
 * which later reads return directly. Two filled paths are drawn in order. The first is a faint
 * rounded square over the whole viewport. The second is gradient-filled, and its even-odd rule
 * turns nested subpaths into cut-outs. That second path holds a rounded body with A-shaped and
 * D-shaped outlines punched through it, the inner parts of those letters filled back in, and a
 * separate thin bar beneath. No autoMirror is set, so the icon is not flipped in right-to-left
 * layouts.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * This is an extension on IconPack, so callers read IconPack.BenefitAdFree. The getter is the only
 * code that fills the backing cache.
 */
val IconPack.BenefitAdFree: ImageVector
    get() {
        // A stored vector is returned without rebuilding. The path data below is only processed
        // while the cache is still null.
        if (_BenefitAdFree != null) {
            return _BenefitAdFree!!
        }
        // There is no clip group here. Both paths stay inside the 0..20 viewport anyway, because
        // the widest one spans exactly 0 to 20.
        _BenefitAdFree = Builder(name = "BenefitAdFree", defaultWidth = 20.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // fillAlpha 0.1 scales the opaque colour down to 10 percent opacity, so this square
            // only lightly tints whatever lies behind the icon.
            path(fill = SolidColor(Color(0xFFFFECE3)), fillAlpha = 0.1f, stroke = null,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                // This rounded square covers the full viewport. Straight edges from 6 to 14 are
                // joined by clockwise arcs of radius 6, so each corner spans 6 units, for example
                // (14,0) to (20,6).
                moveTo(6.0f, 0.0f)
                lineTo(14.0f, 0.0f)
                arcTo(6.0f, 6.0f, 0.0f, false, true, 20.0f, 6.0f)
                lineTo(20.0f, 14.0f)
                arcTo(6.0f, 6.0f, 0.0f, false, true, 14.0f, 20.0f)
                lineTo(6.0f, 20.0f)
                arcTo(6.0f, 6.0f, 0.0f, false, true, 0.0f, 14.0f)
                lineTo(0.0f, 6.0f)
                arcTo(6.0f, 6.0f, 0.0f, false, true, 6.0f, 0.0f)
                close()
            }
            // The horizontal gradient runs from x = 4 to x = 16, matching the body's left and
            // right edges. At x = 10 the colour is halfway between the two stops. EvenOdd fills a
            // point only when a ray from it crosses an odd number of subpath edges, which is what
            // turns the letter outlines below into holes.
            path(fill = Brush.linearGradient(0.0f to Color(0xFFF3CEBC), 1.0f to Color(0xFFF7A782),
                    start = Offset(4.0f, 10.0f), end = Offset(16.0f, 10.0f)), stroke = null,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd) {
                // The body is a rectangle from (4,4) to (16,14). Its radius-2 corners are
                // approximated by chains of short quadratic segments rather than arcs. Each corner
                // runs two units along each axis, for example (4,6) to (6,4).
                moveTo(4.0f, 12.0f)
                lineTo(4.0f, 6.0f)
                quadTo(4.0f, 5.902f, 4.01f, 5.804f)
                quadTo(4.019f, 5.706f, 4.038f, 5.61f)
                quadTo(4.058f, 5.513f, 4.086f, 5.419f)
                quadTo(4.115f, 5.325f, 4.152f, 5.235f)
                quadTo(4.19f, 5.144f, 4.236f, 5.057f)
                quadTo(4.282f, 4.971f, 4.337f, 4.889f)
                quadTo(4.392f, 4.807f, 4.454f, 4.731f)
                quadTo(4.516f, 4.655f, 4.586f, 4.586f)
                quadTo(4.655f, 4.516f, 4.731f, 4.454f)
                quadTo(4.807f, 4.392f, 4.889f, 4.337f)
                quadTo(4.971f, 4.282f, 5.057f, 4.236f)
                quadTo(5.144f, 4.19f, 5.235f, 4.152f)
                quadTo(5.325f, 4.115f, 5.419f, 4.086f)
                quadTo(5.513f, 4.058f, 5.61f, 4.038f)
                quadTo(5.706f, 4.019f, 5.804f, 4.01f)
                quadTo(5.902f, 4.0f, 6.0f, 4.0f)
                lineTo(14.0f, 4.0f)
                quadTo(14.098f, 4.0f, 14.196f, 4.01f)
                quadTo(14.294f, 4.019f, 14.39f, 4.038f)
                quadTo(14.487f, 4.058f, 14.581f, 4.086f)
                quadTo(14.675f, 4.115f, 14.765f, 4.152f)
                quadTo(14.856f, 4.19f, 14.943f, 4.236f)
                quadTo(15.029f, 4.282f, 15.111f, 4.337f)
                quadTo(15.193f, 4.392f, 15.269f, 4.454f)
                quadTo(15.345f, 4.516f, 15.414f, 4.586f)
                quadTo(15.484f, 4.655f, 15.546f, 4.731f)
                quadTo(15.608f, 4.807f, 15.663f, 4.889f)
                quadTo(15.718f, 4.971f, 15.764f, 5.057f)
                quadTo(15.81f, 5.144f, 15.848f, 5.235f)
                quadTo(15.885f, 5.325f, 15.914f, 5.419f)
                quadTo(15.942f, 5.513f, 15.962f, 5.61f)
                quadTo(15.981f, 5.706f, 15.99f, 5.804f)
                quadTo(16.0f, 5.902f, 16.0f, 6.0f)
                lineTo(16.0f, 12.0f)
                quadTo(16.0f, 12.098f, 15.99f, 12.196f)
                quadTo(15.981f, 12.294f, 15.962f, 12.39f)
                quadTo(15.942f, 12.487f, 15.914f, 12.581f)
                quadTo(15.885f, 12.675f, 15.848f, 12.765f)
                quadTo(15.81f, 12.856f, 15.764f, 12.943f)
                quadTo(15.718f, 13.029f, 15.663f, 13.111f)
                quadTo(15.608f, 13.193f, 15.546f, 13.269f)
                quadTo(15.484f, 13.345f, 15.414f, 13.414f)
                quadTo(15.345f, 13.484f, 15.269f, 13.546f)
                quadTo(15.193f, 13.608f, 15.111f, 13.663f)
                quadTo(15.029f, 13.718f, 14.943f, 13.764f)
                quadTo(14.856f, 13.81f, 14.765f, 13.848f)
                quadTo(14.675f, 13.885f, 14.581f, 13.914f)
                quadTo(14.487f, 13.942f, 14.39f, 13.962f)
                quadTo(14.294f, 13.981f, 14.196f, 13.99f)
                quadTo(14.098f, 14.0f, 14.0f, 14.0f)
                lineTo(6.0f, 14.0f)
                quadTo(5.902f, 14.0f, 5.804f, 13.99f)
                quadTo(5.706f, 13.981f, 5.61f, 13.962f)
                quadTo(5.513f, 13.942f, 5.419f, 13.914f)
                quadTo(5.325f, 13.885f, 5.235f, 13.848f)
                quadTo(5.144f, 13.81f, 5.057f, 13.764f)
                quadTo(4.971f, 13.718f, 4.889f, 13.663f)
                quadTo(4.807f, 13.608f, 4.731f, 13.546f)
                quadTo(4.655f, 13.484f, 4.586f, 13.414f)
                quadTo(4.516f, 13.345f, 4.454f, 13.269f)
                quadTo(4.392f, 13.193f, 4.337f, 13.111f)
                quadTo(4.282f, 13.029f, 4.236f, 12.943f)
                quadTo(4.19f, 12.856f, 4.152f, 12.765f)
                quadTo(4.115f, 12.675f, 4.086f, 12.581f)
                quadTo(4.058f, 12.487f, 4.038f, 12.39f)
                quadTo(4.019f, 12.294f, 4.01f, 12.196f)
                quadTo(4.0f, 12.098f, 4.0f, 12.0f)
                close()
                // A-shaped outline spanning x 5.5 to 9.946 and y 6.5 to 11.5. Because it sits
                // inside the body, a point here crosses two boundaries, so even-odd leaves it
                // unfilled and the background square shows through.
                moveTo(8.895f, 11.5f)
                lineTo(9.946f, 11.5f)
                lineTo(8.302f, 6.5f)
                lineTo(7.14f, 6.5f)
                lineTo(5.5f, 11.5f)
                lineTo(6.515f, 11.5f)
                lineTo(6.875f, 10.287f)
                lineTo(8.535f, 10.287f)
                lineTo(8.895f, 11.5f)
                close()
                // D-shaped outline spanning x 10.427 to 14.5. It is cut out of the body in the
                // same way as the A.
                moveTo(10.427f, 6.5f)
                lineTo(10.427f, 11.5f)
                lineTo(12.248f, 11.5f)
                curveTo(13.665f, 11.5f, 14.5f, 10.568f, 14.5f, 8.981f)
                curveTo(14.5f, 7.394f, 13.665f, 6.5f, 12.248f, 6.5f)
                lineTo(10.427f, 6.5f)
                close()
                // Inner part of the D. It is nested three deep, so a point such as (12, 9) gets an
                // odd crossing count and is filled with the gradient again. This leaves the D as a
                // ring rather than a solid hole.
                moveTo(11.416f, 7.363f)
                lineTo(12.13f, 7.363f)
                curveTo(13.001f, 7.363f, 13.492f, 7.938f, 13.492f, 8.984f)
                curveTo(13.492f, 10.065f, 13.014f, 10.634f, 12.13f, 10.634f)
                lineTo(11.416f, 10.634f)
                lineTo(11.416f, 7.363f)
                close()
                // Small triangle inside the A, with its base from (7.088, 9.504) to (8.322, 9.504)
                // and its top at y 7.456. Like the inside of the D, it is nested three deep and is
                // therefore filled again.
                moveTo(7.694f, 7.456f)
                lineTo(7.716f, 7.456f)
                lineTo(8.322f, 9.504f)
                lineTo(7.088f, 9.504f)
                lineTo(7.694f, 7.456f)
                close()
                // Thin bar from x 4.5 to 15.5 between y 15 and 16, with ends rounded at radius
                // 0.5. It lies below the body's bottom edge at y 14, so it overlaps no other
                // subpath and is filled normally with the same gradient.
                moveTo(4.5f, 15.0f)
                quadTo(4.451f, 15.0f, 4.402f, 15.01f)
                quadTo(4.354f, 15.019f, 4.309f, 15.038f)
                quadTo(4.263f, 15.057f, 4.222f, 15.084f)
                quadTo(4.181f, 15.112f, 4.146f, 15.146f)
                quadTo(4.112f, 15.181f, 4.084f, 15.222f)
                quadTo(4.057f, 15.263f, 4.038f, 15.309f)
                quadTo(4.019f, 15.354f, 4.01f, 15.402f)
                quadTo(4.0f, 15.451f, 4.0f, 15.5f)
                quadTo(4.0f, 15.549f, 4.01f, 15.598f)
                quadTo(4.019f, 15.646f, 4.038f, 15.691f)
                quadTo(4.057f, 15.737f, 4.084f, 15.778f)
                quadTo(4.112f, 15.819f, 4.146f, 15.854f)
                quadTo(4.181f, 15.888f, 4.222f, 15.916f)
                quadTo(4.263f, 15.943f, 4.309f, 15.962f)
                quadTo(4.354f, 15.981f, 4.402f, 15.99f)
                quadTo(4.451f, 16.0f, 4.5f, 16.0f)
                lineTo(15.5f, 16.0f)
                quadTo(15.549f, 16.0f, 15.598f, 15.99f)
                quadTo(15.646f, 15.981f, 15.691f, 15.962f)
                quadTo(15.737f, 15.943f, 15.778f, 15.916f)
                quadTo(15.819f, 15.888f, 15.854f, 15.854f)
                quadTo(15.888f, 15.819f, 15.916f, 15.778f)
                quadTo(15.943f, 15.737f, 15.962f, 15.691f)
                quadTo(15.981f, 15.646f, 15.99f, 15.598f)
                quadTo(16.0f, 15.549f, 16.0f, 15.5f)
                quadTo(16.0f, 15.451f, 15.99f, 15.402f)
                quadTo(15.981f, 15.354f, 15.962f, 15.309f)
                quadTo(15.943f, 15.263f, 15.916f, 15.222f)
                quadTo(15.888f, 15.181f, 15.854f, 15.146f)
                quadTo(15.819f, 15.112f, 15.778f, 15.084f)
                quadTo(15.737f, 15.057f, 15.691f, 15.038f)
                quadTo(15.646f, 15.019f, 15.598f, 15.01f)
                quadTo(15.549f, 15.0f, 15.5f, 15.0f)
                lineTo(4.5f, 15.0f)
                close()
            }
        }
        .build()
        // The assertion holds because the assignment just above stores a vector returned by
        // build().
        return _BenefitAdFree!!
    }

/**
 * File-private cache. It starts null, is only ever set by the getter above, and is never cleared.
 */
private var _BenefitAdFree: ImageVector? = null
