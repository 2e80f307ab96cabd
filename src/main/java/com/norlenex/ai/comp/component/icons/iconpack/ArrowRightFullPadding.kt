/*
 * Builds a light-filled right chevron inside a 20 by 20 box as a cached Compose ImageVector and
 * exposes it as an extension property on IconPack. The getter returns the cached instance when one
 * exists; otherwise it builds the path once and stores it. The chevron has the same geometry as
 * IconPack.ArrowRight shifted by (6.5, 2.5), so it spans x 6.5 to 15.5 and y 2.5 to 17.5. That
 * leaves 6.5 units of space on the left, 4.5 on the right, and 2.5 above and below.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Holds the built vector after the first read and stays null until then.
 */
@Suppress("ObjectPropertyName", "UnusedReceiverParameter")
private var _ArrowRightFullPadding: ImageVector? = null

val IconPack.ArrowRightFullPadding: ImageVector
    get() {
        // Re-reading the var with !! is required because a mutable top-level property cannot be
        // smart-cast.
        if (_ArrowRightFullPadding != null) return _ArrowRightFullPadding!!
        // With autoMirror set, the arrow points left in right-to-left layouts.
        return ImageVector.Builder(
            name = "ArrowRightFullPadding",
            defaultWidth = 20.dp,
            defaultHeight = 20.dp,
            viewportWidth = 20f,
            viewportHeight = 20f,
            autoMirror = true,
        ).apply {
            path(
                fill = SolidColor(Color(0xFFF6F5FA)),
                pathFillType = PathFillType.EvenOdd,
            ) {
                // The path starts at the inner notch: ArrowRight's notch (5.379, 7.5) plus the
                // (6.5, 2.5) offset gives (11.879, 10).
                moveTo(11.879f, 10.0f)
                lineTo(6.939f, 5.061f)
                // Round cap of the upper arm, a radius-1.5 arc around (8, 4).
                quadTo(6.835f, 4.956f, 6.753f, 4.833f)
                quadTo(6.671f, 4.711f, 6.614f, 4.574f)
                quadTo(6.558f, 4.438f, 6.529f, 4.293f)
                quadTo(6.5f, 4.148f, 6.5f, 4.0f)
                quadTo(6.5f, 3.852f, 6.529f, 3.707f)
                quadTo(6.558f, 3.562f, 6.614f, 3.426f)
                quadTo(6.671f, 3.289f, 6.753f, 3.167f)
                quadTo(6.835f, 3.044f, 6.939f, 2.939f)
                quadTo(7.044f, 2.835f, 7.167f, 2.753f)
                quadTo(7.289f, 2.671f, 7.426f, 2.614f)
                quadTo(7.562f, 2.558f, 7.707f, 2.529f)
                quadTo(7.852f, 2.5f, 8.0f, 2.5f)
                quadTo(8.148f, 2.5f, 8.293f, 2.529f)
                quadTo(8.438f, 2.558f, 8.574f, 2.614f)
                quadTo(8.711f, 2.671f, 8.833f, 2.753f)
                quadTo(8.956f, 2.835f, 9.061f, 2.939f)
                // The outer edge of the upper arm runs to the tip, whose arc is centered at (14,
                // 10) and peaks at x = 15.5.
                lineTo(15.061f, 8.939f)
                quadTo(15.165f, 9.044f, 15.247f, 9.167f)
                quadTo(15.329f, 9.289f, 15.386f, 9.426f)
                quadTo(15.442f, 9.562f, 15.471f, 9.707f)
                quadTo(15.5f, 9.852f, 15.5f, 10.0f)
                quadTo(15.5f, 10.148f, 15.471f, 10.293f)
                quadTo(15.442f, 10.438f, 15.386f, 10.574f)
                quadTo(15.329f, 10.711f, 15.247f, 10.833f)
                quadTo(15.165f, 10.956f, 15.061f, 11.061f)
                // The lower arm runs back to the bottom cap centered at (8, 16), which is traced
                // with finer segments than the top cap.
                lineTo(9.061f, 17.061f)
                quadTo(9.009f, 17.113f, 8.952f, 17.16f)
                quadTo(8.895f, 17.206f, 8.833f, 17.247f)
                quadTo(8.772f, 17.288f, 8.707f, 17.323f)
                quadTo(8.642f, 17.358f, 8.574f, 17.386f)
                quadTo(8.506f, 17.414f, 8.435f, 17.435f)
                quadTo(8.365f, 17.457f, 8.293f, 17.471f)
                quadTo(8.22f, 17.486f, 8.147f, 17.493f)
                quadTo(8.074f, 17.5f, 8.0f, 17.5f)
                quadTo(7.926f, 17.5f, 7.853f, 17.493f)
                quadTo(7.78f, 17.486f, 7.707f, 17.471f)
                quadTo(7.635f, 17.457f, 7.565f, 17.435f)
                quadTo(7.494f, 17.414f, 7.426f, 17.386f)
                quadTo(7.358f, 17.358f, 7.293f, 17.323f)
                quadTo(7.228f, 17.288f, 7.167f, 17.247f)
                quadTo(7.105f, 17.206f, 7.048f, 17.16f)
                quadTo(6.991f, 17.113f, 6.939f, 17.061f)
                quadTo(6.887f, 17.009f, 6.84f, 16.952f)
                quadTo(6.794f, 16.895f, 6.753f, 16.833f)
                quadTo(6.712f, 16.772f, 6.677f, 16.707f)
                quadTo(6.642f, 16.642f, 6.614f, 16.574f)
                quadTo(6.586f, 16.506f, 6.565f, 16.435f)
                quadTo(6.543f, 16.365f, 6.529f, 16.293f)
                quadTo(6.514f, 16.22f, 6.507f, 16.147f)
                quadTo(6.5f, 16.074f, 6.5f, 16.0f)
                quadTo(6.5f, 15.926f, 6.507f, 15.853f)
                quadTo(6.514f, 15.78f, 6.529f, 15.707f)
                quadTo(6.543f, 15.635f, 6.565f, 15.565f)
                quadTo(6.586f, 15.494f, 6.614f, 15.426f)
                quadTo(6.642f, 15.358f, 6.677f, 15.293f)
                quadTo(6.712f, 15.228f, 6.753f, 15.167f)
                quadTo(6.794f, 15.105f, 6.84f, 15.048f)
                quadTo(6.887f, 14.991f, 6.939f, 14.939f)
                // Returns to the notch so that close() completes one closed outline.
                lineTo(11.879f, 10.0f)
                close()
            }
        }.build().also { _ArrowRightFullPadding = it }
    }
