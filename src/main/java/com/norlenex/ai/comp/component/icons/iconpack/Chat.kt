/*
 * Builds a chat glyph once on first read and caches it in a private file-level field, so every
 * later read of the IconPack extension gets the same ImageVector. The shape is one filled outline
 * with three circular holes punched through it by even-odd filling. A preview draws it through a
 * Material3 Icon.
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

val IconPack.Chat: ImageVector
    get() {
        // On the first read the field is null and control falls through to the builder. Every
        // later read returns the stored vector, so the path is parsed and allocated only once, not
        // on each recomposition.
        if (_Chat != null) {
            return _Chat!!
        }
        // Viewport and default size are both 16, so one path unit is one dp at the default size.
        _Chat = ImageVector.Builder(
            name = "Chat",
            defaultWidth = 16.dp,
            defaultHeight = 16.dp,
            viewportWidth = 16f,
            viewportHeight = 16f
        ).apply {
            // Under even-odd filling, the outer outline is filled and each small circle drawn
            // inside it becomes a transparent hole.
            path(
                fill = SolidColor(Color(0xFFffffff)),
                pathFillType = PathFillType.EvenOdd
            ) {
                moveTo(13.66f, 2.339f)
                curveTo(14.395f, 3.078f, 14.973f, 3.937f, 15.377f, 4.898f)
                curveTo(15.79f, 5.891f, 16.003f, 6.944f, 16.0f, 8.036f)
                curveTo(15.996f, 9.12f, 15.781f, 10.169f, 15.361f, 11.153f)
                curveTo(14.955f, 12.105f, 14.373f, 12.958f, 13.636f, 13.688f)
                curveTo(12.907f, 14.419f, 12.045f, 14.988f, 11.09f, 15.387f)
                curveTo(10.114f, 15.796f, 9.079f, 16.0f, 8.007f, 16.0f)
                lineTo(7.97f, 16.0f)
                curveTo(6.728f, 15.996f, 5.498f, 15.7f, 4.398f, 15.144f)
                // These straight segments square off the bottom-left corner instead of following
                // the round curve. A few points, such as x = -0.007, lie just outside the 16-unit
                // viewport.
                lineTo(1.68f, 15.144f)
                curveTo(1.226f, 15.144f, 0.858f, 14.773f, 0.858f, 14.32f)
                lineTo(0.858f, 11.61f)
                curveTo(0.305f, 10.512f, 0.004f, 9.281f, 0.0f, 8.042f)
                curveTo(-0.007f, 6.962f, 0.201f, 5.907f, 0.611f, 4.918f)
                curveTo(1.009f, 3.96f, 1.579f, 3.104f, 2.31f, 2.366f)
                curveTo(3.044f, 1.625f, 3.896f, 1.05f, 4.846f, 0.641f)
                curveTo(5.834f, 0.218f, 6.875f, 0.004f, 7.961f, 0.0f)
                lineTo(7.998f, 0.0f)
                curveTo(9.075f, 0.0f, 10.114f, 0.208f, 11.099f, 0.618f)
                curveTo(12.061f, 1.021f, 12.925f, 1.6f, 13.66f, 2.339f)
                close()
                // Each dot is four curves around a centre, here (4.53, 7.999) with a radius of
                // about 1.145. The other two dots share that y and sit at x 7.998 and 11.47.
                moveTo(3.383f, 7.999f)
                curveTo(3.383f, 8.631f, 3.896f, 9.143f, 4.53f, 9.143f)
                curveTo(5.163f, 9.143f, 5.676f, 8.631f, 5.676f, 7.999f)
                curveTo(5.676f, 7.367f, 5.163f, 6.855f, 4.53f, 6.855f)
                curveTo(3.896f, 6.855f, 3.383f, 7.367f, 3.383f, 7.999f)
                close()
                moveTo(6.852f, 7.999f)
                curveTo(6.852f, 8.631f, 7.365f, 9.143f, 7.998f, 9.143f)
                curveTo(8.634f, 9.143f, 9.144f, 8.631f, 9.144f, 7.999f)
                curveTo(9.144f, 7.367f, 8.632f, 6.855f, 7.998f, 6.855f)
                curveTo(7.365f, 6.855f, 6.852f, 7.367f, 6.852f, 7.999f)
                close()
                moveTo(11.47f, 9.143f)
                curveTo(10.837f, 9.143f, 10.324f, 8.631f, 10.324f, 7.999f)
                curveTo(10.324f, 7.367f, 10.837f, 6.855f, 11.47f, 6.855f)
                curveTo(12.104f, 6.855f, 12.617f, 7.367f, 12.617f, 7.999f)
                curveTo(12.617f, 8.631f, 12.101f, 9.143f, 11.47f, 9.143f)
                close()
            }
        }.build()
        return _Chat!!
    }

private var _Chat: ImageVector? = null

@Preview(name = "IconPack.Chat")
@Composable
fun ChatIconPreview() {
    Box(modifier = Modifier.padding(16.dp)) {
        // Icon tints with the current content color by default, so the white fill is replaced in
        // the preview.
        Icon(
            imageVector = IconPack.Chat,
            contentDescription = "Chat"
        )
    }
}
