/*
 * Lazily builds and caches a 20×20 ImageVector of a white right-pointing chevron on a filled black
 * circle, exposed as an extension property on IconPack. The getter returns the file-private field
 * once it is set; otherwise it builds the vector, stores it and returns it, so the Builder runs
 * only on the first read. Three paths are painted in order: the circle first, then the chevron's
 * upper and lower bars, so the white covers the black wherever they meet.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.PathFillType.Companion.NonZero
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.ArrowRightBackground: ImageVector
    get() {
        if (_ArrowRightBackground != null) {
            return _ArrowRightBackground!!
        }
        // autoMirror = true lets Compose flip the drawing horizontally in right-to-left layouts,
        // so there the chevron points left.
        _ArrowRightBackground = Builder(name = "ArrowRightBackground", defaultWidth = 20.0.dp,
                defaultHeight = 20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f,
                autoMirror = true).apply {
            path(fill = SolidColor(Color.Black), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = NonZero) {
                // Starts at the circle's leftmost point and draws two half arcs of radius 10,
                // across to (20, 10) and back, giving a full circle that fills the 20×20 viewport.
                // Two arcs are needed because, as in SVG, an arc whose end equals its start is
                // dropped.
                moveTo(0.0f, 10.0f)
                arcToRelative(10.0f, 10.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false,
                        20.0f, 0.0f)
                arcToRelative(10.0f, 10.0f, 0.0f, isMoreThanHalf = true, isPositiveArc = false,
                        -20.0f, 0.0f)
                close()
            }
            // The upper bar is a 2-unit-wide band with round ends. It runs from a cap centred at
            // (8, 6) to one centred at (12.243, 10.243), 4.243 apart in both x and y, which is 6
            // units along the diagonal.
            path(fill = SolidColor(Color.White), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = EvenOdd) {
                moveTo(8.707f, 5.293f)
                lineTo(12.95f, 9.536f)
                // This run of short quads approximates the radius-1 end cap around (12.243,
                // 10.243), stepping round it from (12.95, 9.536) to (11.536, 10.95).
                quadTo(13.019f, 9.605f, 13.074f, 9.687f)
                quadTo(13.129f, 9.769f, 13.167f, 9.86f)
                quadTo(13.204f, 9.951f, 13.223f, 10.048f)
                quadTo(13.243f, 10.144f, 13.243f, 10.243f)
                quadTo(13.243f, 10.341f, 13.223f, 10.438f)
                quadTo(13.204f, 10.534f, 13.167f, 10.625f)
                quadTo(13.129f, 10.716f, 13.074f, 10.798f)
                quadTo(13.019f, 10.88f, 12.95f, 10.95f)
                quadTo(12.88f, 11.019f, 12.798f, 11.074f)
                quadTo(12.716f, 11.129f, 12.625f, 11.167f)
                quadTo(12.534f, 11.204f, 12.438f, 11.223f)
                quadTo(12.341f, 11.243f, 12.243f, 11.243f)
                quadTo(12.144f, 11.243f, 12.048f, 11.223f)
                quadTo(11.951f, 11.204f, 11.86f, 11.167f)
                quadTo(11.769f, 11.129f, 11.687f, 11.074f)
                quadTo(11.605f, 11.019f, 11.536f, 10.95f)
                // Returns along the bar's lower-left edge to the cap around (8, 6), whose quads
                // lead from (7.293, 6.707) back to the start point (8.707, 5.293).
                lineTo(7.293f, 6.707f)
                quadTo(7.223f, 6.637f, 7.169f, 6.556f)
                quadTo(7.114f, 6.474f, 7.076f, 6.383f)
                quadTo(7.038f, 6.292f, 7.019f, 6.195f)
                quadTo(7.0f, 6.098f, 7.0f, 6.0f)
                quadTo(7.0f, 5.902f, 7.019f, 5.805f)
                quadTo(7.038f, 5.708f, 7.076f, 5.617f)
                quadTo(7.114f, 5.526f, 7.169f, 5.444f)
                quadTo(7.223f, 5.363f, 7.293f, 5.293f)
                quadTo(7.363f, 5.223f, 7.444f, 5.169f)
                quadTo(7.526f, 5.114f, 7.617f, 5.076f)
                quadTo(7.708f, 5.038f, 7.805f, 5.019f)
                quadTo(7.902f, 5.0f, 8.0f, 5.0f)
                quadTo(8.098f, 5.0f, 8.195f, 5.019f)
                quadTo(8.292f, 5.038f, 8.383f, 5.076f)
                quadTo(8.474f, 5.114f, 8.556f, 5.169f)
                quadTo(8.637f, 5.223f, 8.707f, 5.293f)
                close()
            }
            // The lower bar shares the tip cap centred at (12.243, 10.243) and runs down-left to a
            // cap centred at (8, 14.485). Because it is a separate path, its overlap with the
            // upper bar stays white, since even-odd filling only cancels overlaps within one path.
            path(fill = SolidColor(Color.White), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = EvenOdd) {
                moveTo(11.536f, 9.536f)
                quadTo(11.605f, 9.466f, 11.687f, 9.411f)
                quadTo(11.769f, 9.356f, 11.86f, 9.319f)
                quadTo(11.951f, 9.281f, 12.048f, 9.262f)
                quadTo(12.144f, 9.243f, 12.243f, 9.243f)
                quadTo(12.341f, 9.243f, 12.438f, 9.262f)
                quadTo(12.534f, 9.281f, 12.625f, 9.319f)
                quadTo(12.716f, 9.356f, 12.798f, 9.411f)
                quadTo(12.88f, 9.466f, 12.95f, 9.536f)
                quadTo(13.019f, 9.605f, 13.074f, 9.687f)
                quadTo(13.129f, 9.769f, 13.167f, 9.86f)
                quadTo(13.204f, 9.951f, 13.223f, 10.048f)
                quadTo(13.243f, 10.144f, 13.243f, 10.243f)
                quadTo(13.243f, 10.341f, 13.223f, 10.438f)
                quadTo(13.204f, 10.534f, 13.167f, 10.625f)
                quadTo(13.129f, 10.716f, 13.074f, 10.798f)
                quadTo(13.019f, 10.88f, 12.95f, 10.95f)
                // Straight lower-right edge of the lower bar, from the tip cap down to the bottom
                // cap, whose quads then wrap round to (7.293, 13.778).
                lineTo(8.707f, 15.192f)
                quadTo(8.637f, 15.262f, 8.556f, 15.317f)
                quadTo(8.474f, 15.371f, 8.383f, 15.409f)
                quadTo(8.292f, 15.447f, 8.195f, 15.466f)
                quadTo(8.098f, 15.485f, 8.0f, 15.485f)
                quadTo(7.902f, 15.485f, 7.805f, 15.466f)
                quadTo(7.708f, 15.447f, 7.617f, 15.409f)
                quadTo(7.526f, 15.371f, 7.444f, 15.317f)
                quadTo(7.363f, 15.262f, 7.293f, 15.192f)
                quadTo(7.223f, 15.123f, 7.169f, 15.041f)
                quadTo(7.114f, 14.959f, 7.076f, 14.868f)
                quadTo(7.038f, 14.777f, 7.019f, 14.68f)
                quadTo(7.0f, 14.584f, 7.0f, 14.485f)
                quadTo(7.0f, 14.387f, 7.019f, 14.29f)
                quadTo(7.038f, 14.194f, 7.076f, 14.103f)
                quadTo(7.114f, 14.012f, 7.169f, 13.93f)
                quadTo(7.223f, 13.848f, 7.293f, 13.778f)
                lineTo(11.536f, 9.536f)
                close()
            }
        }
        .build()
        return _ArrowRightBackground!!
    }

private var _ArrowRightBackground: ImageVector? = null
