/*
 * Builds a vector icon of three white filled dots in a vertical column and exposes it as an
 * extension property on IconPack. The getter reads the file-private _MoreVert cache first. Only
 * when the cache is null does it run the ImageVector builder, store the result and return it, so
 * later reads get the same instance. The single path holds three closed circles of radius 1.5,
 * stacked with centres 5 units apart in a 3 by 13 viewport. A private composable draws the icon
 * inside a padded Box so it can be seen rendered.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The getter takes no arguments and reads no IconPack state. Its result depends only on the
 * constant geometry below and on whether _MoreVert has been filled yet.
 */
public val IconPack.MoreVert: ImageVector
    get() {
        // The cache check comes first so the builder runs at most once per stored value. The !! is
        // needed because Kotlin does not smart-cast a mutable top-level var after a null check,
        // even right after testing it.
        if (_MoreVert != null) {
            return _MoreVert!!
        }
        // The viewport is 3 by 13 units and the default size is 3 by 13 dp, so at default size one
        // viewport unit is one dp. When a modifier sets another size, all three dots scale
        // together, keeping their 5-unit spacing in proportion.
        _MoreVert = Builder(name = "MoreVert", defaultWidth = 3.dp, defaultHeight = 13.dp,
                viewportWidth = 3.0f, viewportHeight = 13.0f).apply {
            // Color(0xFFFFFFFF) is opaque white in ARGB. stroke is null, so the shape is fill-only
            // and the width, cap, join and miter values have no visible effect. The three circles
            // do not overlap, so the default fill rule fills each one fully whatever direction it
            // is traced in.
            path(fill = SolidColor(Color(0xFFFFFFFF)), stroke = null, strokeLineWidth = 0.0f,
                    strokeLineCap = DefaultStrokeLineCap, strokeLineJoin = DefaultStrokeLineJoin,
                    strokeLineMiter = 4.0f, pathFillType = DefaultFillType) {
                // The first circle has its centre at (1.5, 1.5) and radius 1.5, filling the top 3
                // by 3 square. Tracing starts at its bottom point (1.5, 3.0).
                moveTo(1.5f, 3.0f)
                // Each quadTo gives a control point and then an endpoint. There are 64 segments
                // per circle, each spanning 5.625 degrees. Here the control (1.426, 3.0) lies on
                // the tangent line y = 3 at the start point. The endpoint (1.353, 2.993) is at
                // distance sqrt(0.147² + 1.493²) ≈ 1.5 from the centre, so it stays on the circle.
                quadTo(1.426f, 3.0f, 1.353f, 2.993f)
                quadTo(1.28f, 2.986f, 1.207f, 2.971f)
                quadTo(1.135f, 2.957f, 1.065f, 2.935f)
                quadTo(0.994f, 2.914f, 0.926f, 2.886f)
                quadTo(0.858f, 2.858f, 0.793f, 2.823f)
                quadTo(0.728f, 2.788f, 0.667f, 2.747f)
                quadTo(0.605f, 2.706f, 0.548f, 2.66f)
                quadTo(0.491f, 2.613f, 0.439f, 2.561f)
                quadTo(0.387f, 2.509f, 0.34f, 2.452f)
                quadTo(0.294f, 2.395f, 0.253f, 2.333f)
                quadTo(0.212f, 2.272f, 0.177f, 2.207f)
                quadTo(0.142f, 2.142f, 0.114f, 2.074f)
                quadTo(0.086f, 2.006f, 0.065f, 1.935f)
                quadTo(0.043f, 1.865f, 0.029f, 1.793f)
                quadTo(0.014f, 1.72f, 0.007f, 1.647f)
                // After 16 segments the outline reaches the leftmost point (0, 1.5), a quarter of
                // the way round from the bottom start.
                quadTo(0.0f, 1.574f, 0.0f, 1.5f)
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
                // After 32 segments the outline reaches the top point (1.5, 0). The remaining
                // segments mirror the first half across x = 1.5.
                quadTo(1.426f, 0.0f, 1.5f, 0.0f)
                quadTo(1.574f, 0.0f, 1.647f, 0.007f)
                quadTo(1.72f, 0.014f, 1.793f, 0.029f)
                quadTo(1.865f, 0.043f, 1.935f, 0.065f)
                quadTo(2.006f, 0.086f, 2.074f, 0.114f)
                quadTo(2.142f, 0.142f, 2.207f, 0.177f)
                quadTo(2.272f, 0.212f, 2.333f, 0.253f)
                quadTo(2.395f, 0.294f, 2.452f, 0.34f)
                quadTo(2.509f, 0.387f, 2.561f, 0.439f)
                quadTo(2.613f, 0.491f, 2.66f, 0.548f)
                quadTo(2.706f, 0.605f, 2.747f, 0.667f)
                quadTo(2.788f, 0.728f, 2.823f, 0.793f)
                quadTo(2.858f, 0.858f, 2.886f, 0.926f)
                quadTo(2.914f, 0.994f, 2.935f, 1.065f)
                quadTo(2.957f, 1.135f, 2.971f, 1.207f)
                quadTo(2.986f, 1.28f, 2.993f, 1.353f)
                // After 48 segments the outline reaches the rightmost point (3, 1.5).
                quadTo(3.0f, 1.426f, 3.0f, 1.5f)
                quadTo(3.0f, 1.574f, 2.993f, 1.647f)
                quadTo(2.986f, 1.72f, 2.971f, 1.793f)
                quadTo(2.957f, 1.865f, 2.935f, 1.935f)
                quadTo(2.914f, 2.006f, 2.886f, 2.074f)
                quadTo(2.858f, 2.142f, 2.823f, 2.207f)
                quadTo(2.788f, 2.272f, 2.747f, 2.333f)
                quadTo(2.706f, 2.395f, 2.66f, 2.452f)
                quadTo(2.613f, 2.509f, 2.561f, 2.561f)
                quadTo(2.509f, 2.613f, 2.452f, 2.66f)
                quadTo(2.395f, 2.706f, 2.333f, 2.747f)
                quadTo(2.272f, 2.788f, 2.207f, 2.823f)
                quadTo(2.142f, 2.858f, 2.074f, 2.886f)
                quadTo(2.006f, 2.914f, 1.935f, 2.935f)
                quadTo(1.865f, 2.957f, 1.793f, 2.971f)
                quadTo(1.72f, 2.986f, 1.647f, 2.993f)
                // The 64th segment ends exactly at the start point (1.5, 3.0). Any change to a
                // coordinate in this list should keep the chain continuous, or the dot gets a
                // visible kink.
                quadTo(1.574f, 3.0f, 1.5f, 3.0f)
                // close() ends this subpath. The next moveTo then starts a separate shape instead
                // of drawing a line from this dot to the next one.
                close()
                // The second dot repeats the first one's coordinates with every y value shifted by
                // +5. Its centre is (1.5, 6.5) and it spans y 5 to 8, leaving a 2-unit gap below
                // the first dot, which ends at y = 3.
                moveTo(1.5f, 8.0f)
                quadTo(1.426f, 8.0f, 1.353f, 7.993f)
                quadTo(1.28f, 7.986f, 1.207f, 7.971f)
                quadTo(1.135f, 7.957f, 1.065f, 7.935f)
                quadTo(0.994f, 7.914f, 0.926f, 7.886f)
                quadTo(0.858f, 7.858f, 0.793f, 7.823f)
                quadTo(0.728f, 7.788f, 0.667f, 7.747f)
                quadTo(0.605f, 7.706f, 0.548f, 7.66f)
                quadTo(0.491f, 7.613f, 0.439f, 7.561f)
                quadTo(0.387f, 7.509f, 0.34f, 7.452f)
                quadTo(0.294f, 7.395f, 0.253f, 7.333f)
                quadTo(0.212f, 7.272f, 0.177f, 7.207f)
                quadTo(0.142f, 7.142f, 0.114f, 7.074f)
                quadTo(0.086f, 7.006f, 0.065f, 6.935f)
                quadTo(0.043f, 6.865f, 0.029f, 6.793f)
                quadTo(0.014f, 6.72f, 0.007f, 6.647f)
                quadTo(0.0f, 6.574f, 0.0f, 6.5f)
                quadTo(0.0f, 6.426f, 0.007f, 6.353f)
                quadTo(0.014f, 6.28f, 0.029f, 6.207f)
                quadTo(0.043f, 6.135f, 0.065f, 6.065f)
                quadTo(0.086f, 5.994f, 0.114f, 5.926f)
                quadTo(0.142f, 5.858f, 0.177f, 5.793f)
                quadTo(0.212f, 5.728f, 0.253f, 5.667f)
                quadTo(0.294f, 5.605f, 0.34f, 5.548f)
                quadTo(0.387f, 5.491f, 0.439f, 5.439f)
                quadTo(0.491f, 5.387f, 0.548f, 5.34f)
                quadTo(0.605f, 5.294f, 0.667f, 5.253f)
                quadTo(0.728f, 5.212f, 0.793f, 5.177f)
                quadTo(0.858f, 5.142f, 0.926f, 5.114f)
                quadTo(0.994f, 5.086f, 1.065f, 5.065f)
                quadTo(1.135f, 5.043f, 1.207f, 5.029f)
                quadTo(1.28f, 5.014f, 1.353f, 5.007f)
                quadTo(1.426f, 5.0f, 1.5f, 5.0f)
                quadTo(1.574f, 5.0f, 1.647f, 5.007f)
                quadTo(1.72f, 5.014f, 1.793f, 5.029f)
                quadTo(1.865f, 5.043f, 1.935f, 5.065f)
                quadTo(2.006f, 5.086f, 2.074f, 5.114f)
                quadTo(2.142f, 5.142f, 2.207f, 5.177f)
                quadTo(2.272f, 5.212f, 2.333f, 5.253f)
                quadTo(2.395f, 5.294f, 2.452f, 5.34f)
                quadTo(2.509f, 5.387f, 2.561f, 5.439f)
                quadTo(2.613f, 5.491f, 2.66f, 5.548f)
                quadTo(2.706f, 5.605f, 2.747f, 5.667f)
                quadTo(2.788f, 5.728f, 2.823f, 5.793f)
                quadTo(2.858f, 5.858f, 2.886f, 5.926f)
                quadTo(2.914f, 5.994f, 2.935f, 6.065f)
                quadTo(2.957f, 6.135f, 2.971f, 6.207f)
                quadTo(2.986f, 6.28f, 2.993f, 6.353f)
                quadTo(3.0f, 6.426f, 3.0f, 6.5f)
                quadTo(3.0f, 6.574f, 2.993f, 6.647f)
                quadTo(2.986f, 6.72f, 2.971f, 6.793f)
                quadTo(2.957f, 6.865f, 2.935f, 6.935f)
                quadTo(2.914f, 7.006f, 2.886f, 7.074f)
                quadTo(2.858f, 7.142f, 2.823f, 7.207f)
                quadTo(2.788f, 7.272f, 2.747f, 7.333f)
                quadTo(2.706f, 7.395f, 2.66f, 7.452f)
                quadTo(2.613f, 7.509f, 2.561f, 7.561f)
                quadTo(2.509f, 7.613f, 2.452f, 7.66f)
                quadTo(2.395f, 7.706f, 2.333f, 7.747f)
                quadTo(2.272f, 7.788f, 2.207f, 7.823f)
                quadTo(2.142f, 7.858f, 2.074f, 7.886f)
                quadTo(2.006f, 7.914f, 1.935f, 7.935f)
                quadTo(1.865f, 7.957f, 1.793f, 7.971f)
                quadTo(1.72f, 7.986f, 1.647f, 7.993f)
                quadTo(1.574f, 8.0f, 1.5f, 8.0f)
                close()
                // The third dot repeats the first with y shifted by +10. Its centre is (1.5, 11.5)
                // and it spans y 10 to 13, so its bottom edge touches the viewport's bottom edge
                // at 13.
                moveTo(1.5f, 13.0f)
                quadTo(1.426f, 13.0f, 1.353f, 12.993f)
                quadTo(1.28f, 12.986f, 1.207f, 12.971f)
                quadTo(1.135f, 12.957f, 1.065f, 12.935f)
                quadTo(0.994f, 12.914f, 0.926f, 12.886f)
                quadTo(0.858f, 12.858f, 0.793f, 12.823f)
                quadTo(0.728f, 12.788f, 0.667f, 12.747f)
                quadTo(0.605f, 12.706f, 0.548f, 12.66f)
                quadTo(0.491f, 12.613f, 0.439f, 12.561f)
                quadTo(0.387f, 12.509f, 0.34f, 12.452f)
                quadTo(0.294f, 12.395f, 0.253f, 12.333f)
                quadTo(0.212f, 12.272f, 0.177f, 12.207f)
                quadTo(0.142f, 12.142f, 0.114f, 12.074f)
                quadTo(0.086f, 12.006f, 0.065f, 11.935f)
                quadTo(0.043f, 11.865f, 0.029f, 11.793f)
                quadTo(0.014f, 11.72f, 0.007f, 11.647f)
                quadTo(0.0f, 11.574f, 0.0f, 11.5f)
                quadTo(0.0f, 11.426f, 0.007f, 11.353f)
                quadTo(0.014f, 11.28f, 0.029f, 11.207f)
                quadTo(0.043f, 11.135f, 0.065f, 11.065f)
                quadTo(0.086f, 10.994f, 0.114f, 10.926f)
                quadTo(0.142f, 10.858f, 0.177f, 10.793f)
                quadTo(0.212f, 10.728f, 0.253f, 10.667f)
                quadTo(0.294f, 10.605f, 0.34f, 10.548f)
                quadTo(0.387f, 10.491f, 0.439f, 10.439f)
                quadTo(0.491f, 10.387f, 0.548f, 10.34f)
                quadTo(0.605f, 10.294f, 0.667f, 10.253f)
                quadTo(0.728f, 10.212f, 0.793f, 10.177f)
                quadTo(0.858f, 10.142f, 0.926f, 10.114f)
                quadTo(0.994f, 10.086f, 1.065f, 10.065f)
                quadTo(1.135f, 10.043f, 1.207f, 10.029f)
                quadTo(1.28f, 10.014f, 1.353f, 10.007f)
                quadTo(1.426f, 10.0f, 1.5f, 10.0f)
                quadTo(1.574f, 10.0f, 1.647f, 10.007f)
                quadTo(1.72f, 10.014f, 1.793f, 10.029f)
                quadTo(1.865f, 10.043f, 1.935f, 10.065f)
                quadTo(2.006f, 10.086f, 2.074f, 10.114f)
                quadTo(2.142f, 10.142f, 2.207f, 10.177f)
                quadTo(2.272f, 10.212f, 2.333f, 10.253f)
                quadTo(2.395f, 10.294f, 2.452f, 10.34f)
                quadTo(2.509f, 10.387f, 2.561f, 10.439f)
                quadTo(2.613f, 10.491f, 2.66f, 10.548f)
                quadTo(2.706f, 10.605f, 2.747f, 10.667f)
                quadTo(2.788f, 10.728f, 2.823f, 10.793f)
                quadTo(2.858f, 10.858f, 2.886f, 10.926f)
                quadTo(2.914f, 10.994f, 2.935f, 11.065f)
                quadTo(2.957f, 11.135f, 2.971f, 11.207f)
                quadTo(2.986f, 11.28f, 2.993f, 11.353f)
                quadTo(3.0f, 11.426f, 3.0f, 11.5f)
                quadTo(3.0f, 11.574f, 2.993f, 11.647f)
                quadTo(2.986f, 11.72f, 2.971f, 11.793f)
                quadTo(2.957f, 11.865f, 2.935f, 11.935f)
                quadTo(2.914f, 12.006f, 2.886f, 12.074f)
                quadTo(2.858f, 12.142f, 2.823f, 12.207f)
                quadTo(2.788f, 12.272f, 2.747f, 12.333f)
                quadTo(2.706f, 12.395f, 2.66f, 12.452f)
                quadTo(2.613f, 12.509f, 2.561f, 12.561f)
                quadTo(2.509f, 12.613f, 2.452f, 12.66f)
                quadTo(2.395f, 12.706f, 2.333f, 12.747f)
                quadTo(2.272f, 12.788f, 2.207f, 12.823f)
                quadTo(2.142f, 12.858f, 2.074f, 12.886f)
                quadTo(2.006f, 12.914f, 1.935f, 12.935f)
                quadTo(1.865f, 12.957f, 1.793f, 12.971f)
                quadTo(1.72f, 12.986f, 1.647f, 12.993f)
                quadTo(1.574f, 13.0f, 1.5f, 13.0f)
                close()
            }
        }
        .build()
        // This read cannot be null, because build() has just returned a non-null ImageVector and
        // it was stored in the line above.
        return _MoreVert!!
    }

/**
 * The composable is private, so it can only be called from this file. It draws the icon at its
 * default 3 by 13 dp size with no tint applied.
 */
@Composable
private fun IconPreview() {
    // The 12 dp padding puts space around the small icon so it is not drawn flush against the edge
    // of its container.
    Box(modifier = Modifier.padding(12.dp)) {
        // Reading IconPack.MoreVert here goes through the cached getter. contentDescription = null
        // marks the image as decorative, so accessibility services skip it.
        Image(imageVector = IconPack.MoreVert, contentDescription = null)
    }
}

/**
 * This is the cache for the getter. It starts null, is written only by the getter and is never
 * cleared in this file, so after the first read it holds the built icon for the life of the
 * process.
 */
private var _MoreVert: ImageVector? = null
