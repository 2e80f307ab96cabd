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
 * A round play button: a white triangle on a translucent white disc, drawn in its own colours.
 * Built on first read and cached in _AudioPlay.
 */
public val IconPack.AudioPlay: ImageVector
    get() {
        if (_AudioPlay != null) {
            return _AudioPlay!!
        }
        _AudioPlay = Builder(name = "AudioPlay", defaultWidth = 32.0.dp, defaultHeight =
                32.0.dp, viewportWidth = 32.0f, viewportHeight = 32.0f).apply {
            // The disc: a circle of radius 16 made of two half arcs.
            path(fill = SolidColor(Color(0xFFFFFFFF)), fillAlpha = 0.2f) {
                moveTo(16.0f, 0.0f)
                arcToRelative(16.0f, 16.0f, 0.0f, true, true, 0.0f, 32.0f)
                arcToRelative(16.0f, 16.0f, 0.0f, true, true, 0.0f, -32.0f)
                close()
            }
            path(fill = SolidColor(Color(0xFFFFFFFF))) {
                // Play triangle, pointing right, centred optically a little right of 16.
                moveTo(13.0f, 10.5f)
                lineTo(22.0f, 16.0f)
                lineTo(13.0f, 21.5f)
                close()
            }
        }
            .build()
        return _AudioPlay!!
    }

private var _AudioPlay: ImageVector? = null

@Composable
@Preview
private fun Preview() {
    Box(
        modifier = Modifier
            .background(Color.Black)
            .padding(12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Image(imageVector = IconPack.AudioPlay, contentDescription = null)
    }
}
