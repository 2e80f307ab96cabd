/*
 * Lazily builds and caches a 64 by 64 dp vector icon as an IconPack extension property, with a
 * design-time preview. The first read builds the ImageVector and stores it in a private file-level
 * variable, and later reads return that instance. Two opaque paths are drawn in order: a disc
 * filling the viewport, then a white shape over it. The shape matches the second path of VoiceChat
 * scaled about 1.27 times about the centre. For example, (23.362,18.89) maps to (32 + 5.362 ×
 * 1.273, 32 + 0.89 × 1.273) ≈ (38.824,33.132).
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
 * Holds the built icon. It stays null until the getter's first run fills it.
 */
private var _VoiceChatEnd: ImageVector? = null

public val IconPack.VoiceChatEnd: ImageVector
    get() {
        // Returning the stored icon lets later reads skip rebuilding the paths.
        if (_VoiceChatEnd != null) {
            return _VoiceChatEnd!!
        }
        _VoiceChatEnd = Builder(
            name = "VoiceChatEnd", defaultWidth = 64.0.dp, defaultHeight =
                    64.0.dp, viewportWidth = 64.0f, viewportHeight = 64.0f
        ).apply {
            path(
                fill = SolidColor(Color(0xFFEE4F4F)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter =
                    4.0f, pathFillType = DefaultFillType
            ) {
                // From (0,32), the first arc of radius 32 ends 64 units right at (64,32), and the
                // second returns by −64 to (0,32). The end points are a diameter apart, so each
                // arc is a half turn, and together they fill a circle centred at (32,32) that
                // touches all four edges.
                moveTo(0.0f, 32.0f)
                arcToRelative(32.0f, 32.0f, 0.0f, true, false, 64.0f, 0.0f)
                arcToRelative(32.0f, 32.0f, 0.0f, true, false, -64.0f, 0.0f)
                close()
            }
            // Drawn after the disc, so this white shape covers it where they overlap.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)), stroke = null, strokeLineWidth =
                    0.0f, strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin, strokeLineMiter =
                    4.0f, pathFillType = DefaultFillType
            ) {
                moveTo(38.824f, 33.132f)
                curveTo(42.015f, 33.132f, 44.6f, 35.714f, 44.6f, 38.896f)
                lineTo(44.6f, 38.988f)
                curveTo(44.6f, 42.029f, 41.826f, 44.6f, 38.956f, 44.6f)
                lineTo(37.609f, 44.6f)
                curveTo(37.584f, 44.6f, 37.559f, 44.599f, 37.535f, 44.597f)
                curveTo(32.973f, 44.22f, 28.278f, 42.235f, 25.324f, 39.472f)
                curveTo(21.838f, 36.21f, 19.4f, 31.21f, 19.4f, 26.564f)
                curveTo(19.4f, 23.21f, 21.902f, 20.8f, 25.176f, 20.8f)
                curveTo(28.366f, 20.8f, 30.951f, 23.381f, 30.951f, 26.564f)
                curveTo(30.951f, 28.805f, 29.642f, 30.654f, 27.64f, 31.549f)
                curveTo(28.316f, 32.632f, 29.129f, 33.625f, 30.059f, 34.504f)
                curveTo(31.135f, 35.52f, 32.328f, 36.341f, 33.579f, 36.916f)
                // This curve ends at x 38.825, which is 0.001 off the start point. The following
                // lineTo steps back to (38.824,33.132) before close().
                curveTo(34.359f, 34.67f, 36.371f, 33.132f, 38.825f, 33.132f)
                lineTo(38.824f, 33.132f)
                close()
            }
        }
            .build()
        return _VoiceChatEnd!!
    }

@Preview
@Composable
private fun Preview() {
    // Design-time only. This Preview is private to its file, so it does not clash with the
    // same-named function in VoiceChat.kt.
    Box(Modifier.padding(12.dp), Alignment.TopStart) {
        Image(imageVector = IconPack.VoiceChatEnd, contentDescription = null)
    }
}
