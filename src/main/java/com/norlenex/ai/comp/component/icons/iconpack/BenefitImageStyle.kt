/*
 * Builds a 20×20 vector icon as an extension property on IconPack, caching it in a private field
 * so the geometry is built only on the first read. Two paths are drawn in order: a faint full-size
 * rounded square behind, then a gradient path. In the gradient path, even-odd subpaths form a
 * frame with a cut-out circle and base, plus smaller copies filled inside them.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.BenefitImageStyle: ImageVector
    get() {
        if (_BenefitImageStyle != null) {
            return _BenefitImageStyle!!
        }
        _BenefitImageStyle = Builder(name = "BenefitImageStyle", defaultWidth = 20.0.dp, defaultHeight
        = 20.0.dp, viewportWidth = 20.0f, viewportHeight = 20.0f).apply {
            // The backdrop uses 10% alpha. Four radius-6 arcs round every corner of the 0..20
            // viewport, so each straight edge runs only from 6 to 14.
            path(fill = SolidColor(Color(0xFFFFECE3)), fillAlpha = 0.1f) {
                moveTo(6.0f, 0.0f)
                lineTo(14.0f, 0.0f)
                arcTo(6.0f, 6.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 20.0f,
                        6.0f)
                lineTo(20.0f, 14.0f)
                arcTo(6.0f, 6.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 14.0f,
                        20.0f)
                lineTo(6.0f, 20.0f)
                arcTo(6.0f, 6.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 0.0f,
                        14.0f)
                lineTo(0.0f, 6.0f)
                arcTo(6.0f, 6.0f, 0.0f, isMoreThanHalf = false, isPositiveArc = true, 6.0f,
                        0.0f)
                close()
            }
            // The gradient spans x=4 to x=16 along y=10; the 0.036 stop keeps the first color
            // until x = 4 + 0.036 × 12 ≈ 4.43.
            path(fill = Brush.linearGradient(0.036f to Color(0xFFF3CEBC),
                    1.0f to Color(0xFFF7A782), start = Offset(4.0f,10.0f), end = Offset(16.0f,
                    10.0f)), pathFillType = EvenOdd) {
                // The frame runs from y=3 down to y=14, then returns along an inset edge: a curve
                // up from (14,14), a radius-2.5 circle around (10,8.5), and a curve down to
                // (6,14). That cut-out region is left unfilled.
                moveTo(4.0f, 6.628f)
                curveTo(4.0f, 5.08f, 4.0f, 4.52f, 4.218f, 4.092f)
                curveTo(4.41f, 3.716f, 4.716f, 3.41f, 5.092f, 3.218f)
                curveTo(5.52f, 3.0f, 6.08f, 3.0f, 7.628f, 3.0f)
                lineTo(12.372f, 3.0f)
                curveTo(13.92f, 3.0f, 14.48f, 3.0f, 14.908f, 3.218f)
                curveTo(15.284f, 3.41f, 15.59f, 3.716f, 15.782f, 4.092f)
                curveTo(16.0f, 4.52f, 16.0f, 5.08f, 16.0f, 6.628f)
                lineTo(16.0f, 13.372f)
                curveTo(16.0f, 13.602f, 16.0f, 13.811f, 15.999f, 14.0f)
                lineTo(14.0f, 14.0f)
                quadTo(14.0f, 12.343f, 12.828f, 11.172f)
                quadTo(12.302f, 10.645f, 11.677f, 10.355f)
                quadTo(11.723f, 10.313f, 11.768f, 10.268f)
                quadTo(12.5f, 9.536f, 12.5f, 8.5f)
                quadTo(12.5f, 7.464f, 11.768f, 6.732f)
                quadTo(11.036f, 6.0f, 10.0f, 6.0f)
                quadTo(8.964f, 6.0f, 8.232f, 6.732f)
                quadTo(7.5f, 7.464f, 7.5f, 8.5f)
                quadTo(7.5f, 9.536f, 8.232f, 10.268f)
                quadTo(8.277f, 10.313f, 8.323f, 10.355f)
                quadTo(7.698f, 10.645f, 7.172f, 11.172f)
                quadTo(6.0f, 12.343f, 6.0f, 14.0f)
                lineTo(4.001f, 14.0f)
                curveTo(4.0f, 13.811f, 4.0f, 13.602f, 4.0f, 13.372f)
                lineTo(4.0f, 6.628f)
                close()
                // This piece sits inside the cut-out, 1 unit in from its base at x=7 and x=13, so
                // even-odd fills it as a separate shape.
                moveTo(7.0f, 14.0f)
                lineTo(13.0f, 14.0f)
                curveTo(13.0f, 13.659f, 12.942f, 13.321f, 12.828f, 13.0f)
                curveTo(12.405f, 11.801f, 11.271f, 11.0f, 10.0f, 11.0f)
                curveTo(8.729f, 11.0f, 7.595f, 11.801f, 7.172f, 13.0f)
                curveTo(7.058f, 13.321f, 7.0f, 13.659f, 7.0f, 14.0f)
                close()
                // This bottom strip spans y=15 to 17 with the frame's rounded lower corners; the
                // 1-unit gap from y=14 separates it from the upper part.
                moveTo(6.0f, 15.0f)
                lineTo(4.023f, 15.0f)
                curveTo(4.049f, 15.422f, 4.103f, 15.683f, 4.218f, 15.908f)
                curveTo(4.41f, 16.284f, 4.716f, 16.59f, 5.092f, 16.782f)
                curveTo(5.52f, 17.0f, 6.08f, 17.0f, 7.628f, 17.0f)
                lineTo(12.372f, 17.0f)
                curveTo(13.92f, 17.0f, 14.48f, 17.0f, 14.908f, 16.782f)
                curveTo(15.284f, 16.59f, 15.59f, 16.284f, 15.782f, 15.908f)
                curveTo(15.897f, 15.683f, 15.951f, 15.422f, 15.977f, 15.0f)
                lineTo(6.0f, 15.0f)
                close()
                // The radius-1.5 circle is centred on (10,8.5), the same centre as the radius-2.5
                // cut-out, so a 1-unit unfilled ring stays around it.
                moveTo(11.5f, 8.5f)
                curveTo(11.5f, 9.328f, 10.828f, 10.0f, 10.0f, 10.0f)
                curveTo(9.172f, 10.0f, 8.5f, 9.328f, 8.5f, 8.5f)
                curveTo(8.5f, 7.672f, 9.172f, 7.0f, 10.0f, 7.0f)
                curveTo(10.828f, 7.0f, 11.5f, 7.672f, 11.5f, 8.5f)
                close()
            }
        }.build()

        return _BenefitImageStyle!!
    }

/**
 * This is the getter's cache: it is null until the first read.
 */
private var _BenefitImageStyle: ImageVector? = null
