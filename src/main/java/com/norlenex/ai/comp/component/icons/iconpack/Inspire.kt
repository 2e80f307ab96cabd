/*
 * Defines a lazily built 16×16 white icon as an extension property on IconPack. The getter builds
 * the ImageVector on first read, keeps it in a private file-level variable and returns that same
 * instance on later reads. The icon has five filled paths drawn in declaration order, so later
 * shapes paint over earlier ones. They differ only in shape and alpha: a faint disc sits behind a
 * large four-pointed star, with three small sparkles near the corners.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.Inspire: ImageVector
    get() {
        // The first read leaves _inspire null and falls through to build the vector. Every later
        // read returns the stored instance here without rebuilding it.
        if (_inspire != null) return _inspire!!
        // Viewport and default size are both 16, so one path unit maps to one dp at default size.
        // All coordinates below sit in that 0–16 square, apart from a few control points just
        // outside it.
        _inspire = Builder(name = "Inspire", defaultWidth = 16.0.dp, defaultHeight =
                16.0.dp, viewportWidth = 16.0f, viewportHeight = 16.0f).apply {
            // A disc of radius 5.6 centred on (8,8), drawn at 20% alpha so it shows only as a
            // faint backdrop under the star.
            path(fill = SolidColor(Color.White), fillAlpha = 0.2f, stroke = null, strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                moveTo(2.4f, 8.0f)
                // Two relative half-circle arcs are needed because one arc whose end equals its
                // start draws nothing. The first goes from (2.4,8) to (13.6,8), and the second
                // returns by −11.2 to close the circle.
                arcToRelative(5.6f, 5.6f, 0.0f, isMoreThanHalf = true, isPositiveArc = false,
                        11.2f, 0.0f)
                arcToRelative(5.6f, 5.6f, 0.0f, isMoreThanHalf = true, isPositiveArc = false,
                        -11.2f, 0.0f)
                close()
            }
            // The fully opaque main star. Its tips sit at (8,0.8) top, about (14.4,8) right,
            // (8,15.2) bottom and about (1.6,8) left. Each curveTo rounds one tip, and each lineTo
            // pair cuts in toward the centre between tips.
            path(fill = SolidColor(Color.White), fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                moveTo(8.0f, 0.8f)
                curveTo(8.484f, 0.8f, 8.908f, 1.075f, 9.032f, 1.47f)
                lineTo(10.29f, 5.481f)
                lineTo(13.867f, 7.222f)
                curveTo(14.578f, 7.568f, 14.578f, 8.434f, 13.867f, 8.781f)
                lineTo(10.29f, 10.521f)
                lineTo(9.03f, 14.531f)
                curveTo(8.906f, 14.926f, 8.483f, 15.2f, 7.999f, 15.2f)
                curveTo(7.516f, 15.2f, 7.093f, 14.926f, 6.968f, 14.531f)
                lineTo(5.711f, 10.52f)
                lineTo(2.133f, 8.779f)
                curveTo(1.422f, 8.433f, 1.422f, 7.567f, 2.133f, 7.22f)
                lineTo(5.711f, 5.481f)
                lineTo(6.97f, 1.47f)
                curveTo(7.093f, 1.076f, 7.516f, 0.801f, 8.0f, 0.8f)
                close()
            }
            // A lower-left sparkle with the same four-point outline, centred near (2.4,13.6) and
            // spanning y 11.2 to 16. It is drawn at 60% alpha.
            path(fill = SolidColor(Color.White), fillAlpha = 0.6f, stroke = null, strokeAlpha = 0.6f,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                moveTo(2.4f, 11.2f)
                curveTo(2.582f, 11.2f, 2.74f, 11.292f, 2.787f, 11.423f)
                lineTo(3.259f, 12.76f)
                lineTo(4.6f, 13.341f)
                curveTo(4.867f, 13.456f, 4.867f, 13.745f, 4.6f, 13.86f)
                lineTo(3.259f, 14.44f)
                lineTo(2.786f, 15.777f)
                curveTo(2.74f, 15.909f, 2.581f, 16.0f, 2.4f, 16.0f)
                curveTo(2.218f, 16.0f, 2.06f, 15.909f, 2.013f, 15.777f)
                lineTo(1.542f, 14.44f)
                lineTo(0.2f, 13.86f)
                // The control points at x −0.067 reach slightly past the viewport's left edge. The
                // curve itself still ends at x 0.2.
                curveTo(-0.067f, 13.744f, -0.067f, 13.456f, 0.2f, 13.34f)
                lineTo(1.542f, 12.76f)
                lineTo(2.014f, 11.423f)
                curveTo(2.06f, 11.292f, 2.219f, 11.2f, 2.4f, 11.2f)
                close()
            }
            // A smaller, fully opaque sparkle centred near (13.6,14.4), spanning y 12.8 to 16. It
            // is three-fifths the size of the 4.8-tall corner sparkles.
            path(fill = SolidColor(Color.White), fillAlpha = 1.0f, stroke = null, strokeAlpha = 1.0f,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                moveTo(13.6f, 12.8f)
                curveTo(13.721f, 12.8f, 13.827f, 12.861f, 13.858f, 12.949f)
                lineTo(14.172f, 13.84f)
                lineTo(15.067f, 14.227f)
                curveTo(15.244f, 14.304f, 15.244f, 14.496f, 15.067f, 14.573f)
                lineTo(14.172f, 14.96f)
                lineTo(13.857f, 15.851f)
                curveTo(13.826f, 15.939f, 13.721f, 16.0f, 13.6f, 16.0f)
                curveTo(13.479f, 16.0f, 13.373f, 15.939f, 13.342f, 15.851f)
                lineTo(13.028f, 14.96f)
                lineTo(12.133f, 14.573f)
                curveTo(11.956f, 14.496f, 11.956f, 14.304f, 12.133f, 14.227f)
                lineTo(13.028f, 13.84f)
                lineTo(13.343f, 12.949f)
                curveTo(13.373f, 12.861f, 13.479f, 12.8f, 13.6f, 12.8f)
                close()
            }
            // An upper-right sparkle centred near (13.6,2.4), spanning y 0 to 4.8. It is drawn at
            // 60% alpha like the lower-left one.
            path(fill = SolidColor(Color.White), fillAlpha = 0.6f, stroke = null, strokeAlpha = 0.6f,
                    strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                    strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f,
                    pathFillType = DefaultFillType) {
                moveTo(13.6f, 0.0f)
                curveTo(13.782f, -0.0f, 13.94f, 0.092f, 13.987f, 0.223f)
                lineTo(14.459f, 1.56f)
                lineTo(15.8f, 2.141f)
                curveTo(16.067f, 2.256f, 16.067f, 2.545f, 15.8f, 2.66f)
                lineTo(14.459f, 3.24f)
                lineTo(13.986f, 4.577f)
                curveTo(13.94f, 4.709f, 13.781f, 4.8f, 13.6f, 4.8f)
                curveTo(13.418f, 4.8f, 13.26f, 4.709f, 13.213f, 4.577f)
                lineTo(12.742f, 3.24f)
                lineTo(11.4f, 2.66f)
                curveTo(11.133f, 2.544f, 11.133f, 2.256f, 11.4f, 2.14f)
                lineTo(12.742f, 1.56f)
                lineTo(13.214f, 0.223f)
                curveTo(13.26f, 0.092f, 13.419f, 0.0f, 13.6f, 0.0f)
                close()
            }
        }
        .build()
        // The property is set just above, so the non-null assertion holds on this path.
        return _inspire!!
    }

/**
 * Holds the built icon for the getter. It is null until the first read of Inspire.
 */
private var _inspire: ImageVector? = null
