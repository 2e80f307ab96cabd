/*
 * Builds and caches a vector icon of a framed picture, with mountain peaks and a sun, on a 26 by
 * 20 canvas, and adds a preview that shows it. The IconPack extension getter builds the
 * ImageVector on first access and keeps it in a file-private variable. It returns that same
 * instance on every later access. The drawing is one filled path inside a rounded-rectangle clip
 * group. It relies on even-odd filling so that the nested subpaths switch between filled and
 * empty.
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
 * Null until the getter first runs. Nothing in this file resets it, so the builder runs at most
 * once.
 */
private var _BotAbilityImage: ImageVector? = null

val IconPack.BotAbilityImage: ImageVector
    get() {
        if (_BotAbilityImage != null) return _BotAbilityImage!!
        
        _BotAbilityImage = ImageVector.Builder(
            name = "BotAbilityImage",
            defaultWidth = 26.dp,
            defaultHeight = 20.dp,
            viewportWidth = 26f,
            viewportHeight = 20f
        ).apply {
            // Rounded rectangle clip for the whole icon
            group(
                clipPathData = PathData {
                    // Each corner is a quarter circle of radius 4 drawn as a cubic. The control
                    // offset 1.791 is 4 minus 0.5523 × 4 (2.209), the usual cubic approximation of
                    // a circular arc.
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
                // Mountain/image shape
                path(
                    fill = SolidColor(Color(0xFF000000)),
                    fillAlpha = 1f,
                    stroke = null,
                    pathFillType = PathFillType.EvenOdd
                ) {
                    // Outer path
                    moveTo(18.873f, 4f)
                    // The outer contour is a box from (6, 4) to (20, 16) with corners of about
                    // 1.127 radius. The inner contour's edges sit at 7.127 and 18.873, which
                    // leaves a frame 1.127 thick at the top and sides.
                    lineTo(7.127f, 4f)
                    curveTo(6.504f, 4f, 6f, 4.504f, 6f, 5.127f)
                    lineTo(6f, 14.9f)
                    curveTo(6.014f, 15.512f, 6.515f, 16f, 7.127f, 16f)
                    lineTo(18.873f, 16f)
                    curveTo(19.485f, 16f, 19.986f, 15.512f, 20f, 14.9f)
                    lineTo(20f, 5.127f)
                    curveTo(20f, 4.504f, 19.496f, 4f, 18.873f, 4f)
                    close()
                    
                    // Inner mountain path
                    moveTo(17.027f, 10.08f)
                    curveTo(16.829f, 9.933f, 16.558f, 9.933f, 16.36f, 10.08f)
                    lineTo(13.927f, 11.72f)
                    lineTo(10.467f, 7.407f)
                    curveTo(10.361f, 7.291f, 10.211f, 7.224f, 10.053f, 7.224f)
                    curveTo(9.896f, 7.224f, 9.746f, 7.291f, 9.64f, 7.407f)
                    lineTo(7.127f, 9.96f)
                    lineTo(7.127f, 5.127f)
                    lineTo(18.873f, 5.127f)
                    lineTo(18.873f, 10.847f)
                    lineTo(17.027f, 10.08f)
                    close()
                    
                    // Sun circle
                    moveTo(14.327f, 7.86f)
                    curveTo(14.327f, 6.987f, 15.034f, 6.28f, 15.907f, 6.28f)
                    curveTo(16.779f, 6.28f, 17.487f, 6.987f, 17.487f, 7.86f)
                    curveTo(17.487f, 8.733f, 16.779f, 9.44f, 15.907f, 9.44f)
                    curveTo(15.034f, 9.44f, 14.327f, 8.733f, 14.327f, 7.86f)
                    close()
                }
            }
        }.build()
        
        return _BotAbilityImage!!
    }

@Preview
@Composable
fun BotAbilityImagePreview() {
    Box(
        modifier = Modifier.padding(16.dp)
    ) {
        // Icon tints the vector with the current content color by default, so the black fill only
        // sets which areas are opaque.
        Icon(
            imageVector = IconPack.BotAbilityImage,
            contentDescription = "Bot Ability Image"
        )
    }
}
