/*
 * Builds a 14×14 vector icon of a bell with a music note inside its hollow, exposed as an
 * extension property on IconPack. The getter creates the ImageVector on first read and caches it
 * in a file-private nullable field, so later reads return that same object. Two path layers form
 * the picture: the note path comes first, and the bell path supplies the outline, the inner
 * hollow, the base bar and the clapper. The Preview composable only renders the icon inside a
 * padded box.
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
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

public val IconPack.VoiceMessageBell: ImageVector
    get() {
        // Cached fast path: once the backing field holds a vector, the builder below is skipped
        // entirely.
        if (_VoiceMessageBell != null) {
            return _VoiceMessageBell!!
        }
        // Viewport and default size are both 14, so one path unit equals one dp at the default
        // size.
        _VoiceMessageBell = ImageVector.Builder(
            name = "VoiceMessageBell",
            defaultWidth = 14.dp,
            defaultHeight = 14.dp,
            viewportWidth = 14.0f,
            viewportHeight = 14.0f
        ).apply {
            // Music note layer: a single closed subpath made of a round head centered near (6.156,
            // 8.221), a stem along x 6.878 to 7.511, and a flag reaching up and right to about
            // (8.8, 4.0).
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = PathFillType.EvenOdd
            ) {
                // The note's extent, x about 4.8 to 8.8 and y about 4.0 to 9.6, lies entirely
                // within the bell's hollow (x 2.51 to 11.352, y 2.946 to 10.314), so it shows as a
                // solid shape inside the opening.
                moveTo(8.337f, 4.036f)
                curveTo(8.411f, 3.997f, 8.499f, 3.989f, 8.579f, 4.016f)
                curveTo(8.659f, 4.04f, 8.725f, 4.096f, 8.764f, 4.17f)
                curveTo(8.803f, 4.244f, 8.811f, 4.33f, 8.785f, 4.409f)
                curveTo(8.762f, 4.489f, 8.706f, 4.556f, 8.632f, 4.594f)
                lineTo(7.511f, 5.186f)
                lineTo(7.511f, 8.221f)
                curveTo(7.511f, 8.967f, 6.903f, 9.577f, 6.156f, 9.577f)
                curveTo(5.407f, 9.576f, 4.8f, 8.97f, 4.8f, 8.221f)
                curveTo(4.8f, 7.476f, 5.408f, 6.866f, 6.156f, 6.866f)
                curveTo(6.412f, 6.866f, 6.665f, 6.939f, 6.878f, 7.075f)
                lineTo(6.878f, 4.999f)
                curveTo(6.878f, 4.884f, 6.942f, 4.775f, 7.045f, 4.72f)
                lineTo(8.337f, 4.036f)
                lineTo(8.337f, 4.036f)
                close()
            }
            // Bell layer uses the nonzero rule, so the hollow depends on winding direction: the
            // outer outline runs clockwise on screen, down the right side, left along the bar and
            // up the left side, while the inner subpath runs counterclockwise, so their windings
            // cancel inside the hollow.
            path(
                fill = SolidColor(Color(0xFFFFFFFF)),
                fillAlpha = 1.0f,
                stroke = null,
                strokeAlpha = 1.0f,
                strokeLineWidth = 0.0f,
                strokeLineCap = DefaultStrokeLineCap,
                strokeLineJoin = DefaultStrokeLineJoin,
                strokeLineMiter = 4.0f,
                pathFillType = DefaultFillType
            ) {
                // Outer subpath: the bell body down to y 10.314, a base bar with rounded ends
                // spanning x 0.3 to 13.562 and y 10.314 to 11.788, and a small knob on top that
                // reaches y 0.
                moveTo(12.825f, 10.314f)
                curveTo(13.232f, 10.314f, 13.562f, 10.644f, 13.562f, 11.051f)
                curveTo(13.562f, 11.458f, 13.232f, 11.788f, 12.825f, 11.788f)
                lineTo(1.037f, 11.788f)
                curveTo(0.63f, 11.788f, 0.3f, 11.458f, 0.3f, 11.051f)
                curveTo(0.3f, 10.644f, 0.63f, 10.314f, 1.037f, 10.314f)
                lineTo(1.037f, 7.367f)
                curveTo(1.037f, 4.396f, 3.248f, 1.889f, 6.196f, 1.519f)
                curveTo(6.195f, 1.503f, 6.194f, 1.488f, 6.194f, 1.473f)
                lineTo(6.194f, 0.736f)
                curveTo(6.195f, 0.329f, 6.524f, 0f, 6.931f, 0f)
                curveTo(7.338f, 0f, 7.667f, 0.329f, 7.668f, 0.736f)
                lineTo(7.668f, 1.473f)
                curveTo(7.668f, 1.488f, 7.668f, 1.503f, 7.666f, 1.519f)
                curveTo(10.614f, 1.889f, 12.825f, 4.396f, 12.825f, 7.367f)
                lineTo(12.825f, 10.314f)
                close()
                // Inner hollow, traced counterclockwise: right along y 10.314, up the right side,
                // over the dome and down the left side, which leaves it unfilled under the nonzero
                // rule.
                moveTo(2.51f, 10.314f)
                lineTo(11.352f, 10.314f)
                lineTo(11.352f, 7.367f)
                curveTo(11.352f, 4.926f, 9.373f, 2.946f, 6.931f, 2.946f)
                curveTo(4.49f, 2.946f, 2.51f, 4.926f, 2.51f, 7.367f)
                lineTo(2.51f, 10.314f)
                close()
                // Clapper, a separate filled cap below the bar, spanning from y 12.525 down to the
                // viewport's bottom edge at y 14.
                moveTo(4.846f, 12.525f)
                lineTo(9.016f, 12.525f)
                curveTo(8.704f, 13.409f, 7.869f, 14.0f, 6.931f, 14.0f)
                curveTo(5.994f, 14.0f, 5.158f, 13.409f, 4.846f, 12.525f)
                close()
            }
        }.build()
        // Reached only after the assignment above, so the field is non-null here.
        return _VoiceMessageBell!!
    }

/**
 * Holds the built vector for the getter; it starts null and is assigned once, on the first read.
 */
private var _VoiceMessageBell: ImageVector? = null

@Composable
@Preview
private fun VoiceMessageBellPreview() {
    // This preview adds no background behind the icon, so the icon's contrast depends on the
    // preview surface it is drawn on.
    Box(
        modifier = Modifier
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(
            imageVector = IconPack.VoiceMessageBell,
            contentDescription = null
        )
    }
}
