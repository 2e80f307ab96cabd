/*
 * Defines a 20×20 vector icon as an extension property on IconPack, plus a preview that draws it.
 * The getter builds the ImageVector on first access, stores it in a file-private nullable var, and
 * returns that same instance on every later access. The image is one clip group holding three
 * opaque filled paths of one color. They are a vertical bar, a V-shaped head under it, and an open
 * tray along the bottom, each drawn two units thick with ends rounded to radius 1.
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
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Reads the cache first. Only when the cache is null does it run the Builder below and store the
 * result, so the path data is assembled at most once unless the cache is cleared.
 */
val IconPack.Download: ImageVector
    get() {
        if (_Download != null) {
            // The !! is needed because Kotlin cannot smart-cast a mutable top-level var, even
            // right after a null check.
            return _Download!!
        }
        // Default size and viewport are both 20, so one viewport unit is 1 dp at default size. At
        // any other size the drawing scales evenly, for example 40 dp gives 2 dp per unit.
        _Download = Builder(name = "Download", defaultWidth = 20.0.dp, defaultHeight =
                20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // The clip is the whole 0..20 square. Each curveTo has its control points equal to its
            // end point, so it adds no length, and the clip is a plain rectangle that cuts nothing
            // inside the viewport.
            group(clipPathData = PathData {
                moveTo(0.0f, 0.0f)
                curveTo(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f)
                lineTo(20.0f, 0.0f)
                curveTo(20.0f, 0.0f, 20.0f, 0.0f, 20.0f, 0.0f)
                lineTo(20.0f, 20.0f)
                curveTo(20.0f, 20.0f, 20.0f, 20.0f, 20.0f, 20.0f)
                lineTo(0.0f, 20.0f)
                curveTo(0.0f, 20.0f, 0.0f, 20.0f, 0.0f, 20.0f)
                close()
            }) {
                // 0xFF9F91AC is read as ARGB, so the leading FF makes the fill fully opaque.
                // Because stroke is null, the stroke width, cap, join and miter settings have no
                // visible effect.
                path(fill = SolidColor(Color(0xFF9F91AC)), stroke = null, strokeLineWidth =
                        0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                        4.0f, pathFillType = EvenOdd) {
                    // The bar spans x 9..11 and y 2..13. Each run of short quadTo segments
                    // approximates a half circle of radius 1: here it goes around centre (10,3)
                    // from (9,3) over (10,2) to (11,3).
                    moveTo(9.0f, 3.0f)
                    quadTo(9.0f, 2.902f, 9.019f, 2.805f)
                    quadTo(9.038f, 2.708f, 9.076f, 2.617f)
                    quadTo(9.114f, 2.526f, 9.169f, 2.444f)
                    quadTo(9.223f, 2.363f, 9.293f, 2.293f)
                    quadTo(9.363f, 2.223f, 9.444f, 2.169f)
                    quadTo(9.526f, 2.114f, 9.617f, 2.076f)
                    quadTo(9.708f, 2.038f, 9.805f, 2.019f)
                    quadTo(9.902f, 2.0f, 10.0f, 2.0f)
                    quadTo(10.098f, 2.0f, 10.195f, 2.019f)
                    quadTo(10.292f, 2.038f, 10.383f, 2.076f)
                    quadTo(10.474f, 2.114f, 10.556f, 2.169f)
                    quadTo(10.637f, 2.223f, 10.707f, 2.293f)
                    quadTo(10.777f, 2.363f, 10.831f, 2.444f)
                    quadTo(10.886f, 2.526f, 10.924f, 2.617f)
                    quadTo(10.962f, 2.708f, 10.981f, 2.805f)
                    quadTo(11.0f, 2.902f, 11.0f, 3.0f)
                    // The straight right side runs down to y 12. The next run rounds the bottom
                    // around centre (10,12), passing (10,13), then the left side returns to the
                    // start.
                    lineTo(11.0f, 12.0f)
                    quadTo(11.0f, 12.098f, 10.981f, 12.195f)
                    quadTo(10.962f, 12.292f, 10.924f, 12.383f)
                    quadTo(10.886f, 12.474f, 10.831f, 12.556f)
                    quadTo(10.777f, 12.637f, 10.707f, 12.707f)
                    quadTo(10.637f, 12.777f, 10.556f, 12.831f)
                    quadTo(10.474f, 12.886f, 10.383f, 12.924f)
                    quadTo(10.292f, 12.962f, 10.195f, 12.981f)
                    quadTo(10.098f, 13.0f, 10.0f, 13.0f)
                    quadTo(9.902f, 13.0f, 9.805f, 12.981f)
                    quadTo(9.708f, 12.962f, 9.617f, 12.924f)
                    quadTo(9.526f, 12.886f, 9.444f, 12.831f)
                    quadTo(9.363f, 12.777f, 9.293f, 12.707f)
                    quadTo(9.223f, 12.637f, 9.169f, 12.556f)
                    quadTo(9.114f, 12.474f, 9.076f, 12.383f)
                    quadTo(9.038f, 12.292f, 9.019f, 12.195f)
                    quadTo(9.0f, 12.098f, 9.0f, 12.0f)
                    lineTo(9.0f, 3.0f)
                    close()
                }
                path(fill = SolidColor(Color(0xFF9F91AC)), stroke = null, strokeLineWidth =
                        0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                        4.0f, pathFillType = EvenOdd) {
                    // The head starts where the left arm's end circle (centre 6,9, radius 1) meets
                    // its inner edge at 45 degrees. The edge drops 3.293 in both x and y to the
                    // inner notch at (10,11.586).
                    moveTo(6.707f, 8.293f)
                    lineTo(10.0f, 11.586f)
                    lineTo(13.293f, 8.293f)
                    lineTo(13.293f, 8.293f)
                    // Rounds the right arm's end around centre (14,9) with radius 1, through
                    // (14,8) and (15,9), and ends at (14.707,9.707) on the outer edge.
                    quadTo(13.434f, 8.152f, 13.617f, 8.076f)
                    quadTo(13.801f, 8.0f, 14.0f, 8.0f)
                    quadTo(14.098f, 8.0f, 14.195f, 8.019f)
                    quadTo(14.292f, 8.038f, 14.383f, 8.076f)
                    quadTo(14.474f, 8.114f, 14.556f, 8.169f)
                    quadTo(14.637f, 8.223f, 14.707f, 8.293f)
                    quadTo(14.777f, 8.363f, 14.831f, 8.444f)
                    quadTo(14.886f, 8.526f, 14.924f, 8.617f)
                    quadTo(14.962f, 8.708f, 14.981f, 8.805f)
                    quadTo(15.0f, 8.902f, 15.0f, 9.0f)
                    quadTo(15.0f, 9.199f, 14.924f, 9.383f)
                    quadTo(14.848f, 9.566f, 14.707f, 9.707f)
                    // The outer edge runs parallel to the inner one. The gap is (−1.414, 1.414),
                    // which is 2 units long, so the arms are as thick as the bar is wide.
                    lineTo(10.707f, 13.707f)
                    // Rounds the tip around centre (10,13), so the lowest point is (10,14). That
                    // is one unit below the bar's bottom end at y 13, which means the two shapes
                    // overlap.
                    quadTo(10.566f, 13.848f, 10.383f, 13.924f)
                    quadTo(10.199f, 14.0f, 10.0f, 14.0f)
                    quadTo(9.801f, 14.0f, 9.617f, 13.924f)
                    quadTo(9.434f, 13.848f, 9.293f, 13.707f)
                    // Goes back up the left arm's outer edge, then rounds its end around (6,9) to
                    // close at the start point.
                    lineTo(5.293f, 9.707f)
                    quadTo(5.152f, 9.566f, 5.076f, 9.383f)
                    quadTo(5.0f, 9.199f, 5.0f, 9.0f)
                    quadTo(5.0f, 8.902f, 5.019f, 8.805f)
                    quadTo(5.038f, 8.708f, 5.076f, 8.617f)
                    quadTo(5.114f, 8.526f, 5.169f, 8.444f)
                    quadTo(5.223f, 8.363f, 5.293f, 8.293f)
                    quadTo(5.363f, 8.223f, 5.444f, 8.169f)
                    quadTo(5.526f, 8.114f, 5.617f, 8.076f)
                    quadTo(5.708f, 8.038f, 5.805f, 8.019f)
                    quadTo(5.902f, 8.0f, 6.0f, 8.0f)
                    quadTo(6.199f, 8.0f, 6.383f, 8.076f)
                    quadTo(6.566f, 8.152f, 6.707f, 8.293f)
                    lineTo(6.707f, 8.293f)
                    close()
                }
                path(fill = SolidColor(Color(0xFF9F91AC)), stroke = null, strokeLineWidth =
                        0.0f, strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter =
                        4.0f, pathFillType = EvenOdd) {
                    // The tray is one outline. It starts on the left wall's top cap around (2,12),
                    // then goes down the inside to (3,16), across the inner floor to (17,16), and
                    // up to the right wall's cap around (18,12).
                    moveTo(1.0f, 12.0f)
                    quadTo(1.0f, 11.902f, 1.019f, 11.805f)
                    quadTo(1.038f, 11.708f, 1.076f, 11.617f)
                    quadTo(1.114f, 11.526f, 1.169f, 11.444f)
                    quadTo(1.223f, 11.363f, 1.293f, 11.293f)
                    quadTo(1.363f, 11.223f, 1.444f, 11.169f)
                    quadTo(1.526f, 11.114f, 1.617f, 11.076f)
                    quadTo(1.708f, 11.038f, 1.805f, 11.019f)
                    quadTo(1.902f, 11.0f, 2.0f, 11.0f)
                    quadTo(2.098f, 11.0f, 2.195f, 11.019f)
                    quadTo(2.292f, 11.038f, 2.383f, 11.076f)
                    quadTo(2.474f, 11.114f, 2.556f, 11.169f)
                    quadTo(2.637f, 11.223f, 2.707f, 11.293f)
                    quadTo(2.777f, 11.363f, 2.831f, 11.444f)
                    quadTo(2.886f, 11.526f, 2.924f, 11.617f)
                    quadTo(2.962f, 11.708f, 2.981f, 11.805f)
                    quadTo(3.0f, 11.902f, 3.0f, 12.0f)
                    lineTo(3.0f, 16.0f)
                    lineTo(17.0f, 16.0f)
                    lineTo(17.0f, 12.0f)
                    quadTo(17.0f, 11.902f, 17.019f, 11.805f)
                    quadTo(17.038f, 11.708f, 17.076f, 11.617f)
                    quadTo(17.114f, 11.526f, 17.169f, 11.444f)
                    quadTo(17.223f, 11.363f, 17.293f, 11.293f)
                    quadTo(17.362f, 11.223f, 17.444f, 11.169f)
                    quadTo(17.526f, 11.114f, 17.617f, 11.076f)
                    quadTo(17.708f, 11.038f, 17.805f, 11.019f)
                    quadTo(17.902f, 11.0f, 18.0f, 11.0f)
                    quadTo(18.098f, 11.0f, 18.195f, 11.019f)
                    quadTo(18.292f, 11.038f, 18.383f, 11.076f)
                    quadTo(18.474f, 11.114f, 18.556f, 11.169f)
                    quadTo(18.638f, 11.223f, 18.707f, 11.293f)
                    quadTo(18.777f, 11.363f, 18.831f, 11.444f)
                    quadTo(18.886f, 11.526f, 18.924f, 11.617f)
                    quadTo(18.962f, 11.708f, 18.981f, 11.805f)
                    quadTo(19.0f, 11.902f, 19.0f, 12.0f)
                    // Goes down the outer right side, then rounds the bottom-right corner around
                    // centre (18,17), so the outside bottom edge lies at y 18. The floor is
                    // therefore y 16..18, two units thick like the walls.
                    lineTo(19.0f, 17.0f)
                    quadTo(19.0f, 17.098f, 18.981f, 17.195f)
                    quadTo(18.962f, 17.292f, 18.924f, 17.383f)
                    quadTo(18.886f, 17.474f, 18.831f, 17.556f)
                    quadTo(18.777f, 17.637f, 18.707f, 17.707f)
                    quadTo(18.638f, 17.777f, 18.556f, 17.831f)
                    quadTo(18.474f, 17.886f, 18.383f, 17.924f)
                    quadTo(18.292f, 17.962f, 18.195f, 17.981f)
                    quadTo(18.098f, 18.0f, 18.0f, 18.0f)
                    // Runs along the outer bottom edge, then rounds the bottom-left corner around
                    // (2,17) and goes up the outer left side to the start.
                    lineTo(2.0f, 18.0f)
                    quadTo(1.902f, 18.0f, 1.805f, 17.981f)
                    quadTo(1.708f, 17.962f, 1.617f, 17.924f)
                    quadTo(1.526f, 17.886f, 1.444f, 17.831f)
                    quadTo(1.363f, 17.777f, 1.293f, 17.707f)
                    quadTo(1.223f, 17.637f, 1.169f, 17.556f)
                    quadTo(1.114f, 17.474f, 1.076f, 17.383f)
                    quadTo(1.038f, 17.292f, 1.019f, 17.195f)
                    quadTo(1.0f, 17.098f, 1.0f, 17.0f)
                    lineTo(1.0f, 12.0f)
                    close()
                }
            }
        }.build()
        // Returns the value just stored. It is non-null here because the assignment above has just
        // run.
        return _Download!!
    }

/**
 * Holds the cached icon. It is null until the getter first runs, and because it is private to the
 * file, only that getter writes it.
 */
private var _Download: ImageVector? = null
/**
 * The preview is 200×200 dp with a background. The icon is drawn at its own default size, so it
 * fills only a small corner of the frame.
 */
@Preview(showBackground = true, widthDp = 200, heightDp = 200)
@Composable
private fun Preview() {
    // The 12 dp padding pulls the icon away from the frame's edge.
    Box(
        modifier = Modifier.padding(12.dp),
    ) {
        // With no size modifier, Image uses the vector's 20 dp default size. Passing null as the
        // content description makes accessibility services skip the image.
        Image(
            imageVector = IconPack.Download,
            contentDescription = null,
        )
    }
}
