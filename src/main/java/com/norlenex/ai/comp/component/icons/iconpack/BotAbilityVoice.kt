/*
 * Builds and caches a vector icon for a voice ability on a 26 by 20 canvas, and adds a preview
 * that shows it. The IconPack extension getter builds the ImageVector on first access and keeps it
 * in a file-private variable. It returns that same instance afterwards. The icon draws one filled
 * contour inside the same rounded-rectangle clip that the image icon uses.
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
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.graphics.vector.group
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * Null until first access. Nothing here resets it, so the build runs at most once.
 */
private var _BotAbilityVoice: ImageVector? = null

val IconPack.BotAbilityVoice: ImageVector
    get() {
        if (_BotAbilityVoice != null) return _BotAbilityVoice!!
        
        _BotAbilityVoice = ImageVector.Builder(
            name = "BotAbilityVoice",
            defaultWidth = 26.dp,
            defaultHeight = 20.dp,
            viewportWidth = 26f,
            viewportHeight = 20f
        ).apply {
            // Rounded rectangle clip for the whole icon
            group(
                clipPathData = PathData {
                    // Corners are radius-4 quarter circles drawn as cubics, with control points
                    // 1.791 units in from each arc's ends, that is 4 minus 2.209.
                    moveTo(0f, 4f)
                    curveTo(0f, 1.791f, 1.791f, 0f, 4f, 0f)
                    lineTo(22f, 0f)
                    curveTo(24.209f, 0f, 26f, 1.791f, 26f, 4f)
                    lineTo(26f, 16f)
                    curveTo(26f, 18.209f, 24.209f, 20f, 22f, 20f)
                    lineTo(4f, 20f)
                    curveTo(1.791f, 20f, 0f, 18.209f, 0f, 16f)
                    close()
                }
            ) {
                // Voice icon shape
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    fillAlpha = 1f,
                    stroke = null,
                    pathFillType = PathFillType.NonZero
                ) {
                    // A single closed contour spanning x 7 to 20 and y 4 to 16. It has no nested
                    // subpaths, so the fill rule has nothing to cut out.
                    moveTo(17.02f, 10.218f)
                    curveTo(18.666f, 10.218f, 20f, 11.519f, 20f, 13.124f)
                    lineTo(20f, 13.17f)
                    curveTo(20f, 14.704f, 18.569f, 16f, 17.088f, 16f)
                    lineTo(16.394f, 16f)
                    curveTo(16.381f, 16f, 16.368f, 16f, 16.355f, 15.998f)
                    // These two long curves form the diagonal body joining the rounded lower-right
                    // end near (17, 13) to the upper-left end near (10, 7).
                    curveTo(14.002f, 15.809f, 11.58f, 14.808f, 10.056f, 13.414f)
                    curveTo(8.258f, 11.77f, 7f, 9.249f, 7f, 6.906f)
                    curveTo(7f, 5.215f, 8.291f, 4f, 9.98f, 4f)
                    curveTo(11.625f, 4f, 12.959f, 5.301f, 12.959f, 6.906f)
                    curveTo(12.959f, 8.036f, 12.283f, 8.969f, 11.251f, 9.42f)
                    curveTo(11.6f, 9.966f, 12.019f, 10.467f, 12.499f, 10.91f)
                    curveTo(13.054f, 11.422f, 13.669f, 11.836f, 14.315f, 12.125f)
                    curveTo(14.717f, 10.993f, 15.755f, 10.218f, 17.021f, 10.218f)
                    // Closes the 0.001-unit gap between the last curve's end x (17.021) and the
                    // start x (17.02) before close() is called.
                    lineTo(17.02f, 10.218f)
                    close()
                }
            }
        }.build()
        
        return _BotAbilityVoice!!
    }

@Preview
@Composable
fun BotAbilityVoicePreview() {
    Box(
        modifier = Modifier.padding(16.dp)
    ) {
        // With the default tint, Icon recolors the vector, so the black fill only sets which areas
        // are opaque.
        Icon(
            imageVector = IconPack.BotAbilityVoice,
            contentDescription = "Bot Ability Voice"
        )
    }
}
