/*
 * Supplies a 12 by 12 dp vector icon as an extension property on IconPack, drawn from one filled
 * path with no stroke. The getter keeps the built ImageVector in a file-private nullable cache, so
 * the Builder runs only on a read that finds the cache empty, and later reads return that same
 * instance. A private preview composable draws the icon through the Material 3 Icon for the design
 * tool.
 */
package com.norlenex.ai.comp.component.icons.iconpack

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType.Companion.EvenOdd
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap.Companion.Butt
import androidx.compose.ui.graphics.StrokeJoin.Companion.Miter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.ImageVector.Builder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.norlenex.ai.comp.component.icons.IconPack

/**
 * The getter checks the cache first and builds only on null, then stores and returns the result,
 * so callers always get a non-null ImageVector although the backing field is nullable.
 */
val IconPack.Tick: ImageVector
    get() {
        if (tick != null) {
            return tick!!
        }
        // The 12 by 12 viewport equals the 12 dp default size, so one path unit draws as one dp: a
        // point at x 10.5 lands 10.5 dp from the left edge at default size.
        tick = Builder(
            name = "Tick", defaultWidth = 12.dp, defaultHeight = 12.dp, viewportWidth = 12f,
            viewportHeight = 12f
        ).apply {
            // With stroke null, the shape comes from the fill alone; the colour is a constant ARGB
            // value whose top byte gives full alpha.
            path(
                fill = SolidColor(Color(0xFFFFBEA0)), stroke = null, strokeLineWidth = 0.0f,
                strokeLineCap = Butt, strokeLineJoin = Miter, strokeLineMiter = 4.0f,
                pathFillType = EvenOdd
            ) {
                // The outline starts here, runs through chains of quadTo curves that round its
                // ends, uses lineTo for the straight edges between them, and close() joins the
                // last point back to this start.
                moveTo(10.267f, 4.804f)
                quadTo(10.379f, 4.68f, 10.44f, 4.524f)
                quadTo(10.5f, 4.368f, 10.5f, 4.2f)
                quadTo(10.5f, 4.111f, 10.483f, 4.024f)
                quadTo(10.465f, 3.937f, 10.431f, 3.856f)
                quadTo(10.398f, 3.774f, 10.348f, 3.7f)
                quadTo(10.299f, 3.626f, 10.236f, 3.564f)
                quadTo(10.174f, 3.501f, 10.1f, 3.452f)
                quadTo(10.026f, 3.402f, 9.944f, 3.369f)
                quadTo(9.863f, 3.335f, 9.776f, 3.317f)
                quadTo(9.689f, 3.3f, 9.6f, 3.3f)
                quadTo(9.41f, 3.3f, 9.235f, 3.377f)
                quadTo(9.061f, 3.454f, 8.933f, 3.596f)
                lineTo(5.214f, 7.698f)
                // Repeating the same point adds a zero-length segment and leaves the drawn outline
                // unchanged.
                lineTo(3.034f, 5.536f)
                lineTo(3.034f, 5.536f)
                quadTo(2.907f, 5.41f, 2.743f, 5.343f)
                quadTo(2.578f, 5.275f, 2.4f, 5.275f)
                quadTo(2.311f, 5.275f, 2.224f, 5.292f)
                quadTo(2.137f, 5.309f, 2.056f, 5.343f)
                quadTo(1.974f, 5.377f, 1.9f, 5.426f)
                quadTo(1.826f, 5.476f, 1.764f, 5.538f)
                quadTo(1.701f, 5.601f, 1.652f, 5.675f)
                quadTo(1.602f, 5.748f, 1.569f, 5.83f)
                quadTo(1.535f, 5.912f, 1.517f, 5.999f)
                quadTo(1.5f, 6.086f, 1.5f, 6.175f)
                quadTo(1.5f, 6.355f, 1.569f, 6.521f)
                quadTo(1.638f, 6.687f, 1.766f, 6.814f)
                lineTo(4.615f, 9.639f)
                quadTo(4.629f, 9.653f, 4.644f, 9.667f)
                quadTo(4.71f, 9.726f, 4.786f, 9.772f)
                quadTo(4.862f, 9.817f, 4.945f, 9.847f)
                quadTo(5.028f, 9.877f, 5.116f, 9.89f)
                quadTo(5.204f, 9.903f, 5.292f, 9.899f)
                quadTo(5.381f, 9.895f, 5.467f, 9.873f)
                quadTo(5.553f, 9.852f, 5.633f, 9.814f)
                quadTo(5.713f, 9.776f, 5.784f, 9.723f)
                quadTo(5.856f, 9.67f, 5.915f, 9.604f)
                lineTo(10.267f, 4.804f)
                lineTo(10.267f, 4.804f)
                close()
            }
        }.build()
        // The non-null assertion holds because the assignment above has just stored a built
        // vector.
        return tick!!
    }

/**
 * Being private, this cache can be written only from this file; it stays null until the first read
 * of the getter.
 */
private var tick: ImageVector? = null

@Preview
@Composable
private fun IconPreview() {
    // Icon tints the vector with the current content colour by default, so the preview shows the
    // shape in that tint rather than in the path's own fill colour.
    Box(modifier = Modifier.padding(16.dp)) {
        Icon(
            imageVector = IconPack.Tick,
            contentDescription = "Tick"
        )
    }
}
