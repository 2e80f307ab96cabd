/*
 * Defines a plus-sign vector icon as an extension property on IconPack, built once and then
 * reused. The getter checks the file-private _Add cache. On the first read it runs
 * ImageVector.Builder with one white even-odd path and stores the result, and later reads return
 * the stored object. A preview composable draws the icon inside padding so it can be seen in the
 * IDE.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.Add: ImageVector
    get() {
        // A non-null cache means the vector was already built, so the path is not rebuilt each
        // time IconPack.Add is read.
        if (_Add != null) {
            return _Add!!
        }
        // Viewport and default size are both 14, so at default size one path unit draws as one dp
        // and the path coordinates below map directly to dp.
        _Add = ImageVector.Builder(
            name = "Add", defaultWidth = 14.0.dp, defaultHeight = 14.0.dp,
            viewportWidth = 14.0f, viewportHeight = 14.0f,
        ).apply {
            // The outline is one simple closed loop, so the even-odd rule fills the same area the
            // nonzero rule would. The white fill shows only where the vector is drawn without a
            // tint.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineMiter = 4.0f,
                pathFillType = EvenOdd,
            ) {
                // The outline goes round a plus whose bars are 2 units thick, x 6 to 8 and y 6 to
                // 8, crossing at (7, 7). Each bar end is a half-round cap of radius 1 made from
                // short quadratic curves. For example, the top cap runs from (8, 1) over (7, 0) to
                // (6, 1), centred on (7, 1).
                moveTo(8.0f, 1.0f)
                quadTo(8.0f, 0.902f, 7.981f, 0.805f)
                quadTo(7.962f, 0.708f, 7.924f, 0.617f)
                quadTo(7.886f, 0.526f, 7.831f, 0.444f)
                quadTo(7.777f, 0.363f, 7.707f, 0.293f)
                quadTo(7.637f, 0.223f, 7.556f, 0.169f)
                quadTo(7.474f, 0.114f, 7.383f, 0.076f)
                quadTo(7.292f, 0.038f, 7.195f, 0.019f)
                quadTo(7.098f, 0.0f, 7.0f, 0.0f)
                quadTo(6.902f, 0.0f, 6.805f, 0.019f)
                quadTo(6.708f, 0.038f, 6.617f, 0.076f)
                quadTo(6.526f, 0.114f, 6.444f, 0.169f)
                quadTo(6.363f, 0.223f, 6.293f, 0.293f)
                quadTo(6.223f, 0.363f, 6.169f, 0.444f)
                quadTo(6.114f, 0.526f, 6.076f, 0.617f)
                quadTo(6.038f, 0.708f, 6.019f, 0.805f)
                quadTo(6.0f, 0.902f, 6.0f, 1.0f)
                // Straight edges run along the bar sides from a cap to the inner corner where the
                // bars meet, as here from (6, 1) down to (6, 6), then left to the left cap at (1,
                // 6).
                lineTo(6.0f, 6.0f)
                lineTo(1.0f, 6.0f)
                quadTo(0.902f, 6.0f, 0.805f, 6.019f)
                quadTo(0.708f, 6.038f, 0.617f, 6.076f)
                quadTo(0.526f, 6.114f, 0.444f, 6.169f)
                quadTo(0.363f, 6.223f, 0.293f, 6.293f)
                quadTo(0.223f, 6.363f, 0.169f, 6.444f)
                quadTo(0.114f, 6.526f, 0.076f, 6.617f)
                quadTo(0.038f, 6.708f, 0.019f, 6.805f)
                quadTo(0.0f, 6.902f, 0.0f, 7.0f)
                quadTo(0.0f, 7.098f, 0.019f, 7.195f)
                quadTo(0.038f, 7.292f, 0.076f, 7.383f)
                quadTo(0.114f, 7.474f, 0.169f, 7.556f)
                quadTo(0.223f, 7.637f, 0.293f, 7.707f)
                quadTo(0.363f, 7.777f, 0.444f, 7.831f)
                quadTo(0.526f, 7.886f, 0.617f, 7.924f)
                quadTo(0.708f, 7.962f, 0.805f, 7.981f)
                quadTo(0.902f, 8.0f, 1.0f, 8.0f)
                lineTo(6.0f, 8.0f)
                lineTo(6.0f, 13.0f)
                quadTo(6.0f, 13.099f, 6.019f, 13.195f)
                quadTo(6.038f, 13.292f, 6.076f, 13.383f)
                quadTo(6.114f, 13.474f, 6.169f, 13.556f)
                quadTo(6.223f, 13.637f, 6.293f, 13.707f)
                quadTo(6.363f, 13.777f, 6.444f, 13.832f)
                quadTo(6.526f, 13.886f, 6.617f, 13.924f)
                quadTo(6.708f, 13.962f, 6.805f, 13.981f)
                quadTo(6.902f, 14.0f, 7.0f, 14.0f)
                quadTo(7.098f, 14.0f, 7.195f, 13.981f)
                quadTo(7.292f, 13.962f, 7.383f, 13.924f)
                quadTo(7.474f, 13.886f, 7.556f, 13.832f)
                quadTo(7.637f, 13.777f, 7.707f, 13.707f)
                quadTo(7.777f, 13.637f, 7.831f, 13.556f)
                quadTo(7.886f, 13.474f, 7.924f, 13.383f)
                quadTo(7.962f, 13.292f, 7.981f, 13.195f)
                quadTo(8.0f, 13.099f, 8.0f, 13.0f)
                lineTo(8.0f, 8.0f)
                lineTo(13.0f, 8.0f)
                quadTo(13.099f, 8.0f, 13.195f, 7.981f)
                quadTo(13.292f, 7.962f, 13.383f, 7.924f)
                quadTo(13.474f, 7.886f, 13.556f, 7.831f)
                quadTo(13.637f, 7.777f, 13.707f, 7.707f)
                quadTo(13.777f, 7.637f, 13.832f, 7.556f)
                quadTo(13.886f, 7.474f, 13.924f, 7.383f)
                quadTo(13.962f, 7.292f, 13.981f, 7.195f)
                quadTo(14.0f, 7.098f, 14.0f, 7.0f)
                quadTo(14.0f, 6.902f, 13.981f, 6.805f)
                quadTo(13.962f, 6.708f, 13.924f, 6.617f)
                quadTo(13.886f, 6.526f, 13.832f, 6.444f)
                quadTo(13.777f, 6.363f, 13.707f, 6.293f)
                quadTo(13.637f, 6.223f, 13.556f, 6.169f)
                quadTo(13.474f, 6.114f, 13.383f, 6.076f)
                quadTo(13.292f, 6.038f, 13.195f, 6.019f)
                quadTo(13.099f, 6.0f, 13.0f, 6.0f)
                lineTo(8.0f, 6.0f)
                lineTo(8.0f, 1.0f)
                // The last point, (8, 1), already equals the moveTo start, so close() only ends
                // the single subpath.
                close()
            }
        }.build()
        // The builder result was just stored, so the non-null assertion holds on this read.
        return _Add!!
    }

/**
 * The material3 Icon tints the vector with the current content colour by default, so the preview
 * shows the shape in that colour rather than the white fill.
 */
@Preview
@Composable
private fun IconPreview() {
    Box(
        modifier = Modifier
            .padding(16.0.dp)
    ) {
        Icon(
            imageVector = IconPack.Add,
            contentDescription = "Add",
        )
    }
}

// Cached vector, built on first access.
private var _Add: ImageVector? = null
