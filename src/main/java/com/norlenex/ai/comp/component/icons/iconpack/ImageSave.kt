/*
 * Defines a 12 by 12 icon on IconPack that draws a downward arrow over an open tray, with a short
 * bar inside the tray, all as one filled path. The getter builds the ImageVector on first read and
 * stores it in the private file-level variable at the bottom. Later reads get that same instance
 * back. The preview composable only reads the property so the icon renders in the IDE.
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
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

val IconPack.ImageSave: ImageVector
    get() {
        // A stored vector means the build has already run, so the cached instance is returned
        // without rebuilding the paths.
        if (_ImageSave != null) {
            return _ImageSave!!
        }
        // Viewport and default size are both 12, so one path unit maps to one dp.
        _ImageSave = ImageVector.Builder(
            name = "ImageSave",
            defaultWidth = 12.dp,
            defaultHeight = 12.dp,
            viewportWidth = 12f,
            viewportHeight = 12f
        ).apply {
            // The path is filled and has no stroke, and its three closed outlines below do not
            // overlap, so even-odd filling leaves each one solid rather than cutting holes.
            path(
                fill = SolidColor(Color(0xFF0E0C13)),
                stroke = null,
                strokeLineWidth = 0.0f,
                strokeLineCap = StrokeCap.Butt,
                strokeLineJoin = StrokeJoin.Miter,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // Arrow outline: a shaft 1.222 wide (x 5.389 to 6.611) runs from y 0.5 down to
                // about 6.76, with two rounded wings meeting it at y 4.732 to form the head.
                moveTo(5.761f, 6.708f)
                curveTo(5.786f, 6.719f, 5.816f, 6.731f, 5.847f, 6.731f)
                curveTo(5.945f, 6.761f, 6.055f, 6.761f, 6.153f, 6.731f)
                curveTo(6.183f, 6.731f, 6.208f, 6.719f, 6.238f, 6.708f)
                curveTo(6.311f, 6.678f, 6.379f, 6.636f, 6.434f, 6.583f)
                lineTo(8.163f, 4.904f)
                curveTo(8.402f, 4.673f, 8.402f, 4.293f, 8.163f, 4.062f)
                curveTo(7.925f, 3.831f, 7.534f, 3.831f, 7.295f, 4.062f)
                lineTo(6.611f, 4.732f)
                lineTo(6.611f, 1.093f)
                curveTo(6.611f, 0.927f, 6.544f, 0.779f, 6.434f, 0.672f)
                curveTo(6.324f, 0.565f, 6.171f, 0.5f, 6.0f, 0.5f)
                curveTo(5.664f, 0.5f, 5.389f, 0.767f, 5.389f, 1.093f)
                lineTo(5.389f, 4.732f)
                lineTo(4.705f, 4.062f)
                curveTo(4.466f, 3.831f, 4.075f, 3.831f, 3.837f, 4.062f)
                curveTo(3.598f, 4.293f, 3.598f, 4.673f, 3.837f, 4.904f)
                lineTo(5.566f, 6.583f)
                curveTo(5.621f, 6.636f, 5.688f, 6.678f, 5.761f, 6.708f)
                close()
                // Tray outline: two upright sides 1.222 wide rise to y 4.382, joined by a base
                // whose inner edge is at y 10.314 and outer edge at y 11.5.
                moveTo(10.278f, 4.975f)
                curveTo(10.278f, 4.648f, 10.551f, 4.382f, 10.889f, 4.382f)
                curveTo(11.226f, 4.382f, 11.5f, 4.648f, 11.5f, 4.975f)
                lineTo(11.5f, 10.907f)
                curveTo(11.5f, 11.234f, 11.226f, 11.5f, 10.889f, 11.5f)
                lineTo(1.111f, 11.5f)
                curveTo(0.774f, 11.5f, 0.5f, 11.234f, 0.5f, 10.907f)
                lineTo(0.5f, 4.975f)
                curveTo(0.5f, 4.648f, 0.774f, 4.382f, 1.111f, 4.382f)
                curveTo(1.449f, 4.382f, 1.722f, 4.648f, 1.722f, 4.975f)
                lineTo(1.722f, 10.314f)
                lineTo(10.278f, 10.314f)
                lineTo(10.278f, 4.975f)
                close()
                // Horizontal bar from x 2.944 to 9.055 with round ends, sitting between the arrow
                // tip and the tray base.
                moveTo(3.555f, 9.128f)
                lineTo(8.444f, 9.128f)
                curveTo(8.782f, 9.128f, 9.055f, 8.862f, 9.055f, 8.534f)
                curveTo(9.055f, 8.207f, 8.782f, 7.941f, 8.444f, 7.941f)
                lineTo(3.555f, 7.941f)
                curveTo(3.218f, 7.941f, 2.944f, 8.207f, 2.944f, 8.534f)
                curveTo(2.944f, 8.862f, 3.218f, 9.128f, 3.555f, 9.128f)
                close()
            }
        }.build()
        return _ImageSave!!
    }

@Composable
@Preview(showBackground = true)
private fun IconPreview() {
    Box(modifier = Modifier.padding(12.dp)) { Image(imageVector = IconPack.ImageSave, contentDescription = null) }
}

/**
 * Backing cache for the getter; it stays null until the first read.
 */
@Suppress("ObjectPropertyName")
private var _ImageSave: ImageVector? = null
