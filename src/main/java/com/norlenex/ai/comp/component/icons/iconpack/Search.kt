/*
 * Builds the 12 by 12 dp search vector lazily as an extension property on IconPack and caches it
 * in a file-private field, so the path string is parsed only on the first read. A preview
 * composable draws it at its default size.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Null until IconPack.Search is first read. After that it holds the built vector, which every
 * later read returns without parsing again.
 */
private var _search: ImageVector? = null
val IconPack.Search: ImageVector
    get() {
        // The default size matches the viewport, so one path unit is one dp. The path has two
        // closed subpaths, and EvenOdd fill makes the inner one a hole instead of painting over
        // it.
        return _search ?: ImageVector.Builder(
            name = "Search",
            defaultWidth = 12f.dp,
            defaultHeight = 12f.dp,
            viewportWidth = 12f,
            viewportHeight = 12f
        ).addPath(
            pathData = PathParser().parsePathString(
                pathData = "M 9.928 8.624 L 11.778 10.474 C 12.092 10.84 12.071 11.387 11.729 11.729 C 11.387 12.071 10.84 12.092 10.474 11.778 L 8.624 9.928 C 6.306 11.568 3.118 11.161 1.288 8.99 C -0.543 6.82 -0.407 3.609 1.601 1.601 C 3.609 -0.407 6.82 -0.543 8.99 1.288 C 11.161 3.118 11.568 6.306 9.928 8.624 Z M 2.977 2.991 C 1.579 4.387 1.578 6.652 2.973 8.05 C 4.373 9.447 6.64 9.447 8.041 8.05 C 9.436 6.652 9.434 4.387 8.037 2.991 C 6.639 1.594 4.375 1.594 2.977 2.991 Z"
            ).toNodes(),
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            strokeAlpha = 1.0f,
            strokeLineWidth = 0.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4.0f,
            pathFillType = PathFillType.EvenOdd
        ).build().also { _search = it }
    }

@ComponentPreviewIcon
@Composable
private fun IconPreview() {
    Box(
        modifier = Modifier.padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Image applies no tint, so the black fill shows as built. The null contentDescription
        // leaves the icon unannounced to accessibility services.
        Image(
            imageVector = IconPack.Search,
            contentDescription = null
        )
    }
}
