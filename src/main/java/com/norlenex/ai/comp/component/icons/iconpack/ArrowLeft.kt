/*
 * Builds a left-pointing chevron once and keeps it in a file-private field, so every later read of
 * IconPack.ArrowLeft returns the same ImageVector. The getter returns the stored vector when there
 * is one. Otherwise it builds one even-odd path in a 7 by 12 viewport, stores the result and
 * returns it. The preview only reads the property.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Extension property on IconPack. Its getter is the only code that writes arrowLeftCache.
 */
val IconPack.ArrowLeft: ImageVector
    get() {
        // A later read returns here, so the builder below runs on the first read only.
        if (arrowLeftCache != null) { return arrowLeftCache!! }
        // The default size matches the viewport, so one viewport unit is one dp at default size.
        // At 14 by 24 dp, each unit would be 2 dp.
        val width = 7.dp
        val height = 12.dp
        val viewportWidth = 7f
        val viewportHeight = 12f

        // With autoMirror set, the vector can be flipped horizontally in right-to-left layouts,
        // where the chevron then points right.
        arrowLeftCache = ImageVector.Builder(
            name = "Back",
            defaultWidth = width,
            defaultHeight = height,
            viewportWidth = viewportWidth,
            viewportHeight = viewportHeight,
            autoMirror = true
        ).apply {
            // The fill is solid white with no stroke. When the vector is shown through a Material3
            // Icon, the default tint replaces this colour.
            path(
                fill = SolidColor(Color.White),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(6.707f, 1.707f)
                lineTo(6.707f, 1.707f)
                // The inner notch at (2.414, 6) lies 2.414 units right of the tip at (0, 6), which
                // sets how thick the arms are along the centre line.
                lineTo(2.414f, 6.0f)
                lineTo(6.707f, 10.293f)
                lineTo(6.707f, 10.293f)
                lineTo(7.414f, 11.0f)
                lineTo(6.707f, 11.707f)
                lineTo(6.0f, 12.414f)
                lineTo(5.293f, 11.707f)
                lineTo(0.293f, 6.707f)
                // These four quadratic segments round the tip from (0.293, 6.707) to (0.293,
                // 5.293), passing through (0, 6).
                quadTo(0.152f, 6.566f, 0.076f, 6.383f)
                quadTo(0.0f, 6.199f, 0.0f, 6.0f)
                quadTo(0.0f, 5.801f, 0.076f, 5.617f)
                quadTo(0.152f, 5.434f, 0.293f, 5.293f)
                lineTo(5.293f, 0.293f)
                lineTo(5.293f, 0.293f)
                lineTo(6.0f, -0.414f)
                lineTo(7.414f, 1.0f)
                lineTo(6.707f, 1.707f)
                close()
            }
        }.build()

        return arrowLeftCache!!
    }

private var arrowLeftCache: ImageVector? = null

@Composable
@Preview
private fun IconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        Icon(
            imageVector = IconPack.ArrowLeft,
            contentDescription = "Chat"
        )
    }
}
