/*
 * Builds a 20 by 20 dp vector icon the first time it is read: a black filled disc with a white
 * plus sign on top. The result is kept in a file-private variable. The getter checks that cache
 * and, if it is empty, stacks three paths with ImageVector.Builder, stores the built vector and
 * returns it. Later reads return that same instance. The plus is made of two separate white bars,
 * one horizontal and one vertical, and each bar has rounded ends built from short quadratic
 * curves.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Cache for the built icon. It stays null until the first read of AddBackground and then holds the
 * instance that every later read returns.
 */
private var _AddBackground: ImageVector? = null

val IconPack.AddBackground: ImageVector
    get() {
        // Returning the cached vector here means the path data is assembled only once rather than
        // on every read.
        if (_AddBackground != null) {
            return _AddBackground!!
        }
        // The viewport of 20 units maps onto 20 dp, so at the default size one path unit equals
        // one dp.
        _AddBackground = ImageVector.Builder(
            name = "AddBackground",
            defaultWidth = 20f.dp,
            defaultHeight = 20f.dp,
            viewportWidth = 20f,
            viewportHeight = 20f
        ).apply {
            // Bottom layer is a solid black disc. Later paths paint over earlier ones, which is
            // why the white bars come after it.
            path(
                fill = SolidColor(Color.Black),
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.NonZero
            ) {
                moveTo(0f, 10f)
                // Two large arcs of radius 10 are drawn. From (0,10) the first ends at (20,10) and
                // the second returns to (0,10). Together they outline a disc centred at (10,10)
                // that touches all four viewport edges.
                arcToRelative(10f, 10f, 0f, true, false, 20f, 0f)
                arcToRelative(10f, 10f, 0f, true, false, -20f, 0f)
                close()
            }
            // Horizontal bar of the plus, in white. It runs from x 5 to 15, so it is 10 units
            // wide, and from y 9 to 11, so it is 2 units high.
            path(
                fill = SolidColor(Color.White),
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(6f, 9f)
                lineTo(14f, 9f)
                // Sixteen short quadratic segments trace a half circle of radius 1 around (14,10),
                // passing through (15,10), which rounds the right end. The mirrored run starting
                // at (6,11) rounds the left end around (6,10).
                quadTo(14.098f, 9f, 14.195f, 9.019f)
                quadTo(14.292f, 9.038f, 14.383f, 9.076f)
                quadTo(14.474f, 9.114f, 14.556f, 9.169f)
                quadTo(14.637f, 9.223f, 14.707f, 9.293f)
                quadTo(14.777f, 9.363f, 14.831f, 9.444f)
                quadTo(14.886f, 9.526f, 14.924f, 9.617f)
                quadTo(14.962f, 9.708f, 14.981f, 9.805f)
                quadTo(15f, 9.902f, 15f, 10f)
                quadTo(15f, 10.098f, 14.981f, 10.195f)
                quadTo(14.962f, 10.292f, 14.924f, 10.383f)
                quadTo(14.886f, 10.474f, 14.831f, 10.556f)
                quadTo(14.777f, 10.637f, 14.707f, 10.707f)
                quadTo(14.637f, 10.777f, 14.556f, 10.831f)
                quadTo(14.474f, 10.886f, 14.383f, 10.924f)
                quadTo(14.292f, 10.962f, 14.195f, 10.981f)
                quadTo(14.098f, 11f, 14f, 11f)
                lineTo(6f, 11f)
                quadTo(5.902f, 11f, 5.805f, 10.981f)
                quadTo(5.708f, 10.962f, 5.617f, 10.924f)
                quadTo(5.526f, 10.886f, 5.444f, 10.831f)
                quadTo(5.363f, 10.777f, 5.293f, 10.707f)
                quadTo(5.223f, 10.637f, 5.169f, 10.556f)
                quadTo(5.114f, 10.474f, 5.076f, 10.383f)
                quadTo(5.038f, 10.292f, 5.019f, 10.195f)
                quadTo(5f, 10.098f, 5f, 10f)
                quadTo(5f, 9.902f, 5.019f, 9.805f)
                quadTo(5.038f, 9.708f, 5.076f, 9.617f)
                quadTo(5.114f, 9.526f, 5.169f, 9.444f)
                quadTo(5.223f, 9.363f, 5.293f, 9.293f)
                quadTo(5.363f, 9.223f, 5.444f, 9.169f)
                quadTo(5.526f, 9.114f, 5.617f, 9.076f)
                quadTo(5.708f, 9.038f, 5.805f, 9.019f)
                quadTo(5.902f, 9f, 6f, 9f)
                close()
            }
            // Vertical bar, the same shape turned 90 degrees, spanning x 9 to 11 and y 5 to 15. It
            // is a separate path, so its even-odd rule applies only within itself. The square
            // where it crosses the horizontal bar therefore stays white instead of being cut out.
            path(
                fill = SolidColor(Color.White),
                fillAlpha = 1f,
                stroke = null,
                strokeAlpha = 1f,
                strokeLineWidth = 0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4f,
                pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(9f, 6f)
                // The top end is rounded as a half circle of radius 1 around (10,6) that passes
                // through (10,5).
                quadTo(9f, 5.902f, 9.019f, 5.805f)
                quadTo(9.038f, 5.708f, 9.076f, 5.617f)
                quadTo(9.114f, 5.526f, 9.169f, 5.444f)
                quadTo(9.223f, 5.363f, 9.293f, 5.293f)
                quadTo(9.363f, 5.223f, 9.444f, 5.169f)
                quadTo(9.526f, 5.114f, 9.617f, 5.076f)
                quadTo(9.708f, 5.038f, 9.805f, 5.019f)
                quadTo(9.902f, 5f, 10f, 5f)
                quadTo(10.098f, 5f, 10.195f, 5.019f)
                quadTo(10.292f, 5.038f, 10.383f, 5.076f)
                quadTo(10.474f, 5.114f, 10.556f, 5.169f)
                quadTo(10.637f, 5.223f, 10.707f, 5.293f)
                quadTo(10.777f, 5.363f, 10.831f, 5.444f)
                quadTo(10.886f, 5.526f, 10.924f, 5.617f)
                quadTo(10.962f, 5.708f, 10.981f, 5.805f)
                quadTo(11f, 5.902f, 11f, 6f)
                // The right edge runs straight down to y 14. The bottom end then rounds around
                // (10,14), through (10,15), before the left edge climbs back.
                lineTo(11f, 14f)
                quadTo(11f, 14.098f, 10.981f, 14.195f)
                quadTo(10.962f, 14.292f, 10.924f, 14.383f)
                quadTo(10.886f, 14.474f, 10.831f, 14.556f)
                quadTo(10.777f, 14.637f, 10.707f, 14.707f)
                quadTo(10.637f, 14.777f, 10.556f, 14.831f)
                quadTo(10.474f, 14.886f, 10.383f, 14.924f)
                quadTo(10.292f, 14.962f, 10.195f, 14.981f)
                quadTo(10.098f, 15f, 10f, 15f)
                quadTo(9.902f, 15f, 9.805f, 14.981f)
                quadTo(9.708f, 14.962f, 9.617f, 14.924f)
                quadTo(9.526f, 14.886f, 9.444f, 14.831f)
                quadTo(9.363f, 14.777f, 9.293f, 14.707f)
                quadTo(9.223f, 14.637f, 9.169f, 14.556f)
                quadTo(9.114f, 14.474f, 9.076f, 14.383f)
                quadTo(9.038f, 14.292f, 9.019f, 14.195f)
                quadTo(9f, 14.098f, 9f, 14f)
                lineTo(9f, 6f)
                close()
            }
        }.build()
        // The non-null assertion holds because the assignment just above stored the built vector.
        return _AddBackground!!
    }
