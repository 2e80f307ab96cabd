/*
 * Defines a downward chevron vector on IconPack, built on first read and then served from the
 * file-private _ArrowDown cache, like Add. The 16-unit path is filled with one fixed opaque
 * colour. The preview draws it with Image, which applies no tint, so that colour is what appears.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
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

val IconPack.ArrowDown: ImageVector
    get() {
        if (_ArrowDown != null) {
            return _ArrowDown!!
        }
        _ArrowDown = ImageVector.Builder(
            name = "ArrowDown", defaultWidth = 16.0.dp, defaultHeight = 16.0.dp,
            viewportWidth = 16.0f, viewportHeight = 16.0f,
        ).apply {
            path(
                fill = SolidColor(Color(0xFF9F91AC)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineMiter = 4.0f,
                pathFillType = EvenOdd,
            ) {
                // The outline traces a V two units thick. Its inner edge runs from (3.707, 5.793)
                // to the tip at (8, 10.086) and back up to (12.293, 5.793). The outer edge runs
                // parallel 2 units below, along y = x + 4.914 on the left arm. The 0.707 offsets
                // give each arm a square end at 45 degrees.
                moveTo(3.707f, 5.793f)
                lineTo(3.707f, 5.793f)
                lineTo(8.0f, 10.086f)
                lineTo(12.293f, 5.793f)
                lineTo(12.293f, 5.793f)
                lineTo(13.0f, 5.086f)
                lineTo(13.707f, 5.793f)
                lineTo(14.414f, 6.5f)
                lineTo(13.707f, 7.207f)
                lineTo(8.707f, 12.207f)
                // Four quadratic curves round the outer tip from (8.707, 12.207) through (8, 12.5)
                // to (7.293, 12.207).
                quadTo(8.566f, 12.348f, 8.383f, 12.424f)
                quadTo(8.199f, 12.5f, 8.0f, 12.5f)
                quadTo(7.801f, 12.5f, 7.617f, 12.424f)
                quadTo(7.434f, 12.348f, 7.293f, 12.207f)
                lineTo(2.293f, 7.207f)
                lineTo(2.293f, 7.207f)
                lineTo(1.586f, 6.5f)
                lineTo(3.0f, 5.086f)
                lineTo(3.707f, 5.793f)
                close()
            }
        }.build()
        return _ArrowDown!!
    }

@Preview
@Composable
private fun Preview() {
    Box(
        modifier = Modifier
            .padding(12.0.dp)
    ) {
        // Image draws the vector in its own fill colour, with no tint.
        Image(
            imageVector = IconPack.ArrowDown,
            contentDescription = null,
        )
    }
}

// Cached vector, built on first access.
private var _ArrowDown: ImageVector? = null
