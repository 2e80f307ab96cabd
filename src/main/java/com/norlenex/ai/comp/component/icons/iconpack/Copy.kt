/*
 * Builds a 20 by 20 dp vector drawing and caches it. The IconPack extension getter returns the
 * private file-level instance when it is set; otherwise it builds one with ImageVector.Builder,
 * stores it and returns it. Inside a single clip group, a filled bent bar is drawn first and a
 * stroked rounded rectangle is drawn after it, over the bar's lower left.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Copy: ImageVector
    get() {
        // Once a value is stored, the same ImageVector is returned without rebuilding any of the
        // paths.
        if (_Copy != null) {
            return _Copy!!
        }
        _Copy = ImageVector.Builder(
            name = "Copy",
            defaultWidth = 20.0.dp,
            defaultHeight = 20.0.dp,
            viewportWidth = 20.0f,
            viewportHeight = 20.0f,
        ).apply {
            group(
                clipPathData = PathData {
                    moveTo(0.0f, 0.0f)
                    // Every point of each curveTo equals the current point, so each adds a
                    // zero-length segment and the clip stays the plain 0..20 square.
                    curveTo(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                    lineTo(20.0f, 0.0f)
                    curveTo(20.0f, 0.0f, 20.0f, 0.0f, 20.0f, 0.0f)
                    lineTo(20.0f, 20.0f)
                    curveTo(20.0f, 20.0f, 20.0f, 20.0f, 20.0f, 20.0f)
                    lineTo(0.0f, 20.0f)
                    curveTo(0.0f, 20.0f, 0.0f, 20.0f, 0.0f, 20.0f)
                    close()
                }
            ) {
                path(
                    fill = SolidColor(Color.White),
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = PathFillType.EvenOdd,
                ) {
                    // Outline of a bar 2 units thick: its outer edges sit at x 17.5 and y 3, its
                    // inner edges at x 15.5 and y 5, and it bends around the centre (13, 7.5).
                    moveTo(17.5f, 7.5f)
                    lineTo(17.5f, 13.333f)
                    // Sixteen quadTo steps form a half circle of radius 1 about (16.5, 13.333),
                    // which rounds the lower end of the vertical arm.
                    quadTo(17.5f, 13.432f, 17.481f, 13.528f)
                    quadTo(17.462f, 13.625f, 17.424f, 13.716f)
                    quadTo(17.386f, 13.807f, 17.331f, 13.889f)
                    quadTo(17.277f, 13.971f, 17.207f, 14.04f)
                    quadTo(17.137f, 14.11f, 17.056f, 14.165f)
                    quadTo(16.974f, 14.22f, 16.883f, 14.257f)
                    quadTo(16.792f, 14.295f, 16.695f, 14.314f)
                    quadTo(16.598f, 14.333f, 16.5f, 14.333f)
                    quadTo(16.402f, 14.333f, 16.305f, 14.314f)
                    quadTo(16.208f, 14.295f, 16.117f, 14.257f)
                    quadTo(16.026f, 14.22f, 15.944f, 14.165f)
                    quadTo(15.863f, 14.11f, 15.793f, 14.04f)
                    quadTo(15.723f, 13.971f, 15.669f, 13.889f)
                    quadTo(15.614f, 13.807f, 15.576f, 13.716f)
                    quadTo(15.538f, 13.625f, 15.519f, 13.528f)
                    quadTo(15.5f, 13.432f, 15.5f, 13.333f)
                    lineTo(15.5f, 7.5f)
                    // Inner bend: a quarter turn of radius 2.5 about (13, 7.5), running from
                    // (15.5, 7.5) to (13, 5).
                    quadTo(15.5f, 6.464f, 14.768f, 5.732f)
                    quadTo(14.036f, 5.0f, 13.0f, 5.0f)
                    lineTo(7.167f, 5.0f)
                    // The same kind of half-round cap, centred on (7.167, 4), closes the left end
                    // of the horizontal arm.
                    quadTo(7.068f, 5.0f, 6.972f, 4.981f)
                    quadTo(6.875f, 4.962f, 6.784f, 4.924f)
                    quadTo(6.693f, 4.886f, 6.611f, 4.831f)
                    quadTo(6.529f, 4.777f, 6.46f, 4.707f)
                    quadTo(6.39f, 4.637f, 6.335f, 4.556f)
                    quadTo(6.28f, 4.474f, 6.243f, 4.383f)
                    quadTo(6.205f, 4.292f, 6.186f, 4.195f)
                    quadTo(6.167f, 4.098f, 6.167f, 4.0f)
                    quadTo(6.167f, 3.902f, 6.186f, 3.805f)
                    quadTo(6.205f, 3.708f, 6.243f, 3.617f)
                    quadTo(6.28f, 3.526f, 6.335f, 3.444f)
                    quadTo(6.39f, 3.363f, 6.46f, 3.293f)
                    quadTo(6.529f, 3.223f, 6.611f, 3.169f)
                    quadTo(6.693f, 3.114f, 6.784f, 3.076f)
                    quadTo(6.875f, 3.038f, 6.972f, 3.019f)
                    quadTo(7.068f, 3.0f, 7.167f, 3.0f)
                    lineTo(13.0f, 3.0f)
                    // The outer bend has radius 4.5 about the same centre, so the bar stays 4.5 −
                    // 2.5 = 2 wide through the turn.
                    quadTo(14.864f, 3.0f, 16.182f, 4.318f)
                    quadTo(17.5f, 5.636f, 17.5f, 7.5f)
                    close()
                }
                // Only the outline is painted, because fill is null and fillAlpha is 0. The width
                // 2 line is centred on the path and extends 1 unit to each side.
                path(
                    fill = null,
                    fillAlpha = 0.0f,
                    stroke = SolidColor(Color.White),
                    strokeAlpha = 1.0f,
                    strokeLineWidth = 2.0f,
                    strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType,
                ) {
                    // The path spans x 3.5..13.167 and y 7.333..17, so the painted stroke covers x
                    // 2.5..14.167 and y 6.333..18, which lies inside the clip.
                    moveTo(4.833f, 7.333f)
                    lineTo(11.833f, 7.333f)
                    // The radius 1.333 arcs have sweep true, so each corner turns clockwise on
                    // screen, following the edge order right, down, left, up.
                    arcTo(1.333f, 1.333f, 0.0f, false, true, 13.167f, 8.667f)
                    lineTo(13.167f, 15.667f)
                    arcTo(1.333f, 1.333f, 0.0f, false, true, 11.833f, 17.0f)
                    lineTo(4.833f, 17.0f)
                    arcTo(1.333f, 1.333f, 0.0f, false, true, 3.5f, 15.667f)
                    lineTo(3.5f, 8.667f)
                    arcTo(1.333f, 1.333f, 0.0f, false, true, 4.833f, 7.333f)
                    close()
                }
            }
        }.build()
        // The assignment above has just set the variable, so the assertion holds.
        return _Copy!!
    }

/**
 * File-private cache for the getter; it stays null until the first read.
 */
private var _Copy: ImageVector? = null
