/*
 * Defines a 12-by-12 delete icon as a Compose vector that is built on first access and then
 * reused. The single extension property either returns the cached vector or builds one filled path
 * and stores it. The path uses even-odd filling, so nested outlines alternate between solid and
 * cut out. A private composable at the end shows the icon inside padding.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

// Built lazily on first access and cached afterwards
private var _delete: ImageVector? = null

/**
 * The viewport and default size are both 12, so one path unit draws as one dp. After the first
 * build, the elvis check returns the cached value.
 */
val IconPack.Delete: ImageVector get() = _delete ?: ImageVector.Builder(name = "Delete", defaultWidth = 12.dp, defaultHeight = 12.dp, viewportWidth = 12f, viewportHeight = 12f).apply {
    // The fill is opaque dark gray and the stroke is null, so the stroke settings have no visible
    // effect. Even-odd filling makes each enclosed subpath cut a hole into the one around it.
    path(fill = SolidColor(Color(0xFF333333)), fillAlpha = 1f, stroke = null, strokeAlpha = 1f, strokeLineWidth = 0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4f, pathFillType = PathFillType.EvenOdd) {
        // The outer outline has a rounded bar from x 0 to 12 at y 2.005 to 3.084, a body from x 2
        // to 10.119 down to y 11.995, and a tab from x 4.127 to 7.873 reaching up to y 0.
        moveTo(7.873f, 2.005f)
        lineTo(9.508f, 2.005f)
        curveTo(9.532f, 2.002f, 9.556f, 2f, 9.581f, 2f)
        curveTo(9.606f, 2f, 9.63f, 2.002f, 9.654f, 2.005f)
        lineTo(11.462f, 2.005f)
        curveTo(11.759f, 2.005f, 12f, 2.246f, 12f, 2.544f)
        curveTo(12f, 2.842f, 11.759f, 3.084f, 11.462f, 3.084f)
        lineTo(10.119f, 3.084f)
        lineTo(10.119f, 11.051f)
        curveTo(10.117f, 11.58f, 9.768f, 11.995f, 9.32f, 11.995f)
        lineTo(2.797f, 11.995f)
        curveTo(2.35f, 11.995f, 2f, 11.581f, 2f, 11.051f)
        lineTo(2f, 3.084f)
        lineTo(0.538f, 3.084f)
        curveTo(0.241f, 3.084f, 0f, 2.842f, 0f, 2.544f)
        curveTo(0f, 2.246f, 0.241f, 2.005f, 0.538f, 2.005f)
        lineTo(2.465f, 2.005f)
        curveTo(2.489f, 2.002f, 2.513f, 2f, 2.538f, 2f)
        curveTo(2.562f, 2f, 2.587f, 2.002f, 2.61f, 2.005f)
        lineTo(4.127f, 2.005f)
        lineTo(4.127f, 0.839f)
        curveTo(4.127f, 0.376f, 4.516f, 0f, 4.994f, 0f)
        lineTo(7.006f, 0f)
        curveTo(7.484f, 0f, 7.873f, 0.376f, 7.873f, 0.839f)
        lineTo(7.873f, 2.005f)
        close()
        // This slot lies inside the tab, so even-odd filling cuts it out as an opening.
        moveTo(5.203f, 2.005f)
        lineTo(5.203f, 1.079f)
        lineTo(6.797f, 1.079f)
        lineTo(6.797f, 2.005f)
        lineTo(5.203f, 2.005f)
        close()
        // This rectangle lies inside the body and is cut out, which leaves a side wall about 1.076
        // wide (3.076 minus 2).
        moveTo(3.076f, 3.084f)
        lineTo(3.076f, 10.916f)
        lineTo(9.043f, 10.916f)
        lineTo(9.043f, 3.084f)
        lineTo(3.076f, 3.084f)
        close()
        // This bar sits inside the cut-out rectangle, one level deeper, so it is filled again; its
        // round ends have a radius of about 0.54.
        moveTo(4.369f, 9.083f)
        curveTo(4.369f, 9.38f, 4.61f, 9.621f, 4.907f, 9.621f)
        curveTo(5.204f, 9.621f, 5.445f, 9.379f, 5.445f, 9.081f)
        lineTo(5.439f, 4.92f)
        curveTo(5.439f, 4.623f, 5.199f, 4.382f, 4.902f, 4.382f)
        lineTo(4.9f, 4.382f)
        curveTo(4.605f, 4.383f, 4.364f, 4.625f, 4.364f, 4.923f)
        lineTo(4.369f, 9.083f)
        close()
        // This bar mirrors the left one at x 6.557 to 7.637.
        moveTo(7.1f, 9.621f)
        curveTo(6.803f, 9.621f, 6.562f, 9.38f, 6.562f, 9.083f)
        lineTo(6.557f, 4.923f)
        curveTo(6.557f, 4.625f, 6.797f, 4.383f, 7.093f, 4.382f)
        lineTo(7.094f, 4.382f)
        curveTo(7.391f, 4.382f, 7.632f, 4.623f, 7.632f, 4.92f)
        lineTo(7.637f, 9.081f)
        curveTo(7.637f, 9.379f, 7.397f, 9.621f, 7.1f, 9.621f)
        close()
    }
}.build().also { _delete = it }

/**
 * Shows the icon at its default 12 dp with 12 dp of padding, and the null content description
 * leaves it without a spoken label.
 */
@Composable private fun IconPreview() { Box(modifier = Modifier.padding(12.dp)) { Image(imageVector = IconPack.Delete, contentDescription = null) } }
