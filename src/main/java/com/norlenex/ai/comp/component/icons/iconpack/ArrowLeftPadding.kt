/*
 * Lazily builds and caches a 16×16 ImageVector of a left-pointing chevron, exposed as an extension
 * property on IconPack, and previews it inside a Material 3 Icon. The getter returns the
 * file-private field once it is set; on the first read it builds the vector, stores it and returns
 * it.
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
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.ArrowLeftPadding: ImageVector
    get() {
        if (_ArrowLeftPadding != null) {
            return _ArrowLeftPadding!!
        }
        // autoMirror = true lets Compose flip the drawing horizontally in right-to-left layouts.
        _ArrowLeftPadding = Builder(name = "ArrowLeftPadding", defaultWidth = 16.0.dp,
                defaultHeight = 16.0.dp, viewportWidth = 16.0f, viewportHeight = 16.0f,
                autoMirror = true).apply {
            path(fill = SolidColor(Color(0xFF9F91AC)), stroke = null, strokeLineWidth = 1.0f,
                    strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                    pathFillType = EvenOdd) {
                // The closed outline runs along the upper arm's inner edge to the inner corner at
                // (2.414, 8) and mirrors that shape below y = 8. Each arm ends in a square cut 2
                // units wide, for example from (6, 1.586) to (7.414, 3).
                moveTo(6.707f, 3.707f)
                lineTo(6.707f, 3.707f)
                lineTo(2.414f, 8.0f)
                lineTo(6.707f, 12.293f)
                lineTo(6.707f, 12.293f)
                lineTo(7.414f, 13.0f)
                lineTo(6.707f, 13.707f)
                lineTo(6.0f, 14.414f)
                lineTo(5.293f, 13.707f)
                lineTo(0.293f, 8.707f)
                // These quads round off the outer tip, which would otherwise be a sharp point near
                // x = −0.414, so the outline reaches only x = 0.
                quadTo(0.152f, 8.566f, 0.076f, 8.383f)
                quadTo(0.0f, 8.199f, 0.0f, 8.0f)
                quadTo(0.0f, 7.801f, 0.076f, 7.617f)
                quadTo(0.152f, 7.434f, 0.293f, 7.293f)
                lineTo(5.293f, 2.293f)
                lineTo(5.293f, 2.293f)
                lineTo(6.0f, 1.586f)
                lineTo(7.414f, 3.0f)
                lineTo(6.707f, 3.707f)
                close()
            }
        }
        .build()
        return _ArrowLeftPadding!!
    }

private var _ArrowLeftPadding: ImageVector? = null
@Composable
@Preview
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // Icon tints with the current content color by default, so the preview shows that color
        // rather than the path's own fill.
        Icon(IconPack.ArrowLeftPadding, contentDescription = "Chat")
    }
}
