/*
 * Defines a 22 dp warning glyph as an extension property on IconPack: a rounded triangle outline
 * with a vertical bar and a dot inside. It adds an IDE preview that renders the glyph. Like
 * Report, the getter builds the ImageVector once, keeps it in a private file-level variable and
 * returns that instance on every later access.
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
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.ReportStd: ImageVector
    get() {
        if (_ReportStd != null) return _ReportStd!!
        // 22 dp over a 22-unit viewport keeps one unit per dp. With no clip group, the outline's
        // rounded corners reach about x 1.0 and 21.0, for example 0.125·1.476 + 0.75·0.841 +
        // 0.125·1.476 ≈ 1.0 on the left.
        _ReportStd = Builder("ReportStd", 22.dp, 22.dp, 22f, 22f).apply {
            // The even-odd fill fills the band between the outer edge (y 1 to 21) and the inner
            // edge (y 3 to 19). It leaves the interior empty and fills the bar and dot again,
            // which gives an outline 2 units thick at top and bottom.
            path(
                fill = SolidColor(Color(0xFF333333)),
                fillAlpha = 1f, stroke = null, strokeAlpha = 1f,
                strokeLineWidth = 0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f, pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(17.485f, 21.0f)
                lineTo(4.513f, 21.0f)
                curveTo(3.244f, 21.0f, 2.108f, 20.281f, 1.476f, 19.079f)
                curveTo(0.841f, 17.875f, 0.841f, 16.439f, 1.476f, 15.235f)
                lineTo(7.963f, 2.923f)
                curveTo(8.597f, 1.719f, 9.733f, 1.0f, 11.002f, 1.0f)
                curveTo(12.271f, 1.0f, 13.407f, 1.719f, 14.041f, 2.923f)
                lineTo(20.524f, 15.233f)
                curveTo(21.159f, 16.437f, 21.159f, 17.873f, 20.524f, 19.077f)
                curveTo(19.89f, 20.281f, 18.754f, 21.0f, 17.485f, 21.0f)
                close()
                moveTo(11.003f, 3.0f)
                curveTo(10.455f, 3.0f, 9.967f, 3.317f, 9.693f, 3.848f)
                lineTo(3.206f, 16.453f)
                curveTo(2.931f, 16.984f, 2.931f, 17.619f, 3.206f, 18.152f)
                curveTo(3.48f, 18.683f, 3.968f, 19.0f, 4.516f, 19.0f)
                lineTo(17.489f, 19.0f)
                curveTo(18.035f, 19.0f, 18.525f, 18.683f, 18.799f, 18.152f)
                curveTo(19.073f, 17.621f, 19.073f, 16.986f, 18.799f, 16.453f)
                lineTo(12.312f, 3.848f)
                curveTo(12.04f, 3.317f, 11.55f, 3.0f, 11.003f, 3.0f)
                close()
                // Exclamation bar spanning x 10.003 to 11.997 and y 8.121 to 13.639, with each end
                // rounded by two cubics that meet at x 11.0.
                moveTo(10.003f, 12.547f)
                curveTo(10.003f, 13.15f, 10.45f, 13.639f, 11.0f, 13.639f)
                curveTo(11.55f, 13.639f, 11.997f, 13.15f, 11.997f, 12.547f)
                lineTo(11.997f, 9.214f)
                curveTo(11.997f, 8.611f, 11.55f, 8.121f, 11.0f, 8.121f)
                curveTo(10.45f, 8.121f, 10.003f, 8.611f, 10.003f, 9.214f)
                lineTo(10.003f, 12.547f)
                close()
                // Dot below the bar, centred near (11.0, 15.826). It extends 1.123 units to each
                // side (12.123 − 11.0) and rises to y 14.596.
                moveTo(10.439f, 16.892f)
                curveTo(10.091f, 16.672f, 9.877f, 16.266f, 9.877f, 15.826f)
                curveTo(9.877f, 15.147f, 10.38f, 14.596f, 11.0f, 14.596f)
                curveTo(11.62f, 14.596f, 12.123f, 15.147f, 12.123f, 15.826f)
                curveTo(12.123f, 16.266f, 11.909f, 16.672f, 11.561f, 16.892f)
                curveTo(11.214f, 17.112f, 10.786f, 17.112f, 10.439f, 16.892f)
                close()
            }
        }.build()
        return _ReportStd!!
    }

/**
 * Cache read and written only by the ReportStd getter, null until the first access.
 */
private var _ReportStd: ImageVector? = null

/**
 * Rendered only by IDE preview tooling. The 12 dp padding and the background keep the dark glyph
 * clear of the pane edges, and the null contentDescription marks the image as decorative.
 */
@Preview(showBackground = true)
@Composable
private fun IconPreview() {
    Box(modifier = Modifier.padding(12.dp), contentAlignment = Alignment.TopStart) {
        Image(imageVector = IconPack.ReportStd, contentDescription = null)
    }
}
