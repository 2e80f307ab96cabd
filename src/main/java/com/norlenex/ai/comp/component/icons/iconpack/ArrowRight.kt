/*
 * Builds a right-pointing chevron as a Compose ImageVector and exposes it as an extension property
 * on IconPack. The vector is created on first access and cached in a private top-level variable,
 * so later reads return the same instance. The shape is one closed path: a 3-unit-thick arm rises
 * from the lower left to a rounded tip at the right edge and returns along the upper arm, with
 * round caps on both open ends. A preview composable draws it through Material3 Icon.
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
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Cache for the built vector; it is null until the getter first runs and nothing in this file
 * resets it.
 */
@Suppress("ObjectPropertyName", "UnusedReceiverParameter")
private var _ArrowRight: ImageVector? = null

val IconPack.ArrowRight: ImageVector
    get() {
        // The !! is needed because the compiler cannot smart-cast a mutable top-level var after a
        // null check.
        if (_ArrowRight != null) return _ArrowRight!!
        // The viewport matches the default size, so one path unit equals one dp, and autoMirror
        // flips the arrow horizontally in right-to-left layouts.
        return ImageVector.Builder(
            name = "ArrowRight",
            defaultWidth = 9.dp,
            defaultHeight = 15.dp,
            viewportWidth = 9f,
            viewportHeight = 15f,
            autoMirror = true,
        ).apply {
            // When drawn through Material3 Icon with its default tint, this white fill is replaced
            // by the current content color.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                pathFillType = PathFillType.EvenOdd,
            ) {
                moveTo(2.561f, 0.44f)
                lineTo(8.561f, 6.439f)
                // These quadratic segments approximate a circular arc of radius 1.5 around (7.5,
                // 7.5). The arc's end points come from 7.5 + 1.5·cos45° ≈ 8.561, and its apex
                // lands at x = 9, the right edge of the viewport.
                quadTo(8.665f, 6.544f, 8.747f, 6.667f)
                quadTo(8.829f, 6.789f, 8.886f, 6.926f)
                quadTo(8.942f, 7.062f, 8.971f, 7.207f)
                quadTo(9.0f, 7.352f, 9.0f, 7.5f)
                quadTo(9.0f, 7.648f, 8.971f, 7.793f)
                quadTo(8.942f, 7.938f, 8.886f, 8.074f)
                quadTo(8.829f, 8.211f, 8.747f, 8.333f)
                quadTo(8.665f, 8.456f, 8.561f, 8.561f)
                lineTo(2.562f, 14.56f)
                lineTo(2.561f, 14.561f)
                // Round cap of the lower arm: an arc of radius 1.5 centered at (1.5, 13.5) that
                // ends at the left edge (0, 13.5).
                quadTo(2.456f, 14.665f, 2.333f, 14.747f)
                quadTo(2.211f, 14.829f, 2.074f, 14.886f)
                quadTo(1.938f, 14.942f, 1.793f, 14.971f)
                quadTo(1.648f, 15.0f, 1.5f, 15.0f)
                quadTo(1.426f, 15.0f, 1.353f, 14.993f)
                quadTo(1.28f, 14.986f, 1.207f, 14.971f)
                quadTo(1.135f, 14.957f, 1.065f, 14.935f)
                quadTo(0.994f, 14.914f, 0.926f, 14.886f)
                quadTo(0.858f, 14.858f, 0.793f, 14.823f)
                quadTo(0.728f, 14.788f, 0.667f, 14.747f)
                quadTo(0.605f, 14.706f, 0.548f, 14.66f)
                quadTo(0.491f, 14.613f, 0.439f, 14.561f)
                quadTo(0.387f, 14.509f, 0.34f, 14.452f)
                quadTo(0.294f, 14.395f, 0.253f, 14.333f)
                quadTo(0.212f, 14.272f, 0.177f, 14.207f)
                quadTo(0.142f, 14.142f, 0.114f, 14.074f)
                quadTo(0.086f, 14.006f, 0.065f, 13.935f)
                quadTo(0.043f, 13.865f, 0.029f, 13.793f)
                quadTo(0.014f, 13.72f, 0.007f, 13.647f)
                quadTo(0.0f, 13.574f, 0.0f, 13.5f)
                quadTo(0.0f, 13.352f, 0.029f, 13.207f)
                quadTo(0.058f, 13.063f, 0.114f, 12.926f)
                quadTo(0.171f, 12.79f, 0.253f, 12.667f)
                quadTo(0.335f, 12.544f, 0.439f, 12.439f)
                lineTo(0.44f, 12.438f)
                // Inner corner of the chevron, 3.621 units left of the tip at x = 9, which keeps
                // each arm 3 units thick.
                lineTo(5.379f, 7.5f)
                lineTo(0.44f, 2.561f)
                lineTo(0.439f, 2.561f)
                // Round cap of the upper arm, centered at (1.5, 1.5), which mirrors the lower cap
                // and ends back at the start point.
                quadTo(0.335f, 2.456f, 0.253f, 2.333f)
                quadTo(0.171f, 2.211f, 0.114f, 2.074f)
                quadTo(0.058f, 1.938f, 0.029f, 1.793f)
                quadTo(0.0f, 1.648f, 0.0f, 1.5f)
                quadTo(0.0f, 1.426f, 0.007f, 1.353f)
                quadTo(0.014f, 1.28f, 0.029f, 1.207f)
                quadTo(0.043f, 1.135f, 0.065f, 1.065f)
                quadTo(0.086f, 0.994f, 0.114f, 0.926f)
                quadTo(0.142f, 0.858f, 0.177f, 0.793f)
                quadTo(0.212f, 0.728f, 0.253f, 0.667f)
                quadTo(0.294f, 0.605f, 0.34f, 0.548f)
                quadTo(0.387f, 0.491f, 0.439f, 0.439f)
                quadTo(0.491f, 0.387f, 0.548f, 0.34f)
                quadTo(0.605f, 0.294f, 0.667f, 0.253f)
                quadTo(0.728f, 0.212f, 0.793f, 0.177f)
                quadTo(0.858f, 0.142f, 0.926f, 0.114f)
                quadTo(0.994f, 0.086f, 1.065f, 0.065f)
                quadTo(1.135f, 0.043f, 1.207f, 0.029f)
                quadTo(1.28f, 0.014f, 1.353f, 0.007f)
                quadTo(1.426f, 0.0f, 1.5f, 0.0f)
                quadTo(1.648f, 0.0f, 1.793f, 0.029f)
                quadTo(1.938f, 0.058f, 2.074f, 0.114f)
                quadTo(2.211f, 0.171f, 2.333f, 0.253f)
                quadTo(2.456f, 0.335f, 2.561f, 0.439f)
                lineTo(2.561f, 0.44f)
                close()
            }
        }.build().also { _ArrowRight = it }
    }

@Preview
@Composable
private fun IconPreview() {
    // Padding keeps the 9 by 15 dp icon off the preview edges.
    Box(modifier = Modifier.padding(16.dp)) {
        Icon(imageVector = IconPack.ArrowRight, contentDescription = "Chat")
    }
}
