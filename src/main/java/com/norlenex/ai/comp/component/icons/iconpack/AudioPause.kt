/*
 * Defines IaaPack's AudioPause icon as a vector with a 32-unit viewport and a 32 dp default size,
 * built once and cached in a top-level var, plus a preview that shows it on black.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.norlenex.ai.comp.component.icons.IconPack

/**
 * A round pause button: two white bars on a translucent white disc, drawn in its own colours.
 * Built on first read and cached in _AudioPause.
 */
public val IconPack.AudioPause: ImageVector
    get() {
        // After the first read builds the vector, every later read returns that same instance.
        if (_AudioPause != null) {
            return _AudioPause!!
        }
        // The viewport and the default size are both 32, so at default size one path unit equals
        // one dp.
        _AudioPause = Builder(name = "AudioPause", defaultWidth = 32.0.dp, defaultHeight =
                32.0.dp, viewportWidth = 32.0f, viewportHeight = 32.0f).apply {
            // The disc: a circle of radius 16 made of two half arcs.
            path(fill = SolidColor(Color(0xFFFFFFFF)), fillAlpha = 0.2f) {
                moveTo(16.0f, 0.0f)
                // Starting at the top centre (16, 0), this arc ends 32 below at the bottom centre
                // and the next arc returns to the top, so the disc fills the whole viewport.
                arcToRelative(16.0f, 16.0f, 0.0f, true, true, 0.0f, 32.0f)
                arcToRelative(16.0f, 16.0f, 0.0f, true, true, 0.0f, -32.0f)
                close()
            }
            // The bars use the default full alpha, so they stand out against the disc drawn at 0.2
            // alpha.
            path(fill = SolidColor(Color(0xFFFFFFFF))) {
                // Two pause bars, 3 wide and 10 high, 4 apart.
                moveTo(11.5f, 11.0f)
                // The left bar spans x 11.5 to 14.5 and the right bar 17.5 to 20.5, both from y 11
                // to 21. The pair is therefore centred on (16, 16), since 11.5 + 20.5 = 32 and 11
                // + 21 = 32.
                lineTo(14.5f, 11.0f)
                lineTo(14.5f, 21.0f)
                lineTo(11.5f, 21.0f)
                close()
                moveTo(17.5f, 11.0f)
                lineTo(20.5f, 11.0f)
                lineTo(20.5f, 21.0f)
                lineTo(17.5f, 21.0f)
                close()
            }
        }
            .build()
        return _AudioPause!!
    }

private var _AudioPause: ImageVector? = null

@Composable
@Preview
private fun Preview() {
    Box(
        modifier = Modifier
            .background(Color.Black)
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // contentDescription is null, so accessibility services skip the preview image.
        Image(imageVector = IconPack.AudioPause, contentDescription = null)
    }
}
