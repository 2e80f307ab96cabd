/*
 * Builds the 24 by 24 dp settings vector on the first read of IconPack.Setting and caches it in a
 * file-private field. It stacks two paths in one builder: a filled outline whose inner subpath is
 * cut out by EvenOdd fill, then a stroked closed curve drawn on top. A preview composable shows it
 * untinted.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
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
 * Stays null until the first read. The getter then stores the built vector here and returns this
 * same instance on every later read.
 */
private var _setting: ImageVector? = null
val IconPack.Setting: ImageVector
    get() {
        // Paths are drawn in the order added, so the stroked curve lands over the filled outline.
        // The first path uses EvenOdd because its two subpaths nest: the band between them is
        // painted and the inner region stays empty. The second path sets fill to null with zero
        // fill alpha, so only its 1.5-unit round-capped stroke shows. Its two relative arcs start
        // at (8, 11.921), go 8 units right to (16, 11.921) and then 8 units back, closing an
        // ellipse with radii 4 and 3.921 centred at (12, 11.921).
        return _setting ?: ImageVector.Builder(
            name = "Setting",
            defaultWidth = 24f.dp,
            defaultHeight = 24f.dp,
            viewportWidth = 24f,
            viewportHeight = 24f
        ).addPath(
            pathData = PathParser().parsePathString(
                pathData = "M 0.706 12.832 C 0.838 13.451 1.174 14.034 2.149 15.722 L 3.851 18.67 C 4.826 20.358 5.162 20.941 5.633 21.365 C 6.049 21.74 6.54 22.023 7.073 22.197 C 7.676 22.392 8.349 22.392 10.298 22.392 L 13.702 22.392 C 15.651 22.392 16.324 22.392 16.927 22.197 C 17.46 22.023 17.951 21.74 18.367 21.365 C 18.838 20.941 19.174 20.358 20.149 18.67 L 21.851 15.722 C 22.826 14.034 23.162 13.451 23.294 12.832 C 23.41 12.283 23.41 11.717 23.294 11.168 C 23.162 10.549 22.826 9.966 21.851 8.278 L 20.149 5.33 C 19.174 3.642 18.838 3.059 18.367 2.635 C 17.951 2.26 17.46 1.977 16.927 1.803 C 16.324 1.608 15.651 1.608 13.702 1.608 L 10.298 1.608 C 8.349 1.608 7.676 1.608 7.073 1.803 C 6.54 1.977 6.049 2.26 5.633 2.635 C 5.162 3.059 4.826 3.642 3.851 5.33 L 2.149 8.278 C 1.174 9.966 0.838 10.549 0.706 11.168 C 0.59 11.717 0.59 12.283 0.706 12.832 Z M 5.15 17.92 L 3.448 14.972 Q 2.256 12.907 2.173 12.52 Q 2.063 12 2.173 11.48 Q 2.256 11.093 3.448 9.028 L 5.15 6.08 Q 6.342 4.015 6.637 3.75 Q 7.031 3.394 7.537 3.23 Q 7.913 3.108 10.298 3.108 L 13.702 3.108 Q 16.087 3.108 16.463 3.23 Q 16.968 3.394 17.363 3.75 Q 17.658 4.015 18.85 6.08 L 20.552 9.028 Q 21.744 11.093 21.827 11.48 Q 21.937 12 21.827 12.52 Q 21.744 12.907 20.552 14.972 L 18.85 17.92 Q 17.658 19.985 17.363 20.25 Q 16.968 20.606 16.463 20.77 Q 16.087 20.892 13.702 20.892 L 10.298 20.892 Q 7.913 20.892 7.537 20.77 Q 7.031 20.606 6.637 20.25 Q 6.342 19.985 5.15 17.92 Z"
            ).toNodes(),
            fill = SolidColor(Color.Black),
            fillAlpha = 1.0f,
            strokeAlpha = 1.0f,
            strokeLineWidth = 0.0f,
            strokeLineCap = StrokeCap.Butt,
            strokeLineJoin = StrokeJoin.Miter,
            strokeLineMiter = 4.0f,
            pathFillType = PathFillType.EvenOdd
        ).addPath(
            pathData = PathParser().parsePathString(
                pathData = "M 8 11.921 a 4 3.921 0 1 0 8 0 a 4 3.921 0 1 0 -8 0 Z"
            ).toNodes(),
            fill = null,
            fillAlpha = 0.0f,
            pathFillType = PathFillType.NonZero,
            stroke = SolidColor(Color.Black),
            strokeAlpha = 1f,
            strokeLineWidth = 1.5f,
            strokeLineCap = StrokeCap.Round,
            strokeLineJoin = StrokeJoin.Round,
            strokeLineMiter = 4.0f
        ).build().also { _setting = it }
    }


@ComponentPreviewIcon
@Composable
private fun IconPreview() {
    Box(
        modifier = Modifier.padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Icon tints with the current content color by default. Color.Unspecified turns that off,
        // so the black fill and stroke keep their own color.
        Icon(
            imageVector = IconPack.Setting,
            contentDescription = null,
            tint = Color.Unspecified
        )
    }
}
