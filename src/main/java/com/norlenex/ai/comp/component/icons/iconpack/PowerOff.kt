/*
 * Builds a 12 by 13 white power-button icon on IconPack and caches it in a private backing field,
 * as PlayingWithBg does: the icon is built once while the field is null, then reused. Its single
 * path holds two closed subpaths, a rounded vertical bar and an open ring, filled with the
 * even-odd rule. A private composable preview renders the icon for design tooling.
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.PowerOff: ImageVector
    get() {
        // This returns the cached instance. The !! is needed because a mutable property is not
        // smart cast after the null check.
        if (_PowerOff != null) {
            return _PowerOff!!
        }
        // The viewport is not square (12 by 13 units at 12.dp by 13.dp), so one unit is one dp.
        _PowerOff = ImageVector.Builder(
            name = "PowerOff",
            defaultWidth = 12.0.dp,
            defaultHeight = 13.0.dp,
            viewportWidth = 12.0f,
            viewportHeight = 13.0f
        ).apply {
            // With the EvenOdd fill, any area covered by both subpaths would be left empty. The
            // bar sits in the ring's top gap.
            path(
                fill = SolidColor(Color.White),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The bar is a pill from x 5.148 to 6.851 and y 0 to 6.923, with ends rounded by
                // cubic curves.
                moveTo(5.396f, 6.671f)
                curveTo(5.562f, 6.839f, 5.76f, 6.923f, 5.992f, 6.923f)
                curveTo(6.234f, 6.923f, 6.437f, 6.839f, 6.602f, 6.671f)
                curveTo(6.768f, 6.502f, 6.851f, 6.3f, 6.851f, 6.063f)
                lineTo(6.851f, 0.874f)
                curveTo(6.851f, 0.637f, 6.768f, 0.432f, 6.602f, 0.259f)
                curveTo(6.437f, 0.086f, 6.234f, 0.0f, 5.992f, 0.0f)
                curveTo(5.76f, 0.0f, 5.562f, 0.086f, 5.396f, 0.259f)
                curveTo(5.231f, 0.432f, 5.148f, 0.637f, 5.148f, 0.874f)
                lineTo(5.148f, 6.063f)
                curveTo(5.148f, 6.3f, 5.231f, 6.502f, 5.396f, 6.671f)
                close()
                // The ring starts at the right end of the top gap. It traces the inner edge round
                // to the left end near (3.445, 3.373), then the outer edge back through (0,
                // 6.883), (5.993, 13) and (12, 6.883).
                moveTo(10.511f, 2.874f)
                curveTo(10.199f, 2.506f, 9.841f, 2.176f, 9.438f, 1.885f)
                curveTo(9.242f, 1.748f, 9.028f, 1.7f, 8.795f, 1.741f)
                curveTo(8.563f, 1.782f, 8.38f, 1.898f, 8.246f, 2.089f)
                curveTo(8.112f, 2.29f, 8.064f, 2.508f, 8.105f, 2.745f)
                curveTo(8.145f, 2.982f, 8.264f, 3.168f, 8.46f, 3.305f)
                // The inner edge lies about 4.3 units from x = 5.993 at mid-height (10.297 - 5.993
                // = 4.304).
                curveTo(9.041f, 3.714f, 9.492f, 4.236f, 9.814f, 4.868f)
                curveTo(10.136f, 5.501f, 10.297f, 6.172f, 10.297f, 6.883f)
                curveTo(10.297f, 7.483f, 10.183f, 8.05f, 9.955f, 8.583f)
                curveTo(9.727f, 9.115f, 9.419f, 9.58f, 9.03f, 9.975f)
                curveTo(8.641f, 10.371f, 8.185f, 10.686f, 7.662f, 10.918f)
                curveTo(7.139f, 11.15f, 6.583f, 11.266f, 5.993f, 11.266f)
                curveTo(5.403f, 11.266f, 4.847f, 11.15f, 4.324f, 10.918f)
                curveTo(3.8f, 10.686f, 3.345f, 10.371f, 2.956f, 9.975f)
                curveTo(2.567f, 9.58f, 2.261f, 9.115f, 2.038f, 8.583f)
                curveTo(1.814f, 8.05f, 1.702f, 7.483f, 1.702f, 6.883f)
                curveTo(1.702f, 6.182f, 1.853f, 5.526f, 2.152f, 4.916f)
                curveTo(2.451f, 4.306f, 2.883f, 3.792f, 3.445f, 3.373f)
                curveTo(3.634f, 3.228f, 3.745f, 3.036f, 3.781f, 2.799f)
                curveTo(3.816f, 2.563f, 3.763f, 2.349f, 3.62f, 2.158f)
                curveTo(3.476f, 1.966f, 3.291f, 1.853f, 3.063f, 1.816f)
                curveTo(2.836f, 1.78f, 2.623f, 1.835f, 2.426f, 1.98f)
                curveTo(2.051f, 2.271f, 1.711f, 2.599f, 1.407f, 2.963f)
                curveTo(1.103f, 3.327f, 0.849f, 3.719f, 0.644f, 4.138f)
                curveTo(0.438f, 4.557f, 0.279f, 4.998f, 0.167f, 5.462f)
                // The outer edge touches x = 0 here, and later y = 13 and x = 12, so the ring
                // spans the full viewport.
                curveTo(0.055f, 5.926f, 0.0f, 6.4f, 0.0f, 6.883f)
                curveTo(0.0f, 7.729f, 0.156f, 8.523f, 0.469f, 9.265f)
                curveTo(0.782f, 10.007f, 1.211f, 10.653f, 1.756f, 11.205f)
                curveTo(2.301f, 11.755f, 2.939f, 12.192f, 3.666f, 12.515f)
                curveTo(4.396f, 12.839f, 5.171f, 13.0f, 5.993f, 13.0f)
                curveTo(6.824f, 13.0f, 7.604f, 12.839f, 8.332f, 12.515f)
                curveTo(9.061f, 12.192f, 9.696f, 11.755f, 10.236f, 11.205f)
                curveTo(10.778f, 10.654f, 11.206f, 10.007f, 11.524f, 9.265f)
                curveTo(11.841f, 8.523f, 12.0f, 7.729f, 12.0f, 6.883f)
                curveTo(12.0f, 6.391f, 11.942f, 5.906f, 11.825f, 5.428f)
                curveTo(11.709f, 4.95f, 11.54f, 4.497f, 11.316f, 4.069f)
                curveTo(11.092f, 3.642f, 10.824f, 3.243f, 10.511f, 2.874f)
                close()
            }
        }.build()
        return _PowerOff!!
    }

/**
 * Backing cache written only by the getter; it stays null until the first read.
 */
private var _PowerOff: ImageVector? = null

/**
 * A design-time preview; being private, it cannot be used from other files.
 */
@Preview
@Composable
private fun Preview() {
    Box(modifier = Modifier.padding(12.dp)) {
        // with(IconPack) supplies the receiver that the PowerOff extension property needs. A null
        // contentDescription leaves the image without an accessibility label.
        Image(
            imageVector = with(IconPack) { PowerOff },
            contentDescription = null
        )
    }
}
