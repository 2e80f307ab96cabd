/*
 * Lazily builds and caches a 36 by 36 dp vector icon, exposed as an extension property on
 * IconPack, and adds a design-time preview. The first read of the property runs the Builder,
 * stores the result in a private file-level variable and returns it. Later reads return that same
 * instance. The icon has two filled paths drawn in order: a translucent black disc filling the
 * viewport, then an opaque shape painted over it.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Null means the icon has not been built yet. Only this file's getter assigns it.
 */
private var _VoiceChat: ImageVector? = null

public val IconPack.VoiceChat: ImageVector
    get() {
        // Cache hit: skipping the Builder means repeated reads, such as on each recomposition,
        // reuse one ImageVector.
        if (_VoiceChat != null) {
            return _VoiceChat!!
        }
        // The viewport matches the default size, so one path unit is one dp when drawn at the
        // default size.
        _VoiceChat = Builder(
            name = "VoiceChat", defaultWidth = 36.0.dp, defaultHeight = 36.0.dp,
            viewportWidth = 36.0f, viewportHeight = 36.0f
        ).apply {
            // Drawn first, so it lies beneath the second path. With fillAlpha 0.6, whatever is
            // behind the icon shows through the black.
            path(
                fill = SolidColor(Color(0xFF000000)), fillAlpha = 0.6f, stroke = null,
                strokeAlpha = 0.6f, strokeLineWidth = 0.0f, strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter = 4.0f, pathFillType = DefaultFillType
            ) {
                moveTo(0.0f, 18.0f)
                curveTo(0.0f, 8.059f, 8.059f, 0.0f, 18.0f, 0.0f)
                lineTo(18.0f, 0.0f)
                curveTo(27.941f, 0.0f, 36.0f, 8.059f, 36.0f, 18.0f)
                lineTo(36.0f, 18.0f)
                curveTo(36.0f, 27.941f, 27.941f, 36.0f, 18.0f, 36.0f)
                lineTo(18.0f, 36.0f)
                curveTo(8.059f, 36.0f, 0.0f, 27.941f, 0.0f, 18.0f)
                close()
            }
            // Alpha byte FF makes this fill fully opaque. All its points and control points fall
            // within x 8.1–27.9 and y 9.2–27.9, so the shape stays inside the disc.
            path(
                fill = SolidColor(Color(0xFF18CC73)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter =
                    4.0f, pathFillType = DefaultFillType
            ) {
                moveTo(23.362f, 18.89f)
                curveTo(25.869f, 18.89f, 27.9f, 20.918f, 27.9f, 23.418f)
                lineTo(27.9f, 23.491f)
                curveTo(27.9f, 25.88f, 25.721f, 27.9f, 23.465f, 27.9f)
                lineTo(22.407f, 27.9f)
                curveTo(22.388f, 27.9f, 22.368f, 27.899f, 22.349f, 27.897f)
                curveTo(18.764f, 27.602f, 15.076f, 26.042f, 12.755f, 23.871f)
                curveTo(10.016f, 21.308f, 8.1f, 17.379f, 8.1f, 13.729f)
                curveTo(8.1f, 11.093f, 10.066f, 9.2f, 12.638f, 9.2f)
                curveTo(15.145f, 9.2f, 17.176f, 11.228f, 17.176f, 13.729f)
                curveTo(17.176f, 15.49f, 16.147f, 16.943f, 14.574f, 17.645f)
                curveTo(15.106f, 18.497f, 15.744f, 19.277f, 16.475f, 19.967f)
                curveTo(17.32f, 20.765f, 18.258f, 21.411f, 19.241f, 21.862f)
                curveTo(19.853f, 20.098f, 21.434f, 18.89f, 23.362f, 18.89f)
                lineTo(23.362f, 18.89f)
                close()
            }
        }
            .build()
        return _VoiceChat!!
    }

@Preview
@Composable
private fun Preview() {
    // Design-time only. A null contentDescription marks the image as decorative to accessibility
    // services.
    Box(Modifier.padding(12.dp), Alignment.TopStart) {
        Image(imageVector = IconPack.VoiceChat, contentDescription = null)
    }
}
