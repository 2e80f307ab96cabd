/*
 * Builds a 48 by 48 dp outlined "close" icon, a circle with an X inside, drawn as three black
 * strokes of width 3. It is built on the first read of the IconPack extension and cached, so later
 * reads return the same ImageVector. A private preview shows it with padding.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Null until the first read of CloseOne; after that it holds the built vector returned by every
 * later read.
 */
private var _CloseOne: ImageVector? = null

val IconPack.CloseOne: ImageVector
    get() {
        if (_CloseOne != null) return _CloseOne!!

        _CloseOne = ImageVector.Builder(
            name = "CloseOne",
            defaultWidth = 48.dp,
            defaultHeight = 48.dp,
            viewportWidth = 48f,
            viewportHeight = 48f
        ).apply {
            // The ring keeps the default line cap, while both cross strokes use Round; since this
            // path is closed, it has no open ends for a cap to shape.
            path(
                fill = null,
                fillAlpha = 1f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1f,
                strokeLineWidth = 3f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4f,
                pathFillType = DefaultFillType
            ) {
                // Four cubic Bezier quarter arcs trace a circle of radius 20 centred at (24, 24);
                // the control offset 11.046 is about 20 × 0.5523, the usual factor for
                // approximating a circle with cubics.
                moveTo(24f, 44f)
                curveTo(35.046f, 44f, 44f, 35.046f, 44f, 24f)
                curveTo(44f, 12.954f, 35.046f, 4f, 24f, 4f)
                curveTo(12.954f, 4f, 4f, 12.954f, 4f, 24f)
                curveTo(4f, 35.046f, 12.954f, 44f, 24f, 44f)
                close()
            }
            path(
                fill = null,
                fillAlpha = 1f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1f,
                strokeLineWidth = 3f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4f,
                pathFillType = DefaultFillType
            ) {
                // Each endpoint sits 5.657 from the centre on both axes, so each arm of the X is
                // about 8 units long (5.657 × √2).
                moveTo(29.657f, 18.343f)
                lineTo(18.343f, 29.657f)
            }
            path(
                fill = null,
                fillAlpha = 1f,
                stroke = SolidColor(Color.Black),
                strokeAlpha = 1f,
                strokeLineWidth = 3f,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
                strokeLineMiter = 4f,
                pathFillType = DefaultFillType
            ) {
                moveTo(18.343f, 18.343f)
                lineTo(29.657f, 29.657f)
            }
        }.build()

        return _CloseOne!!
    }

@Preview(showBackground = true)
@Composable
private fun CloseOnePreview() {
    Box(modifier = Modifier.padding(12.dp)) {
        Image(imageVector = IconPack.CloseOne, contentDescription = null)
    }
}
