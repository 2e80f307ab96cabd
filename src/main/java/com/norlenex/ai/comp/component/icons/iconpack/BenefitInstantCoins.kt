/*
 * Builds a 20 by 20 vector icon on first use and caches it in a file-level nullable field, so
 * later reads of the extension property return that same ImageVector. The getter returns the
 * cached value if present; otherwise it runs ImageVector.Builder with one gradient-filled path of
 * three closed subpaths, stores the result, then returns the stored field. The shape is a wide
 * rounded band with two half-round bumps on top, above two boxes split by a narrow gap. A private
 * preview composable draws it twice at 40 dp, once with its own colors and once tinted gray.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The first read builds and stores the vector; every later read skips the builder and hands back
 * the cached instance.
 */
val IconPack.BenefitInstantCoins: ImageVector
    get() {
        // The fast path hands back the cached vector, so the path data below is not rebuilt each
        // time the icon is used.
        if (_BenefitInstantCoins != null) {
            return _BenefitInstantCoins!!
        }
        // The viewport matches the default size in dp, so one path unit is one dp at 20 dp; at the
        // preview's 40 dp each unit scales to 2 dp.
        _BenefitInstantCoins = ImageVector.Builder(
            name = "BenefitInstantCoins",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f
        ).apply {
            // The gradient runs along y = 10.25 from x = 3 to x = 17, the shape's full width, so
            // the color shifts left to right. The first stop at 0.036 leaves about 0.036 × 14 ≈
            // 0.5 units of solid light color at the left edge. The three subpaths do not overlap,
            // so the even-odd rule fills each of them fully.
            path(
                fill = Brush.linearGradient(
                    0.036f to Color(0xFFF3CEBC),
                    1.0f to Color(0xFFF7A782),
                    start = Offset(3.0f, 10.25f),
                    end = Offset(17.0f, 10.25f)
                ),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The first subpath starts at (13, 6) and traces the upper half of a circle of
                // radius 1.5 centred at (11.5, 6). Many short quadratic segments approximate the
                // arc and peak at y = 4.5.
                moveTo(13.0f, 6.0f)
                quadTo(13.0f, 5.926f, 12.993f, 5.853f)
                quadTo(12.986f, 5.78f, 12.971f, 5.707f)
                quadTo(12.957f, 5.635f, 12.935f, 5.565f)
                quadTo(12.914f, 5.494f, 12.886f, 5.426f)
                quadTo(12.858f, 5.358f, 12.823f, 5.293f)
                quadTo(12.788f, 5.228f, 12.747f, 5.167f)
                quadTo(12.706f, 5.105f, 12.66f, 5.048f)
                quadTo(12.613f, 4.991f, 12.561f, 4.939f)
                quadTo(12.509f, 4.887f, 12.452f, 4.84f)
                quadTo(12.395f, 4.794f, 12.333f, 4.753f)
                quadTo(12.272f, 4.712f, 12.207f, 4.677f)
                quadTo(12.142f, 4.642f, 12.074f, 4.614f)
                quadTo(12.006f, 4.586f, 11.935f, 4.565f)
                quadTo(11.865f, 4.543f, 11.793f, 4.529f)
                quadTo(11.72f, 4.514f, 11.647f, 4.507f)
                quadTo(11.574f, 4.5f, 11.5f, 4.5f)
                quadTo(11.426f, 4.5f, 11.353f, 4.507f)
                quadTo(11.28f, 4.514f, 11.207f, 4.529f)
                quadTo(11.135f, 4.543f, 11.065f, 4.565f)
                quadTo(10.994f, 4.586f, 10.926f, 4.614f)
                quadTo(10.858f, 4.642f, 10.793f, 4.677f)
                quadTo(10.728f, 4.712f, 10.667f, 4.753f)
                quadTo(10.605f, 4.794f, 10.548f, 4.84f)
                quadTo(10.491f, 4.887f, 10.439f, 4.939f)
                quadTo(10.387f, 4.991f, 10.34f, 5.048f)
                quadTo(10.294f, 5.105f, 10.253f, 5.167f)
                quadTo(10.212f, 5.228f, 10.177f, 5.293f)
                quadTo(10.142f, 5.358f, 10.114f, 5.426f)
                quadTo(10.086f, 5.494f, 10.065f, 5.565f)
                quadTo(10.043f, 5.635f, 10.029f, 5.707f)
                quadTo(10.014f, 5.78f, 10.007f, 5.853f)
                quadTo(10.0f, 5.926f, 10.0f, 6.0f)
                // A second identical bump, centred at (8.5, 6), runs from x = 10 to x = 7. The two
                // bumps meet at (10, 6).
                quadTo(10.0f, 5.926f, 9.993f, 5.853f)
                quadTo(9.986f, 5.78f, 9.971f, 5.707f)
                quadTo(9.957f, 5.635f, 9.935f, 5.565f)
                quadTo(9.914f, 5.494f, 9.886f, 5.426f)
                quadTo(9.858f, 5.358f, 9.823f, 5.293f)
                quadTo(9.788f, 5.228f, 9.747f, 5.167f)
                quadTo(9.706f, 5.105f, 9.66f, 5.048f)
                quadTo(9.613f, 4.991f, 9.561f, 4.939f)
                quadTo(9.509f, 4.887f, 9.452f, 4.84f)
                quadTo(9.395f, 4.794f, 9.333f, 4.753f)
                quadTo(9.272f, 4.712f, 9.207f, 4.677f)
                quadTo(9.142f, 4.642f, 9.074f, 4.614f)
                quadTo(9.006f, 4.586f, 8.935f, 4.565f)
                quadTo(8.865f, 4.543f, 8.793f, 4.529f)
                quadTo(8.72f, 4.514f, 8.647f, 4.507f)
                quadTo(8.574f, 4.5f, 8.5f, 4.5f)
                quadTo(8.426f, 4.5f, 8.353f, 4.507f)
                quadTo(8.28f, 4.514f, 8.207f, 4.529f)
                quadTo(8.135f, 4.543f, 8.065f, 4.565f)
                quadTo(7.994f, 4.586f, 7.926f, 4.614f)
                quadTo(7.858f, 4.642f, 7.793f, 4.677f)
                quadTo(7.728f, 4.712f, 7.667f, 4.753f)
                quadTo(7.605f, 4.794f, 7.548f, 4.84f)
                quadTo(7.491f, 4.887f, 7.439f, 4.939f)
                quadTo(7.387f, 4.991f, 7.34f, 5.048f)
                quadTo(7.294f, 5.105f, 7.253f, 5.167f)
                quadTo(7.212f, 5.228f, 7.177f, 5.293f)
                quadTo(7.142f, 5.358f, 7.114f, 5.426f)
                quadTo(7.086f, 5.494f, 7.065f, 5.565f)
                quadTo(7.043f, 5.635f, 7.029f, 5.707f)
                quadTo(7.014f, 5.78f, 7.007f, 5.853f)
                quadTo(7.0f, 5.926f, 7.0f, 6.0f)
                // From the left bump the outline runs to (4, 6), then rounds a corner of radius 1
                // down to (3, 7), the band's top-left edge.
                lineTo(4.0f, 6.0f)
                quadTo(3.902f, 6.0f, 3.805f, 6.019f)
                quadTo(3.708f, 6.038f, 3.617f, 6.076f)
                quadTo(3.526f, 6.114f, 3.444f, 6.169f)
                quadTo(3.363f, 6.223f, 3.293f, 6.293f)
                quadTo(3.223f, 6.363f, 3.169f, 6.444f)
                quadTo(3.114f, 6.526f, 3.076f, 6.617f)
                quadTo(3.038f, 6.708f, 3.019f, 6.805f)
                quadTo(3.0f, 6.902f, 3.0f, 7.0f)
                // The left edge drops to y = 8, and a radius-1 corner brings the outline to (4,
                // 9).
                lineTo(3.0f, 8.0f)
                quadTo(3.0f, 8.098f, 3.019f, 8.195f)
                quadTo(3.038f, 8.292f, 3.076f, 8.383f)
                quadTo(3.114f, 8.474f, 3.169f, 8.556f)
                quadTo(3.223f, 8.637f, 3.293f, 8.707f)
                quadTo(3.363f, 8.777f, 3.444f, 8.831f)
                quadTo(3.526f, 8.886f, 3.617f, 8.924f)
                quadTo(3.708f, 8.962f, 3.805f, 8.981f)
                quadTo(3.902f, 9.0f, 4.0f, 9.0f)
                // The bottom edge spans to (16, 9). Mirrored corners and the right edge at x = 17
                // bring the outline back to (16, 6).
                lineTo(16.0f, 9.0f)
                quadTo(16.098f, 9.0f, 16.195f, 8.981f)
                quadTo(16.292f, 8.962f, 16.383f, 8.924f)
                quadTo(16.474f, 8.886f, 16.556f, 8.831f)
                quadTo(16.637f, 8.777f, 16.707f, 8.707f)
                quadTo(16.777f, 8.637f, 16.831f, 8.556f)
                quadTo(16.886f, 8.474f, 16.924f, 8.383f)
                quadTo(16.962f, 8.292f, 16.981f, 8.195f)
                quadTo(17.0f, 8.098f, 17.0f, 8.0f)
                lineTo(17.0f, 7.0f)
                quadTo(17.0f, 6.902f, 16.981f, 6.805f)
                quadTo(16.962f, 6.708f, 16.924f, 6.617f)
                quadTo(16.886f, 6.526f, 16.831f, 6.444f)
                quadTo(16.777f, 6.363f, 16.707f, 6.293f)
                quadTo(16.637f, 6.223f, 16.556f, 6.169f)
                quadTo(16.474f, 6.114f, 16.383f, 6.076f)
                quadTo(16.292f, 6.038f, 16.195f, 6.019f)
                quadTo(16.098f, 6.0f, 16.0f, 6.0f)
                // This closes the band back to the start point, giving a 14 by 3 body from y = 6
                // to 9 with the bumps on top.
                lineTo(13.0f, 6.0f)
                close()
                // The left box covers x 4 to 9.5 and y 10 to 16, one unit below the band. Only its
                // bottom-left corner is rounded: the cubic's 0.552 offsets give a near-circular
                // quarter turn of radius 1.
                moveTo(9.5f, 10.0f)
                lineTo(4.0f, 10.0f)
                lineTo(4.0f, 15.0f)
                curveTo(4.0f, 15.552f, 4.448f, 16.0f, 5.0f, 16.0f)
                lineTo(9.5f, 16.0f)
                lineTo(9.5f, 10.0f)
                close()
                // The right box mirrors the left over x 10.5 to 16, with its rounded corner at the
                // bottom right. The one-unit gap at x 9.5 to 10.5 stays unfilled.
                moveTo(16.0f, 10.0f)
                lineTo(10.5f, 10.0f)
                lineTo(10.5f, 16.0f)
                lineTo(15.0f, 16.0f)
                curveTo(15.552f, 16.0f, 16.0f, 15.552f, 16.0f, 15.0f)
                lineTo(16.0f, 10.0f)
                close()
            }
        }.build()
        // The field was set just above, so this read returns the vector that was just built.
        return _BenefitInstantCoins!!
    }

/**
 * The field is private to the file, so only the getter above reads or writes it.
 */
private var _BenefitInstantCoins: ImageVector? = null

/**
 * The preview shows the icon in a column, once without a tint and once with a tint.
 */
@Composable
@Preview
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Color.Unspecified leaves the icon's own gradient fill in place.
        Icon(
            imageVector = IconPack.BenefitInstantCoins,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified,
        )
        // A concrete tint draws the whole shape in flat gray in place of the gradient.
        Icon(
            imageVector = IconPack.BenefitInstantCoins,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999),
        )
    }
}
