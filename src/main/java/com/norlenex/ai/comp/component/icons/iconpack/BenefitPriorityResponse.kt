/*
 * Lazily builds and caches a 20 by 20 vector icon, exposed as an extension property on IconPack,
 * and previews it. The icon is a rounded rectangle with a small downward tab at the bottom centre.
 * It is filled with a horizontal peach gradient and has a check mark cut through it. The getter
 * builds the vector on first access, stores it in a file-private field and returns that same
 * instance on later reads.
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
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Null until the getter first runs; after that it holds the built vector for every later read.
 */
private var _BenefitPriorityResponse: ImageVector? = null

val IconPack.BenefitPriorityResponse: ImageVector
    get() {
        if (_BenefitPriorityResponse != null) {
            return _BenefitPriorityResponse!!
        }
        // The default size of 20dp matches the 20 by 20 viewport, so one path unit is one dp at
        // default size. At the preview's 40dp, one unit is 2dp.
        _BenefitPriorityResponse = Builder(
            name = "BenefitPriorityResponse", defaultWidth = 20.0.dp, defaultHeight = 20.0.dp,
            viewportWidth = 20.0f, viewportHeight = 20.0f
        ).apply {
            // The gradient runs along x from 3 to 17, so the first stop falls at 3 + 0.036 × 14 ≈
            // 3.5, and the area left of that is solid first colour. EvenOdd makes the check mark
            // subpath, which lies inside the outline, a transparent hole instead of filling it a
            // second time.
            path(
                fill = Brush.linearGradient(
                    0.036f to Color(0xFFF3CEBC),
                    1.0f to Color(0xFFF7A782),
                    start = Offset(3.0f, 10.743f),
                    end = Offset(17.0f, 10.743f)
                ),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The outline spans x 3 to 17 and y 5 to 14.913, with corners of radius 2.
                // Offsetting each control point by 0.895 from its corner gives a cubic curve close
                // to a quarter circle.
                moveTo(15.0f, 5.0f)
                lineTo(5.0f, 5.0f)
                curveTo(3.895f, 5.0f, 3.0f, 5.895f, 3.0f, 7.0f)
                lineTo(3.0f, 12.913f)
                curveTo(3.0f, 14.018f, 3.895f, 14.913f, 5.0f, 14.913f)
                lineTo(7.26f, 14.913f)
                // Between x 7.26 and 12.74 the bottom edge dips into a tab whose tip, built by the
                // next curve, reaches about y 16.6 at x 10.
                curveTo(7.835f, 14.913f, 8.382f, 15.16f, 8.762f, 15.592f)
                lineTo(9.249f, 16.146f)
                curveTo(9.647f, 16.599f, 10.353f, 16.599f, 10.751f, 16.146f)
                lineTo(11.238f, 15.592f)
                curveTo(11.618f, 15.16f, 12.165f, 14.913f, 12.74f, 14.913f)
                lineTo(15.0f, 14.913f)
                curveTo(16.105f, 14.913f, 17.0f, 14.018f, 17.0f, 12.913f)
                lineTo(17.0f, 7.0f)
                curveTo(17.0f, 5.895f, 16.105f, 5.0f, 15.0f, 5.0f)
                close()
                // The check mark outline has a short arm from (6.5, 10) to (9, 12.5) and a long
                // arm rising to (13, 8.5). Its ends are rounded by chains of quadTo steps, and the
                // 0.001-long lineTo steps only join those chains.
                moveTo(13.0f, 8.5f)
                quadTo(13.0f, 8.599f, 12.962f, 8.691f)
                quadTo(12.924f, 8.783f, 12.854f, 8.854f)
                lineTo(12.853f, 8.854f)
                lineTo(9.354f, 12.354f)
                quadTo(9.283f, 12.424f, 9.191f, 12.462f)
                quadTo(9.099f, 12.5f, 9.0f, 12.5f)
                quadTo(8.901f, 12.5f, 8.809f, 12.462f)
                quadTo(8.717f, 12.424f, 8.646f, 12.354f)
                lineTo(6.647f, 10.354f)
                lineTo(6.646f, 10.354f)
                quadTo(6.576f, 10.283f, 6.538f, 10.191f)
                quadTo(6.5f, 10.099f, 6.5f, 10.0f)
                quadTo(6.5f, 9.951f, 6.51f, 9.902f)
                quadTo(6.519f, 9.854f, 6.538f, 9.809f)
                quadTo(6.557f, 9.763f, 6.584f, 9.722f)
                quadTo(6.612f, 9.681f, 6.646f, 9.646f)
                quadTo(6.681f, 9.612f, 6.722f, 9.584f)
                quadTo(6.763f, 9.557f, 6.809f, 9.538f)
                quadTo(6.854f, 9.519f, 6.902f, 9.51f)
                quadTo(6.951f, 9.5f, 7.0f, 9.5f)
                quadTo(7.099f, 9.5f, 7.191f, 9.538f)
                quadTo(7.283f, 9.576f, 7.354f, 9.646f)
                lineTo(7.354f, 9.647f)
                lineTo(9.0f, 11.293f)
                lineTo(12.146f, 8.146f)
                quadTo(12.217f, 8.076f, 12.309f, 8.038f)
                quadTo(12.401f, 8.0f, 12.5f, 8.0f)
                quadTo(12.549f, 8.0f, 12.598f, 8.01f)
                quadTo(12.646f, 8.019f, 12.691f, 8.038f)
                quadTo(12.737f, 8.057f, 12.778f, 8.084f)
                quadTo(12.819f, 8.112f, 12.854f, 8.146f)
                quadTo(12.888f, 8.181f, 12.916f, 8.222f)
                quadTo(12.943f, 8.263f, 12.962f, 8.309f)
                quadTo(12.981f, 8.354f, 12.99f, 8.402f)
                quadTo(13.0f, 8.451f, 13.0f, 8.5f)
                close()
            }
        }.build()
        return _BenefitPriorityResponse!!
    }

@Preview
@Composable
private fun Preview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Color.Unspecified draws the gradient unchanged, while the second icon's grey tint paints
        // every filled pixel flat grey and keeps the check mark hole.
        Icon(
            imageVector = IconPack.BenefitPriorityResponse,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color.Unspecified
        )
        Icon(
            imageVector = IconPack.BenefitPriorityResponse,
            contentDescription = "Benefit More Avatar",
            modifier = Modifier.size(40.dp),
            tint = Color(0xFF999999)
        )
    }
}
