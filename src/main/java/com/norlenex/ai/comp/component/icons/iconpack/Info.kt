/*
 * Defines a 48 by 48 info icon on IconPack made of a stroked ring, a filled dot, and a stem with a
 * top serif and a base line. The ImageVector is built once on first read, kept in the private
 * variable at the end of the file, and returned as-is afterwards. The four paths are drawn in
 * order, each with its own fill or stroke settings. The preview composable just renders the
 * property.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Info: ImageVector
    get() {
        // Returning the cached vector early skips rebuilding all four paths on each later read.
        if (_Info != null) {
            return _Info!!
        }
        _Info = ImageVector.Builder(
            name = "Info",
            defaultWidth = 48.dp,
            defaultHeight = 48.dp,
            viewportWidth = 48f,
            viewportHeight = 48f
        ).apply {
            // Outline ring only: fill is null and the 3-wide stroke is centred on the radius-20
            // circle. It therefore spans radius 18.5 to 21.5, and its outer edge at 24 + 21.5 =
            // 45.5 stays inside the 48 viewport.
            path(
                fill = null,
                fillAlpha = 1.0f,
                strokeAlpha = 1.0f,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 3.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // Eight cubic segments, one per 45 degrees, approximate the circle around (24,
                // 24), starting and ending at the bottom point (24, 44).
                moveTo(24.0f, 44.0f)
                curveTo(29.523f, 44.0f, 34.523f, 41.761f, 38.142f, 38.142f)
                curveTo(41.761f, 34.523f, 44.0f, 29.523f, 44.0f, 24.0f)
                curveTo(44.0f, 18.477f, 41.761f, 13.477f, 38.142f, 9.858f)
                curveTo(34.523f, 6.239f, 29.523f, 4.0f, 24.0f, 4.0f)
                curveTo(18.477f, 4.0f, 13.477f, 6.239f, 9.858f, 9.858f)
                curveTo(6.239f, 13.477f, 4.0f, 18.477f, 4.0f, 24.0f)
                curveTo(4.0f, 29.523f, 6.239f, 34.523f, 9.858f, 38.142f)
                curveTo(13.477f, 41.761f, 18.477f, 44.0f, 24.0f, 44.0f)
                close()
            }
            // Filled dot of radius 2.5 centred at (24, 13.5), built from four quarter-circle
            // curves.
            path(
                fill = SolidColor(Color(0xFF000000)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(24.0f, 11.0f)
                curveTo(25.381f, 11.0f, 26.5f, 12.119f, 26.5f, 13.5f)
                curveTo(26.5f, 14.881f, 25.381f, 16.0f, 24.0f, 16.0f)
                curveTo(22.619f, 16.0f, 21.5f, 14.881f, 21.5f, 13.5f)
                curveTo(21.5f, 12.119f, 22.619f, 11.0f, 24.0f, 11.0f)
                close()
            }
            // Round caps and joins give the stem soft ends, and because this path is left open, no
            // closing edge is drawn back to the start.
            path(
                fill = null,
                fillAlpha = 1.0f,
                strokeAlpha = 1.0f,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 3.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                // The stem runs up from y 34 to 20, then turns left to x 22.5 to form the top
                // serif; the two horizontal steps add up to that single 2-unit run.
                moveTo(24.5f, 34.0f)
                verticalLineTo(20.0f)
                horizontalLineTo(23.5f)
                horizontalLineTo(22.5f)
            }
            path(
                fill = null,
                fillAlpha = 1.0f,
                strokeAlpha = 1.0f,
                stroke = SolidColor(Color(0xFF000000)),
                strokeLineWidth = 3.0f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.NonZero
            ) {
                moveTo(21.0f, 34.0f)
                horizontalLineTo(28.0f)
            }
        }.build()
        return _Info!!
    }

@Composable
@Preview(showBackground = true)
private fun InfoPreview() {
    Box(modifier = Modifier.padding(12.dp)) { Image(imageVector = IconPack.Info, contentDescription = null) }
}

/**
 * Holds the built vector between reads; it stays null until the getter first runs.
 */
@Suppress("ObjectPropertyName")
private var _Info: ImageVector? = null
