/*
 * Builds a small downward-pointing triangle icon with a rounded tip, exposed as an extension
 * property on IconPack, and adds a preview that draws it. The getter creates the ImageVector on
 * first read and returns the stored instance on every later read.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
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

/**
 * Stays null until IconPack.Triangle is first read, then holds the built vector for reuse.
 */
private var _Triangle: ImageVector? = null

val IconPack.Triangle: ImageVector
    get() {
        if (_Triangle != null) {
            return _Triangle!!
        }
        // The 10×6 viewport matches the 10×6 dp default size, so one path unit draws as one dp.
        // The fill is opaque black at 0.9 alpha, and with no stroke the stroke settings have no
        // visible effect.
        _Triangle = ImageVector.Builder(
            name = "Triangle",
            defaultWidth = 10.0.dp,
            defaultHeight = 6.0.dp,
            viewportWidth = 10.0f,
            viewportHeight = 6.0f
        ).path(
            fill = SolidColor(Color(0xFF000000)),
            fillAlpha = 0.9f,
            stroke = null,
            strokeAlpha = 0.9f,
            strokeLineWidth = 0.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4.0f,
            pathFillType = PathFillType.EvenOdd
        ) {
            // The path runs from (7.458,3.05) up to (10,0), across the top edge to (0,0) and down
            // to (2.542,3.05). Three curves then round the tip, reaching their lowest point at
            // y≈4.914, and end back at the start.
            moveTo(7.458f, 3.05f)
            lineTo(10.0f, 0.0f)
            lineTo(0.0f, 0.0f)
            lineTo(2.542f, 3.05f)
            curveTo(3.386f, 4.063f, 3.822f, 4.581f, 4.329f, 4.761f)
            curveTo(4.762f, 4.914f, 5.238f, 4.914f, 5.671f, 4.761f)
            curveTo(6.178f, 4.581f, 6.614f, 4.063f, 7.458f, 3.05f)
        }.build()
        return _Triangle!!
    }

@Preview
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // Icon tints with the current content color by default, so this preview shows that color
        // instead of the black fill.
        Icon(imageVector = IconPack.Triangle, contentDescription = "Triangle")
    }
}
