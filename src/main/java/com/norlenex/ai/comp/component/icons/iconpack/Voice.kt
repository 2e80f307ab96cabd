/*
 * Defines a 20-by-20 vector icon as a read-only extension property on IconPack, plus a design-time
 * preview. The first read builds the ImageVector and stores it in the file-private _Voice. Every
 * later read returns that same stored instance, so the paths are built only once per process. The
 * vector has one clip group that holds two paths, drawn in order: a full square at 1% alpha, then
 * a single closed shape made of cubic curves and short straight lines. The preview only reads the
 * property and shows it at its default size.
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
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Lazy getter. A non-null cache returns at once; otherwise it builds the vector, assigns the
 * cache, and returns it.
 */
val IconPack.Voice: ImageVector
    get() {
        // Reading the backing field here means the builder below runs only while _Voice is still
        // null.
        if (_Voice != null) {
            return _Voice!!
        }
        // The viewport and the default size are both 20, so one path unit maps to exactly 1dp at
        // default size.
        _Voice = ImageVector.Builder(
            name = "Voice",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f
        ).apply {
            // The clip path covers the whole viewport, so anything drawn outside 0..20 on either
            // axis is cut off.
            group(
                clipPathData = PathBuilder().apply {
                    // Traces (0,0) → (20,0) → (20,20) → (0,20), then closes back to (0,0).
                    moveTo(x = 0f, y = 0f)
                    horizontalLineToRelative(dx = 20f)
                    verticalLineToRelative(dy = 20f)
                    horizontalLineToRelative(dx = -20f)
                    close()
                }.nodes
            ) {
                // The same full 20-by-20 square is filled at fillAlpha 0.01, so it covers the
                // whole viewport while staying almost invisible over any background.
                path(
                    fill = SolidColor(Color(0xFFD8D8D8)),
                    fillAlpha = 0.01f,
                    strokeAlpha = 1f,
                    strokeLineWidth = 0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4f,
                    pathFillType = PathFillType.NonZero
                ) {
                    moveTo(x = 0f, y = 0f)
                    horizontalLineToRelative(dx = 20f)
                    verticalLineToRelative(dy = 20f)
                    horizontalLineToRelative(dx = -20f)
                    close()
                }
                // The visible shape starts at (14.875, 10.809) and stays within x 1..19 and y
                // 2..19. This leaves a 1-unit margin on the left, right and bottom, and 2 units at
                // the top.
                path(
                    fill = SolidColor(Color(0xFFF5F5F5)),
                    fillAlpha = 1f,
                    strokeAlpha = 1f,
                    strokeLineWidth = 0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Miter,
                    strokeLineMiter = 4f,
                    pathFillType = PathFillType.NonZero
                ) {
                    moveTo(x = 14.875f, y = 10.809f)
                    curveTo(
                        x1 = 17.153f,
                        y1 = 10.809f,
                        x2 = 19f,
                        y2 = 12.653f,
                        x3 = 19f,
                        y3 = 14.926f
                    )
                    // A 0.065-unit straight run down the right edge, from y 14.926 to 14.991,
                    // before the bottom-right corner curve.
                    lineTo(x = 19f, y = 14.991f)
                    curveTo(
                        x1 = 19f,
                        y1 = 17.163f,
                        x2 = 17.019f,
                        y2 = 19f,
                        x3 = 14.969f,
                        y3 = 19f
                    )
                    // A straight bottom edge from x 14.969 back to 14.007, at y 19.
                    lineTo(x = 14.007f, y = 19f)
                    curveTo(
                        x1 = 13.989f,
                        y1 = 19f,
                        x2 = 13.971f,
                        y2 = 18.999f,
                        x3 = 13.953f,
                        y3 = 18.998f
                    )
                    curveTo(
                        x1 = 10.695f,
                        y1 = 18.729f,
                        x2 = 7.342f,
                        y2 = 17.311f,
                        x3 = 5.232f,
                        y3 = 15.337f
                    )
                    // Sweeps from (5.232, 15.337) up to (1, 6.117), which is the leftmost point of
                    // the outline.
                    curveTo(
                        x1 = 2.742f,
                        y1 = 13.007f,
                        x2 = 1f,
                        y2 = 9.436f,
                        x3 = 1f,
                        y3 = 6.117f
                    )
                    curveTo(
                        x1 = 1f,
                        y1 = 3.721f,
                        x2 = 2.787f,
                        y2 = 2f,
                        x3 = 5.126f,
                        y3 = 2f
                    )
                    // Rounds the top-left lobe from (5.126, 2) to (9.251, 6.117); y 2 is the
                    // highest point of the shape.
                    curveTo(
                        x1 = 7.404f,
                        y1 = 2f,
                        x2 = 9.251f,
                        y2 = 3.844f,
                        x3 = 9.251f,
                        y3 = 6.117f
                    )
                    curveTo(
                        x1 = 9.251f,
                        y1 = 7.718f,
                        x2 = 8.315f,
                        y2 = 9.039f,
                        x3 = 6.886f,
                        y3 = 9.678f
                    )
                    // Two curves run diagonally down-right through (8.614, 11.789) to (11.128,
                    // 13.511) and form the inner edge of the shape.
                    curveTo(
                        x1 = 7.369f,
                        y1 = 10.452f,
                        x2 = 7.95f,
                        y2 = 11.161f,
                        x3 = 8.614f,
                        y3 = 11.789f
                    )
                    curveTo(
                        x1 = 9.382f,
                        y1 = 12.514f,
                        x2 = 10.234f,
                        y2 = 13.101f,
                        x3 = 11.128f,
                        y3 = 13.511f
                    )
                    // This curve ends exactly on the starting point (14.875, 10.809), so the
                    // outline is already closed before the lineTo and close calls.
                    curveTo(
                        x1 = 11.685f,
                        y1 = 11.907f,
                        x2 = 13.122f,
                        y2 = 10.809f,
                        x3 = 14.875f,
                        y3 = 10.809f
                    )
                    lineTo(x = 14.875f, y = 10.809f)
                    close()
                }
            }
        }.build()

        // The cache was assigned just above, so this non-null assertion reads the freshly built
        // vector.
        return _Voice!!
    }

/**
 * File-private cache for the Voice getter; it stays null until the first read.
 */
private var _Voice: ImageVector? = null

/**
 * Preview used only by the IDE tooling. It is private, so it does not clash with the same-named
 * preview in the other icon files.
 */
@Composable
@Preview(showBackground = true)
private fun Preview() {
    // Adds 12dp padding around the icon, which is drawn at its 20dp default size.
    Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
        Image(
            imageVector = IconPack.Voice,
            contentDescription = null
        )
    }
}
